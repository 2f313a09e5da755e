<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/partner/reiter.jsp"/>
<h1><bean:message key="partner.reiter.marktbetreuung"/></h1>
<%
  // Rollen der Marktbetreuung: Eigenschaft im Formular (xxxId) und im Wertobjekt (xxxFK)
  String[] rollen = { "areaManager", "areaVertretung", "orderingManager", "orderingVertretung", "buchhaltung",
      "buchhaltungVertretung", "sondervertrieb", "sondervertriebVertretung", "bmwbankIB", "bmwbankIBVertretung", "bmwbankIFB" };
  pageContext.setAttribute("rollen", rollen);
%>
<table border="1">
  <tr><th><bean:message key="partner.label.produktgruppe"/></th>
<logic:iterate id="rolle" name="rollen" type="java.lang.String">
      <th><bean:message key='<%= "partner.label.mb." + rolle %>'/></th>
</logic:iterate>
  </tr>
  <logic:iterate id="betreuung" name="aktueller_partner" property="marktbetreuer">
  <tr><td><html:link page="/partner/marktbetreuung/bearbeiten.do" paramId="id" paramName="betreuung" paramProperty="id"><bean:write name="betreuung" property="produktgruppe.name"/></html:link></td>
<logic:iterate id="rolle" name="rollen" type="java.lang.String">
      <td><bean:write name="betreuung" property='<%= rolle + "FK" %>'/></td>
</logic:iterate>
  </tr>
  </logic:iterate>
</table>
<p><html:link page="/partner/marktbetreuung/neu.do"><bean:message key="partner.button.neu"/></html:link></p>
<%
  boolean neu = request.getParameter("neu") != null;
  boolean bearbeiten = !neu && session.getAttribute("aktuelle_marktbetreuung") != null;
%>
<% if (neu || bearbeiten) { %>
<html:form action='<%= neu ? "/partner/marktbetreuung/hinzufuegen" : "/partner/marktbetreuung/speichern" %>'>
<table>
<% if (neu) { %>
  <tr><td><bean:message key="partner.label.produktgruppe"/></td>
      <td><html:select property="produktgruppenId"><html:options collection="offene_produktgruppen" property="id" labelProperty="name"/></html:select></td></tr>
<% } else { %>
  <tr><td><bean:message key="partner.label.produktgruppe"/></td><td><bean:write name="aktuelle_marktbetreuung" property="produktgruppe.name"/></td></tr>
<% } %>
<%-- Area Manager und Ordering ohne leere Auswahl: MarktbetreuungDAO liest nur Eintraege mit beiden --%>
<logic:iterate id="rolle" name="rollen" type="java.lang.String">
  <tr><td><bean:message key='<%= "partner.label.mb." + rolle %>'/></td>
      <td><html:select property='<%= rolle + "Id" %>'><% if (!rolle.endsWith("Manager")) { %><html:option value=""/><% } %>
          <html:options collection="alle_benutzer" property="userId" labelProperty="fullName"/></html:select></td></tr>
</logic:iterate>
</table>
<html:submit><bean:message key='<%= neu ? "partner.button.hinzufuegen" : "partner.button.speichern" %>'/></html:submit>
</html:form>
<% if (bearbeiten) { %>
<p><html:link page="/partner/marktbetreuung/loeschen.do"><bean:message key="partner.button.loeschen"/></html:link></p>
<% } %>
<% } %>
</body>
</html:html>
