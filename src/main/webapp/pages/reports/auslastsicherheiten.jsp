<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/reports/reiter.jsp"/>
<h1><bean:message key="reports.reiter.auslastsicherheiten"/></h1>
<bean:define id="regionen" name="angemeldeter_benutzer" property="regionen"/>
<html:form action="/reports/auslastsicherheiten/erstellen">
<table>
  <tr><td><bean:message key="reports.feld.region"/></td><td><html:select property="regionId">
    <html:option value="0"><bean:message key="reports.alle"/></html:option>
    <html:options collection="regionen" property="key" labelProperty="name"/>
  </html:select></td></tr>
  <tr><td><bean:message key="reports.feld.partner"/></td><td><html:select property="partnerId">
    <html:option value="0"><bean:message key="reports.alle"/></html:option>
    <html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/>
  </html:select></td></tr>
  <tr><td><bean:message key="reports.feld.sicherungstyp"/></td><td><html:select property="sicherungsTypId">
    <html:option value="0"><bean:message key="reports.alle"/></html:option>
    <html:options collection="alle_sicherungstypen" property="id" labelProperty="name"/>
  </html:select></td></tr>
  <tr><td><bean:message key="reports.feld.ueberwachungforderung"/></td><td><html:select property="ueberwachungForderungId">
    <html:option value="0"><bean:message key="reports.alle"/></html:option>
    <html:options collection="alle_ueberwachung_forderung" property="id" labelProperty="name"/>
  </html:select></td></tr>
  <tr><td><bean:message key="reports.feld.aktuelle"/></td><td><html:checkbox property="aktuelle" value="true"/><input type="hidden" name="aktuelle" value="false"></td></tr>
  <tr><td><bean:message key="reports.feld.stichtag"/></td><td><html:text property="stichtag"/></td></tr>
</table>
<html:submit><bean:message key="reports.button.erstellen"/></html:submit>
</html:form>
</body>
</html:html>
