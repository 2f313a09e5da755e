<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<p><b><bean:message key="obligo.reiter.uebersicht"/></b>
&nbsp;|&nbsp;<html:link page="/obligo/detail/anzeigen.do"><bean:message key="obligo.reiter.detail"/></html:link></p>
<h1><bean:message key="obligo.titel.uebersicht"/></h1>
<html:form action="/obligo/uebersicht/erstellen">
<table>
  <tr><td><bean:message key="obligo.partner"/></td>
      <td><html:select property="partnerId">
            <html:option value="0"><bean:message key="obligo.alle"/></html:option>
            <logic:present name="alle_partner"><html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/></logic:present>
          </html:select></td></tr>
  <tr><td><bean:message key="obligo.region"/></td>
      <td><html:select property="regionId">
            <html:option value="0"><bean:message key="obligo.keine"/></html:option>
            <logic:present name="angemeldeter_benutzer"><html:optionsCollection name="angemeldeter_benutzer" property="regionen" value="key" label="name"/></logic:present>
          </html:select></td></tr>
</table>
<html:submit><bean:message key="obligo.button.pdf"/></html:submit>
</html:form>
</body>
</html:html>
