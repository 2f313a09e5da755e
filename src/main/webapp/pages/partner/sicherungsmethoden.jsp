<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/partner/reiter.jsp"/>
<h1><bean:message key="partner.reiter.sicherungsmethoden"/></h1>
<table border="1">
  <tr><th><bean:message key="partner.label.gueltigvon"/></th><th><bean:message key="partner.label.gueltigbis"/></th>
      <th><bean:message key="partner.label.bemerkung"/></th><th><bean:message key="partner.label.datum"/></th></tr>
  <logic:iterate id="methode" name="aktueller_partner" property="sicherungsmethoden">
  <tr><td><html:link page="/partner/sicherungsmethoden/bearbeiten.do" paramId="sicherungsmethodeId" paramName="methode" paramProperty="id"><bean:write name="methode" property="gueltigVonFormatiert"/></html:link></td>
      <td><bean:write name="methode" property="gueltigBisFormatiert"/></td>
      <td><bean:write name="methode" property="bemerkung"/></td>
      <td><bean:write name="methode" property="datumFormatiert"/></td></tr>
  </logic:iterate>
</table>
<p><html:link page="/partner/sicherungsmethoden/neu.do"><bean:message key="partner.button.neu"/></html:link></p>
<%
  boolean neu = request.getParameter("neu") != null;
  boolean bearbeiten = !neu && session.getAttribute("aktuelle_sicherungsmethode") != null;
  // Sicherungsarten einer Zeile (Eigenschaften der Zeile und ihres Formulars)
  String[] arten = { "akkreditiv", "garantie", "garantiePruefung", "openAccount", "kreditlinie", "inkasso", "vorauskasse" };
  pageContext.setAttribute("arten", arten);
%>
<% if (neu || bearbeiten) { %>
<html:form action='<%= neu ? "/partner/sicherungsmethoden/hinzufuegen" : "/partner/sicherungsmethoden/speichern" %>'>
<% if (bearbeiten) { %><html:hidden property="sicherungsmethodeId"/><% } %>
<table>
  <tr><td><bean:message key="partner.label.gueltigvon"/></td><td><html:text property="gueltigVon"/></td></tr>
  <tr><td><bean:message key="partner.label.gueltigbis"/></td><td><html:text property="gueltigBis"/></td></tr>
  <tr><td><bean:message key="partner.label.bemerkung"/></td><td><html:textarea property="bemerkung"/></td></tr>
</table>
<html:submit><bean:message key='<%= neu ? "partner.button.hinzufuegen" : "partner.button.speichern" %>'/></html:submit>
</html:form>
<% } %>
<% if (bearbeiten) { %>
<p><html:link page="/partner/sicherungsmethoden/loeschen.do"><bean:message key="partner.button.loeschen"/></html:link></p>

<h2><bean:message key="partner.titel.zeilen"/></h2>
<table border="1">
  <tr><th><bean:message key="partner.label.produktgruppe"/></th>
<logic:iterate id="art" name="arten" type="java.lang.String">
      <th><bean:message key='<%= "partner.label.sm." + art %>'/></th>
</logic:iterate>
  </tr>
  <logic:iterate id="zeile" name="aktuelle_sicherungsmethode" property="zeilen">
  <tr><td><html:link page="/partner/sicherungsmethoden/zeilebearbeiten.do" paramId="id" paramName="zeile" paramProperty="id"><bean:write name="zeile" property="produktgruppe.name"/></html:link></td>
<logic:iterate id="art" name="arten" type="java.lang.String">
      <td><logic:equal name="zeile" property="<%= art %>" value="true">X</logic:equal></td>
</logic:iterate>
  </tr>
  </logic:iterate>
</table>
<p><html:link page="/partner/sicherungsmethoden/zeileneu.do"><bean:message key="partner.button.neue_zeile"/></html:link></p>
<%
  boolean zeileNeu = "neu".equals(request.getParameter("zeile"));
  boolean zeileBearbeiten = !zeileNeu && session.getAttribute("aktuelle_sicherungsmethode_zeile") != null;
%>
<% if (zeileNeu || zeileBearbeiten) { %>
<html:form action='<%= zeileNeu ? "/partner/sicherungsmethoden/zeilehinzufuegen" : "/partner/sicherungsmethoden/zeilespeichern" %>'>
<table>
<% if (zeileNeu) { %>
  <tr><td><bean:message key="partner.label.produktgruppe"/></td>
      <td><html:select property="produktgruppenId"><html:options collection="offene_produktgruppen" property="id" labelProperty="name"/></html:select></td></tr>
<% } else { %>
  <tr><td><bean:message key="partner.label.produktgruppe"/></td><td><bean:write name="aktuelle_sicherungsmethode_zeile" property="produktgruppe.name"/></td></tr>
<% } %>
<logic:iterate id="art" name="arten" type="java.lang.String">
  <%-- das versteckte false gilt, wenn das Kaestchen leer bleibt (das Formular liegt in der Session) --%>
  <tr><td><bean:message key='<%= "partner.label.sm." + art %>'/></td>
      <td><html:checkbox property="<%= art %>"/><input type="hidden" name="<%= art %>" value="false"></td></tr>
</logic:iterate>
</table>
<html:submit><bean:message key='<%= zeileNeu ? "partner.button.hinzufuegen" : "partner.button.speichern" %>'/></html:submit>
</html:form>
<% if (zeileBearbeiten) { %>
<p><html:link page="/partner/sicherungsmethoden/zeileloeschen.do"><bean:message key="partner.button.loeschen"/></html:link></p>
<% } %>
<% } %>
<% } %>
</body>
</html:html>
