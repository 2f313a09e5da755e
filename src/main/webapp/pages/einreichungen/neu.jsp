<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="einreichungen.titel.neu"/></h1>
<p><html:link page="/einreichungen/suche/anzeigen.do"><bean:message key="einreichungen.link.suche"/></html:link></p>
<html:form action="/einreichungen/lesesicherungstypen">
<table>
  <tr><td><bean:message key="einreichungen.feld.partner"/></td>
      <td><html:select property="partnerId">
            <html:option value=""><bean:message key="einreichungen.auswahl.keine"/></html:option>
            <logic:present name="alle_partner">
              <html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/>
            </logic:present>
          </html:select></td></tr>
  <tr><td><bean:message key="einreichungen.feld.lieferungsnummer"/></td><td><html:text property="lieferungId"/></td></tr>
</table>
<html:submit><bean:message key="einreichungen.button.weiter"/></html:submit>
</html:form>
</body>
</html:html>
