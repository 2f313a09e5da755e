<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- J16 neuer Benutzer: Q-Nummer, Rolle, Regionen; Name, Abteilung, Telefon und E-Mail kommen beim Anlegen aus dem Verzeichnisdienst --%>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<%@ include file="reiter.jspf" %>
<h1><bean:message key="benutzer.neu.titel"/></h1>
<p><bean:message key="benutzer.neu.hinweis"/></p>
<html:form action="/benutzer/hinzufuegen">
<table>
  <tr><td><bean:message key="benutzer.qnummer"/></td><td><html:text property="qnummer"/></td></tr>
  <tr><td><bean:message key="benutzer.rolle"/></td><td><html:select property="rollenId">
    <html:options collection="alle_rollen" property="id" labelProperty="name"/>
  </html:select></td></tr>
  <tr><td valign="top"><bean:message key="benutzer.regionen"/></td><td>
    <logic:iterate id="region" name="alle_regionen">
      <html:multibox property="regionenKeys"><bean:write name="region" property="key"/></html:multibox>
      <bean:write name="region" property="key"/> <bean:write name="region" property="name"/><br>
    </logic:iterate>
  </td></tr>
</table>
<html:submit><bean:message key="benutzer.button.anlegen"/></html:submit>
</html:form>
</body>
</html:html>
