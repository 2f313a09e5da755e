<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="lieferungen.titel.neu"/>: <bean:message key="lieferungen.feld.sicherungstyp"/></h1>
<jsp:include page="/pages/lieferungen/kopf.jsp"/>
<html:form action="/lieferungen/lesezahlungsziele">
<table>
  <tr><td><bean:message key="lieferungen.feld.sicherungstyp"/></td>
      <td><html:select property="sicherungstypId">
            <logic:present name="alle_partner_sicherungstypen">
              <html:options collection="alle_partner_sicherungstypen" property="id" labelProperty="name"/>
            </logic:present>
          </html:select></td></tr>
  <tr><td><bean:message key="lieferungen.feld.anzahl"/></td><td><html:text property="anzahl"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.etd"/></td><td><html:text property="etd" size="10"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.eta"/></td><td><html:text property="eta" size="10"/></td></tr>
</table>
<html:submit><bean:message key="lieferungen.button.weiter"/></html:submit>
</html:form>
<p><html:link page="/lieferungen/neu.do"><bean:message key="lieferungen.link.neu"/></html:link></p>
</body>
</html:html>
