<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/reports/reiter.jsp"/>
<h1><bean:message key="reports.reiter.zahlungsmoral"/></h1>
<bean:define id="regionen" name="angemeldeter_benutzer" property="regionen"/>
<html:form action="/reports/zahlungsmoral/erstellen">
<table>
  <tr><td><bean:message key="reports.feld.region"/></td><td><html:select property="regionId">
    <html:option value="0"><bean:message key="reports.alle"/></html:option>
    <html:options collection="regionen" property="key" labelProperty="name"/>
  </html:select></td></tr>
  <tr><td><bean:message key="reports.feld.partner"/></td><td><html:select property="partnerId">
    <html:option value="0"><bean:message key="reports.alle"/></html:option>
    <html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/>
  </html:select></td></tr>
  <tr><td><bean:message key="reports.feld.land"/></td><td><html:select property="landId">
    <html:option value="0"><bean:message key="reports.alle"/></html:option>
    <html:options collection="alle_laender" property="isoCode" labelProperty="name"/>
  </html:select></td></tr>
  <tr><td><bean:message key="reports.feld.sicherungstyp"/></td><td><html:select property="sicherungId">
    <html:option value="0"><bean:message key="reports.alle"/></html:option>
    <html:options collection="alle_sicherungstypen" property="id" labelProperty="name"/>
  </html:select></td></tr>
  <tr><td><bean:message key="reports.feld.faelligvon"/></td><td><html:text property="faelligVon"/></td></tr>
  <tr><td><bean:message key="reports.feld.faelligbis"/></td><td><html:text property="faelligBis"/></td></tr>
</table>
<html:submit><bean:message key="reports.button.erstellen"/></html:submit>
</html:form>
</body>
</html:html>
