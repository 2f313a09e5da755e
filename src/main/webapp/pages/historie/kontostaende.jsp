<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- History of the account balances (J22) --%>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/historie/reiter.jsp"/>
<h1><bean:message key="historie.titel.kontostaende"/></h1>
<html:form action="/benutzer/historie/kontostaende/suchen">
<table>
  <tr><td><bean:message key="historie.feld.partner_eingabe"/></td><td><html:text property="partnerIdEingabe"/></td></tr>
  <tr><td><bean:message key="historie.feld.partner_auswahl"/></td><td><html:select property="partnerIdAuswahl">
    <html:option value="0"><bean:message key="historie.alle"/></html:option>
    <html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/>
  </html:select></td></tr>
  <tr><td><bean:message key="historie.feld.datum_von"/></td><td><html:text property="datumVon"/></td></tr>
  <tr><td><bean:message key="historie.feld.datum_bis"/></td><td><html:text property="datumBis"/></td></tr>
</table>
<html:submit><bean:message key="historie.button.suchen"/></html:submit>
&nbsp;<html:link page="/benutzer/historie/kontostaende/reset.do"><bean:message key="historie.button.reset"/></html:link>
</html:form>
<logic:present name="suchergebnis_teilliste">
<table border="1">
  <tr>
    <th><html:link page="/benutzer/historie/kontostaende/sortieren.do?sortier_parameter=partnerNummer"><bean:message key="historie.spalte.partnernummer"/></html:link></th>
    <th><html:link page="/benutzer/historie/kontostaende/sortieren.do?sortier_parameter=partnerName"><bean:message key="historie.spalte.partner"/></html:link></th>
    <th><html:link page="/benutzer/historie/kontostaende/sortieren.do?sortier_parameter=land"><bean:message key="historie.spalte.land"/></html:link></th>
    <th><html:link page="/benutzer/historie/kontostaende/sortieren.do?sortier_parameter=datumKontostand"><bean:message key="historie.spalte.datum"/></html:link></th>
    <th><html:link page="/benutzer/historie/kontostaende/sortieren.do?sortier_parameter=betrag"><bean:message key="historie.spalte.betrag"/></html:link></th>
    <th><html:link page="/benutzer/historie/kontostaende/sortieren.do?sortier_parameter=erfasserDatum"><bean:message key="historie.spalte.geaendert_am"/></html:link></th>
  </tr>
  <logic:iterate id="zeile" name="suchergebnis_teilliste">
  <tr>
    <td><bean:write name="zeile" property="partnerNummer"/></td>
    <td><bean:write name="zeile" property="partnerName"/></td>
    <td><bean:write name="zeile" property="land"/></td>
    <td><bean:write name="zeile" property="datumKontostandFormatiert"/></td>
    <td><bean:write name="zeile" property="betragFormatiert"/></td>
    <td><bean:write name="zeile" property="erfasserDatumFormatiert"/></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/benutzer/historie/kontostaende"/></jsp:include>
</logic:present>
</body>
</html:html>
