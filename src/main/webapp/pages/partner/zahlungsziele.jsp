<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/partner/reiter.jsp"/>
<h1><bean:message key="partner.reiter.zahlungsziele"/></h1>
<table border="1">
  <tr><th><bean:message key="partner.label.art"/></th><th><bean:message key="partner.label.gueltigvon"/></th>
      <th><bean:message key="partner.label.gueltigbis"/></th><th><bean:message key="partner.label.grund"/></th>
      <th><bean:message key="partner.label.datum"/></th></tr>
  <logic:iterate id="ziel" name="aktueller_partner" property="zahlungsziele">
  <tr><td><html:link page="/partner/zahlungsziele/bearbeiten.do" paramId="zahlungszielId" paramName="ziel" paramProperty="id"><bean:write name="ziel" property="art.name"/></html:link></td>
      <td><bean:write name="ziel" property="gueltigVonFormatiert"/></td>
      <td><bean:write name="ziel" property="gueltigBisFormatiert"/></td>
      <td><bean:write name="ziel" property="grund"/></td>
      <td><bean:write name="ziel" property="datumFormatiert"/></td></tr>
  </logic:iterate>
</table>
<p><html:link page="/partner/zahlungsziele/neu.do"><bean:message key="partner.button.neu"/></html:link></p>
<%
  boolean neu = request.getParameter("neu") != null;
  boolean bearbeiten = !neu && session.getAttribute("aktuelles_zahlungsziel") != null;
%>
<% if (neu || bearbeiten) { %>
<% String wechsel = "this.form.action='" + request.getContextPath() + "/partner/zahlungsziele/switchart.do'"; %>
<html:form action='<%= neu ? "/partner/zahlungsziele/hinzufuegen" : "/partner/zahlungsziele/speichern" %>'>
<table>
<% if (neu) { %>
  <tr><td><bean:message key="partner.label.art"/></td>
      <td><html:select property="artId"><html:options collection="alle_zahlungsziel_arten" property="id" labelProperty="name"/></html:select>
          <html:submit onclick="<%= wechsel %>"><bean:message key="partner.button.art_wechseln"/></html:submit></td></tr>
<% } else { %>
  <html:hidden property="zahlungszielId"/>
  <tr><td><bean:message key="partner.label.art"/></td><td><bean:write name="aktuelles_zahlungsziel" property="art.name"/></td></tr>
<% } %>
<logic:equal name="partnerZahlungszielForm" property="artId" value="2">
  <tr><td><bean:message key="partner.label.grund"/></td><td><html:text property="grund"/></td></tr>
</logic:equal>
  <tr><td><bean:message key="partner.label.gueltigvon"/></td><td><html:text property="gueltigVon"/></td></tr>
  <tr><td><bean:message key="partner.label.gueltigbis"/></td><td><html:text property="gueltigBis"/></td></tr>
  <tr><td><bean:message key="partner.label.bemerkung"/></td><td><html:textarea property="bemerkung"/></td></tr>
</table>
<html:submit><bean:message key='<%= neu ? "partner.button.hinzufuegen" : "partner.button.speichern" %>'/></html:submit>
</html:form>
<% } %>
<% if (bearbeiten) { %>
<p><html:link page="/partner/zahlungsziele/loeschen.do"><bean:message key="partner.button.loeschen"/></html:link></p>

<h2><bean:message key="partner.titel.zeilen"/></h2>
<table border="1">
  <tr><th><bean:message key="partner.label.produktgruppe"/></th><th><bean:message key="partner.label.beginn"/></th>
      <th><bean:message key="partner.label.tageunverzinst"/></th><th><bean:message key="partner.label.tageverzinst"/></th>
      <th><bean:message key="partner.label.zinssatz"/></th></tr>
  <logic:iterate id="zeile" name="aktuelles_zahlungsziel" property="zeilen">
  <tr><td><html:link page="/partner/zahlungsziele/zeilebearbeiten.do" paramId="id" paramName="zeile" paramProperty="id"><bean:write name="zeile" property="produktgruppe.name"/></html:link></td>
      <td><bean:write name="zeile" property="beginn.name"/></td>
      <td><bean:write name="zeile" property="tageUnverzinst"/></td>
      <td><bean:write name="zeile" property="tageVerzinst"/></td>
      <td><bean:write name="zeile" property="zinssatzFormatiert"/></td></tr>
  </logic:iterate>
</table>
<p><html:link page="/partner/zahlungsziele/zeileneu.do"><bean:message key="partner.button.neue_zeile"/></html:link></p>
<%
  boolean zeileNeu = "neu".equals(request.getParameter("zeile"));
  boolean zeileBearbeiten = !zeileNeu && session.getAttribute("aktuelle_zahlungsziel_zeile") != null;
%>
<% if (zeileNeu || zeileBearbeiten) { %>
<html:form action='<%= zeileNeu ? "/partner/zahlungsziele/zeilehinzufuegen" : "/partner/zahlungsziele/zeilespeichern" %>'>
<table>
<% if (zeileNeu) { %>
  <tr><td><bean:message key="partner.label.produktgruppe"/></td>
      <td><html:select property="produktgruppenId"><html:options collection="offene_produktgruppen" property="id" labelProperty="name"/></html:select></td></tr>
<% } else { %>
  <tr><td><bean:message key="partner.label.produktgruppe"/></td><td><bean:write name="aktuelle_zahlungsziel_zeile" property="produktgruppe.name"/></td></tr>
<% } %>
  <tr><td><bean:message key="partner.label.beginn"/></td>
      <td><html:select property="beginnId"><html:options collection="alle_zahlungsziel_beginn" property="id" labelProperty="name"/></html:select></td></tr>
  <tr><td><bean:message key="partner.label.tageunverzinst"/></td><td><html:text property="tageUnverzinst"/></td></tr>
  <tr><td><bean:message key="partner.label.tageverzinst"/></td><td><html:text property="tageVerzinst"/></td></tr>
  <tr><td><bean:message key="partner.label.zinssatz"/></td><td><html:text property="zinssatz"/></td></tr>
</table>
<html:submit><bean:message key='<%= zeileNeu ? "partner.button.hinzufuegen" : "partner.button.speichern" %>'/></html:submit>
</html:form>
<% if (zeileBearbeiten) { %>
<p><html:link page="/partner/zahlungsziele/zeileloeschen.do"><bean:message key="partner.button.loeschen"/></html:link></p>
<% } %>
<% } %>
<% } %>
</body>
</html:html>
