<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.torvatec.clsanw.tfis.vo.BenutzerVO" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- J16 Benutzer bearbeiten: Rolle und Regionen (angehakt: die Regionen des Benutzers) --%>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<%@ include file="reiter.jspf" %>
<h1><bean:message key="benutzer.bearbeiten.titel"/></h1>
<% BenutzerVO benutzer = (BenutzerVO) session.getAttribute("aktueller_benutzer"); %>
<html:form action="/benutzer/speichern">
<table>
  <tr><td><bean:message key="benutzer.qnummer"/></td><td><bean:write name="aktueller_benutzer" property="userId"/><html:hidden property="qnummer"/></td></tr>
  <tr><td><bean:message key="benutzer.vorname"/></td><td><bean:write name="aktueller_benutzer" property="vorname"/></td></tr>
  <tr><td><bean:message key="benutzer.nachname"/></td><td><bean:write name="aktueller_benutzer" property="nachname"/></td></tr>
  <tr><td><bean:message key="benutzer.abteilung"/></td><td><bean:write name="aktueller_benutzer" property="abteilung"/></td></tr>
  <tr><td><bean:message key="benutzer.telefon"/></td><td><bean:write name="aktueller_benutzer" property="telefon"/></td></tr>
  <tr><td><bean:message key="benutzer.email"/></td><td><bean:write name="aktueller_benutzer" property="email"/></td></tr>
  <tr><td><bean:message key="benutzer.rolle"/></td><td><html:select property="rollenId">
    <html:options collection="alle_rollen" property="id" labelProperty="name"/>
  </html:select></td></tr>
  <tr><td valign="top"><bean:message key="benutzer.regionen"/></td><td>
    <logic:iterate id="region" name="alle_regionen" type="com.torvatec.clsanw.tfis.vo.RegionVO">
      <input type="checkbox" name="regionenKeys" value="<bean:write name="region" property="key"/>"<%= benutzer.getRegionen().findByPrimaryKey(region.getKey()) != null ? " checked" : "" %>>
      <bean:write name="region" property="key"/> <bean:write name="region" property="name"/><br>
    </logic:iterate>
  </td></tr>
</table>
<html:submit><bean:message key="benutzer.button.speichern"/></html:submit>
</html:form>
</body>
</html:html>
