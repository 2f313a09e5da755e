<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/reports/reiter.jsp"/>
<h1><bean:message key="reports.reiter.stammdatenblatt"/></h1>
<html:form action="/reports/stammdatenblatt/erstellen">
<table>
  <tr><td><bean:message key="reports.feld.partner"/></td><td><html:select property="partnerId">
    <html:option value="0"><bean:message key="reports.alle"/></html:option>
    <html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/>
  </html:select></td></tr>
</table>
<html:submit><bean:message key="reports.button.erstellen"/></html:submit>
</html:form>
</body>
</html:html>
