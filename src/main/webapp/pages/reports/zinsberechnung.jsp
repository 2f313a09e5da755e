<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/reports/reiter.jsp"/>
<h1><bean:message key="reports.reiter.zinsberechnung"/></h1>
<bean:define id="regionen" name="angemeldeter_benutzer" property="regionen"/>
<html:form action="/reports/zinsberechnung/erstellen">
<table>
  <tr><td><bean:message key="reports.feld.region"/></td><td><html:select property="regionId">
    <html:option value="0"><bean:message key="reports.alle"/></html:option>
    <html:options collection="regionen" property="key" labelProperty="name"/>
  </html:select></td></tr>
  <tr><td><bean:message key="reports.feld.partner"/></td><td><html:select property="partnerId">
    <html:option value="0"><bean:message key="reports.alle"/></html:option>
    <html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/>
  </html:select></td></tr>
  <tr><td><bean:message key="reports.feld.produktgruppe"/></td><td><html:select property="produktgruppeId">
    <html:option value="0"><bean:message key="reports.alle"/></html:option>
    <html:options collection="alle_produktgruppen" property="id" labelProperty="name"/>
  </html:select></td></tr>
  <tr><td><bean:message key="reports.feld.einreichungen"/></td><td>
    <html:radio property="einreichungen" value="zinsberechnungen_ohne_akkreditive"/><bean:message key="reports.feld.ohne_akkreditive"/>
    <html:radio property="einreichungen" value="zinsberechnungen_nur_akkreditive"/><bean:message key="reports.feld.nur_akkreditive"/>
  </td></tr>
  <tr><td><bean:message key="reports.feld.zeitraumvon"/></td><td><html:text property="zeitraumVon"/></td></tr>
  <tr><td><bean:message key="reports.feld.zeitraumbis"/></td><td><html:text property="zeitraumBis"/></td></tr>
  <tr><td><bean:message key="reports.feld.zinssatz"/></td><td><html:text property="zinssatz"/></td></tr>
  <tr><td><bean:message key="reports.feld.kulanztage"/></td><td><html:text property="kulanztage"/></td></tr>
</table>
<html:submit><bean:message key="reports.button.erstellen"/></html:submit>
</html:form>
</body>
</html:html>
