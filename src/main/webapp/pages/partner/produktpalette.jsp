<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/partner/reiter.jsp"/>
<h1><bean:message key="partner.reiter.produktpalette"/></h1>
<table border="1">
  <tr><th><bean:message key="partner.label.produktgruppe"/></th><th><bean:message key="partner.label.start"/></th>
      <th><bean:message key="partner.label.ende"/></th><th><bean:message key="partner.label.bearbeitung"/></th>
      <th><bean:message key="partner.label.haendlernummer"/></th><th><bean:message key="partner.label.waehrung"/></th></tr>
  <logic:iterate id="palette" name="aktueller_partner" property="produktpalette">
  <tr><td><html:link page="/partner/produktpalette/bearbeiten.do" paramId="id" paramName="palette" paramProperty="id"><bean:write name="palette" property="produktgruppe.name"/></html:link></td>
      <td><bean:write name="palette" property="anfangFormatiert"/></td>
      <td><bean:write name="palette" property="endeFormatiert"/></td>
      <td><bean:write name="palette" property="bearbeitung.name"/></td>
      <td><bean:write name="palette" property="haendlernummer"/></td>
      <td><bean:write name="palette" property="waehrungFK"/></td></tr>
  </logic:iterate>
</table>
<p><html:link page="/partner/produktpalette/neu.do"><bean:message key="partner.button.neu"/></html:link></p>
<%
  boolean neu = request.getParameter("neu") != null;
  boolean bearbeiten = !neu && session.getAttribute("aktuelle_produktpalette") != null;
%>
<% if (neu || bearbeiten) { %>
<html:form action='<%= neu ? "/partner/produktpalette/hinzufuegen" : "/partner/produktpalette/speichern" %>'>
<table>
<% if (neu) { %>
  <tr><td><bean:message key="partner.label.produktgruppe"/></td>
      <td><html:select property="produktgruppenId"><html:options collection="offene_produktgruppen" property="id" labelProperty="name"/></html:select></td></tr>
<% } else { %>
  <tr><td><bean:message key="partner.label.produktgruppe"/></td><td><bean:write name="aktuelle_produktpalette" property="produktgruppe.name"/></td></tr>
<% } %>
  <tr><td><bean:message key="partner.label.start"/></td><td><html:text property="start"/></td></tr>
  <tr><td><bean:message key="partner.label.ende"/></td><td><html:text property="ende"/></td></tr>
  <tr><td><bean:message key="partner.label.bearbeitung"/></td>
      <td><html:select property="bearbeitungId"><html:options collection="alle_bearbeitungs_statis" property="id" labelProperty="name"/></html:select></td></tr>
  <tr><td><bean:message key="partner.label.haendlernummer"/></td><td><html:text property="haendlernummer"/></td></tr>
  <tr><td><bean:message key="partner.label.waehrung"/></td>
      <td><html:select property="waehrungId"><html:options collection="alle_waehrungen" property="waehrung" labelProperty="waehrung"/></html:select></td></tr>
</table>
<html:submit><bean:message key='<%= neu ? "partner.button.hinzufuegen" : "partner.button.speichern" %>'/></html:submit>
</html:form>
<% if (bearbeiten) { %>
<p><html:link page="/partner/produktpalette/loeschen.do"><bean:message key="partner.button.loeschen"/></html:link></p>
<% } %>
<% } %>
</body>
</html:html>
