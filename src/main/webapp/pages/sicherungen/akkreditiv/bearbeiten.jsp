<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/sicherungen/reiter.jsp"/>
<logic:present name="aktuelle_akkreditiv">
<h1><bean:message key="sicherungen.titel.akkreditiv"/> <bean:write name="aktuelle_akkreditiv" property="id"/></h1>
<html:form action="/sicherungen/akkreditiv/speichern">
<table>
  <tr><td><bean:message key="sicherungen.partner"/></td>
      <td><bean:write name="aktuelle_akkreditiv" property="partner.name"/> (<bean:write name="aktuelle_akkreditiv" property="partnerFK"/>)
          <html:hidden property="partnerId"/></td></tr>
  <tr><td><bean:message key="sicherungen.bank_aussteller"/></td><td><bean:write name="aktuelle_akkreditiv" property="bankAussteller.name"/></td></tr>
  <tr><td><bean:message key="sicherungen.bank_bestaetigung"/></td><td><bean:write name="aktuelle_akkreditiv" property="bankBestaetigung.name"/></td></tr>
<%@ include file="felder.jspf" %>
  <tr><td><bean:message key="sicherungen.freigabe_v"/></td><td><bean:write name="akkreditivForm" property="freigabeV"/></td></tr>
  <tr><td><bean:message key="sicherungen.freigabe_f"/></td><td><bean:write name="akkreditivForm" property="freigabeF"/></td></tr>
  <tr><td><bean:message key="sicherungen.freigabe_4"/></td><td><bean:write name="akkreditivForm" property="freigabe4"/></td></tr>
</table>
<html:submit><bean:message key="sicherungen.button.speichern"/></html:submit>
</html:form>
<p>
  <html:link page="/sicherungen/akkreditiv/freigabev.do"><bean:message key="sicherungen.button.freigabe_v"/></html:link> |
  <html:link page="/sicherungen/akkreditiv/freigabef.do"><bean:message key="sicherungen.button.freigabe_f"/></html:link> |
  <html:link page="/sicherungen/akkreditiv/freigabe4.do"><bean:message key="sicherungen.button.freigabe_4"/></html:link> |
  <html:link page="/sicherungen/akkreditiv/loeschen.do"><bean:message key="sicherungen.button.loeschen"/></html:link> |
  <html:link page="/sicherungen/akkreditiv/neu.do"><bean:message key="sicherungen.button.neu"/></html:link>
</p>
</logic:present>
<logic:notPresent name="aktuelle_akkreditiv">
<h1><bean:message key="sicherungen.titel.akkreditiv.neu"/></h1>
<html:form action="/sicherungen/akkreditiv/hinzufuegen">
<table>
  <tr><td><bean:message key="sicherungen.partner"/></td>
      <td><html:select property="partnerId"><html:options collection="alle_partner_mit_akkreditiv" property="partnernummer" labelProperty="darstellung"/></html:select>
          <html:submit onclick="<%= \"this.form.action='\" + request.getContextPath() + \"/sicherungen/akkreditiv/neu.do'\" %>"><bean:message key="sicherungen.button.partner_waehlen"/></html:submit></td></tr>
  <tr><td><bean:message key="sicherungen.bank_aussteller"/></td>
      <td><html:select property="bankAusstellungId"><html:options collection="alle_banken" property="id" labelProperty="darstellung"/></html:select></td></tr>
  <tr><td><bean:message key="sicherungen.bank_bestaetigung"/></td>
      <td><html:select property="bankBestaetigungId"><html:options collection="alle_banken" property="id" labelProperty="darstellung"/></html:select></td></tr>
<%@ include file="felder.jspf" %>
</table>
<html:submit><bean:message key="sicherungen.button.hinzufuegen"/></html:submit>
</html:form>
</logic:notPresent>
</body>
</html:html>
