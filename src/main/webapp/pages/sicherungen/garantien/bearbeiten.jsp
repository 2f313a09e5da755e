<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/sicherungen/reiter.jsp"/>
<logic:present name="aktuelle_garantie">
<h1><bean:message key="sicherungen.titel.garantie"/> <bean:write name="aktuelle_garantie" property="id"/></h1>
<html:form action="/sicherungen/garantien/speichern">
<table>
  <tr><td><bean:message key="sicherungen.partner"/></td>
      <td><bean:write name="aktuelle_garantie" property="partner.name"/> (<bean:write name="aktuelle_garantie" property="partnerFK"/>)</td></tr>
  <tr><td><bean:message key="sicherungen.bank"/></td><td><bean:write name="aktuelle_garantie" property="kontrahent.name"/></td></tr>
  <tr><td><bean:message key="sicherungen.garantietyp"/></td><td><bean:write name="aktuelle_garantie" property="typ.name"/></td></tr>
<%@ include file="felder.jspf" %>
  <tr><td><bean:message key="sicherungen.nachfolger"/></td><td><bean:write name="aktuelle_garantie" property="nachfolgerFK"/></td></tr>
  <tr><td><bean:message key="sicherungen.freigabe_4"/></td><td><bean:write name="garantienForm" property="freigabe4"/></td></tr>
</table>
<html:submit><bean:message key="sicherungen.button.speichern"/></html:submit>
</html:form>
<p>
  <html:link page="/sicherungen/garantien/freigabe4.do"><bean:message key="sicherungen.button.freigabe_4"/></html:link> |
  <html:link page="/sicherungen/garantien/loeschen.do"><bean:message key="sicherungen.button.loeschen"/></html:link> |
  <html:link page="/sicherungen/garantien/neu.do"><bean:message key="sicherungen.button.neu"/></html:link>
</p>
<h2><bean:message key="sicherungen.titel.garantiezeilen"/></h2>
<table border="1">
  <tr><th><bean:message key="sicherungen.produktgruppe"/></th><th><bean:message key="sicherungen.betrag_eur"/></th><th>&nbsp;</th></tr>
  <logic:iterate id="z" name="aktuelle_garantie" property="zeilen">
  <tr><td><bean:write name="z" property="produktgruppe.name"/></td>
      <td><bean:write name="z" property="betragFormatiert"/></td>
      <td><html:link page="/sicherungen/garantien/zeilebearbeiten.do" paramId="id" paramName="z" paramProperty="id"><bean:message key="sicherungen.button.bearbeiten"/></html:link></td></tr>
  </logic:iterate>
</table>
<logic:present name="aktuelle_garantie_zeile">
<html:form action="/sicherungen/garantien/zeilespeichern">
  <bean:write name="aktuelle_garantie_zeile" property="produktgruppe.name"/>:
  <html:text property="betrag"/>
  <html:submit><bean:message key="sicherungen.button.zeile_speichern"/></html:submit>
  <html:link page="/sicherungen/garantien/zeileloeschen.do"><bean:message key="sicherungen.button.zeile_loeschen"/></html:link>
</html:form>
</logic:present>
<html:form action="/sicherungen/garantien/zeilehinzufuegen">
  <html:select property="produktgruppenId"><html:options collection="offene_produktgruppen" property="id" labelProperty="name"/></html:select>
  <html:text property="betrag"/>
  <html:submit><bean:message key="sicherungen.button.zeile_hinzufuegen"/></html:submit>
</html:form>
</logic:present>
<logic:notPresent name="aktuelle_garantie">
<h1><bean:message key="sicherungen.titel.garantie.neu"/></h1>
<html:form action="/sicherungen/garantien/hinzufuegen">
<table>
  <tr><td><bean:message key="sicherungen.partner"/></td>
      <td><html:select property="partnerId"><html:options collection="alle_partner_mit_garantie" property="partnernummer" labelProperty="darstellung"/></html:select>
          <html:submit onclick="<%= \"this.form.action='\" + request.getContextPath() + \"/sicherungen/garantien/neu.do'\" %>"><bean:message key="sicherungen.button.partner_waehlen"/></html:submit></td></tr>
  <tr><td><bean:message key="sicherungen.bank"/></td>
      <td><html:select property="bankAusstellungId"><html:options collection="alle_banken" property="id" labelProperty="darstellung"/></html:select></td></tr>
  <tr><td><bean:message key="sicherungen.garantietyp"/></td>
      <td><html:select property="garantieTyp"><html:options collection="alle_garantie_typen" property="id" labelProperty="name"/></html:select></td></tr>
<%@ include file="felder.jspf" %>
</table>
<html:submit><bean:message key="sicherungen.button.hinzufuegen"/></html:submit>
</html:form>
</logic:notPresent>
</body>
</html:html>
