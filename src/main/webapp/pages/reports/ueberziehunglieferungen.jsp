<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/reports/reiter.jsp"/>
<h1><bean:message key="reports.reiter.ueberziehunglieferungen"/></h1>
<bean:define id="regionen" name="angemeldeter_benutzer" property="regionen"/>
<html:form action="/reports/ueberziehunglieferungen/erstellen">
<table>
  <tr><td><bean:message key="reports.feld.region"/></td><td><html:select property="regionId">
    <html:option value="0"><bean:message key="reports.alle"/></html:option>
    <html:options collection="regionen" property="key" labelProperty="name"/>
  </html:select></td></tr>
  <tr><td><bean:message key="reports.feld.partner"/></td><td><html:select property="partnerId">
    <html:option value="0"><bean:message key="reports.alle"/></html:option>
    <html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/>
  </html:select></td></tr>
  <tr><td><bean:message key="reports.feld.nichtgenehmigte"/></td><td><html:checkbox property="nichtgenehmigte" value="true"/><input type="hidden" name="nichtgenehmigte" value="false"></td></tr>
  <tr><td><bean:message key="reports.feld.genehmigte"/></td><td><html:checkbox property="genehmigte" value="true"/><input type="hidden" name="genehmigte" value="false"></td></tr>
  <tr><td><bean:message key="reports.feld.abgelehnte"/></td><td><html:checkbox property="abgelehnte" value="true"/><input type="hidden" name="abgelehnte" value="false"></td></tr>
  <tr><td><bean:message key="reports.feld.zeitraumvon"/></td><td><html:text property="zeitraumVon"/></td></tr>
  <tr><td><bean:message key="reports.feld.zeitraumbis"/></td><td><html:text property="zeitraumBis"/></td></tr>
  <tr><td><bean:message key="reports.feld.abprozent"/></td><td><html:text property="abProzent"/></td></tr>
  <tr><td><bean:message key="reports.feld.abeuro"/></td><td><html:text property="abEuro"/></td></tr>
</table>
<html:submit><bean:message key="reports.button.erstellen"/></html:submit>
</html:form>
</body>
</html:html>
