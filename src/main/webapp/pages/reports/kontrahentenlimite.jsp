<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/reports/reiter.jsp"/>
<h1><bean:message key="reports.reiter.kontrahentenlimite"/></h1>
<html:form action="/reports/kontrahentenlimite/erstellen">
<table>
  <tr><td><bean:message key="reports.feld.kontrahententyp"/></td><td><html:select property="kontrahentenTypId">
    <html:option value="0"><bean:message key="reports.alle"/></html:option>
    <html:options collection="alle_kontrahenten_typen" property="id" labelProperty="name"/>
  </html:select></td></tr>
  <tr><td><bean:message key="reports.feld.limitmitexposure"/></td><td><html:checkbox property="limitMitExposure" value="true"/><input type="hidden" name="limitMitExposure" value="false"></td></tr>
  <tr><td><bean:message key="reports.feld.limitohneexposure"/></td><td><html:checkbox property="limitOhneExposure" value="true"/><input type="hidden" name="limitOhneExposure" value="false"></td></tr>
  <tr><td><bean:message key="reports.feld.allemitlimit"/></td><td><html:checkbox property="alleMitLimit" value="true"/><input type="hidden" name="alleMitLimit" value="false"></td></tr>
  <tr><td><bean:message key="reports.feld.alleohnelimit"/></td><td><html:checkbox property="alleOhneLimit" value="true"/><input type="hidden" name="alleOhneLimit" value="false"></td></tr>
</table>
<html:submit><bean:message key="reports.button.erstellen"/></html:submit>
</html:form>
</body>
</html:html>
