<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/partner/reiter.jsp"/>
<h1><bean:message key="partner.reiter.dokumente"/></h1>
<html:form action="/partner/dokumente/lesen">
  <bean:message key="partner.label.filter"/>:
  <html:select property="filterId"><html:option value="-1"><bean:message key="partner.label.alle"/></html:option>
    <html:options collection="alle_produktgruppen" property="id" labelProperty="name"/></html:select>
  <html:submit><bean:message key="partner.button.filtern"/></html:submit>
</html:form>
<table border="1">
  <tr><th><bean:message key="partner.label.produktgruppe"/></th><th><bean:message key="partner.label.dokumenttyp"/></th>
      <th><bean:message key="partner.label.kopien"/></th><th><bean:message key="partner.label.beglaubigung"/></th>
      <th><bean:message key="partner.label.legalisierung"/></th><th><bean:message key="partner.label.empfaenger"/></th>
      <th><bean:message key="partner.label.bemerkung"/></th></tr>
  <logic:iterate id="dokument" name="gefilterte_dokumente">
  <tr><td><html:link page="/partner/dokumente/bearbeiten.do" paramId="dokumentId" paramName="dokument" paramProperty="id"><bean:write name="dokument" property="produktgruppe.name"/></html:link></td>
      <td><bean:write name="dokument" property="typ.name"/></td>
      <td><bean:write name="dokument" property="kopien"/></td>
      <td><logic:equal name="dokument" property="beglaubigung" value="true">X</logic:equal></td>
      <td><logic:equal name="dokument" property="legalisierung" value="true">X</logic:equal></td>
      <td><bean:write name="dokument" property="empfaenger.name"/></td>
      <td><bean:write name="dokument" property="bemerkung"/></td></tr>
  </logic:iterate>
</table>
<p><html:link page="/partner/dokumente/neu.do"><bean:message key="partner.button.neu"/></html:link></p>
<%
  boolean neu = request.getParameter("neu") != null;
  boolean bearbeiten = !neu && session.getAttribute("aktuelles_dokument") != null;
%>
<% if (neu || bearbeiten) { %>
<% String wechsel = "this.form.action='" + request.getContextPath() + "/partner/dokumente/switchempfaenger.do'"; %>
<html:form action='<%= neu ? "/partner/dokumente/hinzufuegen" : "/partner/dokumente/speichern" %>'>
<% if (bearbeiten) { %><html:hidden property="dokumentId"/><% } %>
<table>
  <tr><td><bean:message key="partner.label.produktgruppe"/></td>
      <td><html:select property="produktgruppenId"><html:options collection='<%= neu ? "offene_produktgruppen" : "alle_produktgruppen" %>' property="id" labelProperty="name"/></html:select></td></tr>
  <tr><td><bean:message key="partner.label.dokumenttyp"/></td>
      <td><html:select property="typId"><html:options collection="alle_dokumenttypen" property="id" labelProperty="name"/></html:select></td></tr>
  <tr><td><bean:message key="partner.label.kopien"/></td><td><html:text property="kopien"/></td></tr>
  <%-- das versteckte false gilt, wenn das Kaestchen leer bleibt (das Formular liegt in der Session) --%>
  <tr><td><bean:message key="partner.label.beglaubigung"/></td><td><html:checkbox property="beglaubigung"/><input type="hidden" name="beglaubigung" value="false"></td></tr>
  <tr><td><bean:message key="partner.label.legalisierung"/></td><td><html:checkbox property="legalisierung"/><input type="hidden" name="legalisierung" value="false"></td></tr>
  <tr><td><bean:message key="partner.label.empfaenger"/></td>
      <td><html:select property="empfaengerId"><html:options collection="alle_dokumentempfaenger" property="id" labelProperty="name"/></html:select>
          <html:submit onclick="<%= wechsel %>"><bean:message key="partner.button.empfaenger_wechseln"/></html:submit></td></tr>
<logic:equal name="partnerDokumentForm" property="empfaengerId" value="3">
  <tr><td><bean:message key="partner.label.dritter"/></td>
      <td><html:select property="empfaengerDetailId"><html:options collection="alle_dritten" property="id" labelProperty="name"/></html:select></td></tr>
</logic:equal>
<logic:notEqual name="partnerDokumentForm" property="empfaengerId" value="3">
  <input type="hidden" name="empfaengerDetailId" value="0">
</logic:notEqual>
  <tr><td><bean:message key="partner.label.bemerkung"/></td><td><html:textarea property="bemerkung"/></td></tr>
</table>
<html:submit><bean:message key='<%= neu ? "partner.button.hinzufuegen" : "partner.button.speichern" %>'/></html:submit>
</html:form>
<% if (bearbeiten) { %>
<p><html:link page="/partner/dokumente/loeschen.do"><bean:message key="partner.button.loeschen"/></html:link></p>
<% } %>
<% } %>
</body>
</html:html>
