<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%@ taglib uri="/tfis" prefix="tfis" %>
<%-- J14 Kontrahent bearbeiten: Stammdaten, Konzernmutter, Limit, Status; (De-)Aktivieren nur mit dem Recht dazu --%>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="kontrahent.bearbeiten.titel"/></h1>
<html:form action="/kontrahent/speichern">
<table>
  <tr><td><bean:message key="kontrahent.nummer"/></td><td><bean:write name="kontrahentenBearbeitenForm" property="nummer"/><html:hidden property="nummer"/></td></tr>
<%@ include file="felder.jspf" %>
</table>
<html:submit><bean:message key="kontrahent.button.speichern"/></html:submit>
<logic:notEqual name="aktueller_kontrahent" property="statusFK" value="I">
  <tfis:checkPermission key="button.kontrahenten.bearbeitung.deaktivieren">
    <html:submit onclick="this.form.statusId.value='I'"><bean:message key="button.kontrahenten.bearbeitung.deaktivieren"/></html:submit>
  </tfis:checkPermission>
</logic:notEqual>
<logic:equal name="aktueller_kontrahent" property="statusFK" value="I">
  <tfis:checkPermission key="button.kontrahenten.bearbeitung.aktivieren">
    <html:submit onclick="this.form.statusId.value='G'"><bean:message key="button.kontrahenten.bearbeitung.aktivieren"/></html:submit>
  </tfis:checkPermission>
</logic:equal>
</html:form>

<logic:present name="aktueller_kontrahent" property="toechter">
<h2><bean:message key="kontrahent.toechter"/></h2>
<table border="1">
  <logic:iterate id="tochter" name="aktueller_kontrahent" property="toechter">
  <tr>
    <td><html:link page="/kontrahent/lesen.do" paramId="id" paramName="tochter" paramProperty="id"><bean:write name="tochter" property="id"/></html:link></td>
    <td><bean:write name="tochter" property="name"/></td>
    <td><bean:write name="tochter" property="status.name"/></td>
  </tr>
  </logic:iterate>
</table>
</logic:present>
<p><html:link page="/kontrahent/suche/anzeigen.do?direct=true"><bean:message key="kontrahent.zur_suche"/></html:link>
&nbsp;<html:link page="/kontrahent/neu.do"><bean:message key="kontrahent.button.neu"/></html:link></p>
</body>
</html:html>
