<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- History of the deliveries (J19) --%>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/historie/reiter.jsp"/>
<h1><bean:message key="historie.titel.lieferungen"/></h1>
<html:form action="/benutzer/historie/lieferungen/suchen">
<table>
  <tr><td><bean:message key="historie.feld.id"/></td><td><html:text property="id"/></td></tr>
  <tr><td><bean:message key="historie.feld.partner_eingabe"/></td><td><html:text property="partnerIdEingabe"/></td></tr>
  <tr><td><bean:message key="historie.feld.partner_auswahl"/></td><td><html:select property="partnerIdAuswahl">
    <html:option value="0"><bean:message key="historie.alle"/></html:option>
    <html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/>
  </html:select></td></tr>
  <tr><td><bean:message key="historie.feld.betrag_von"/></td><td><html:text property="betragVon"/></td></tr>
  <tr><td><bean:message key="historie.feld.betrag_bis"/></td><td><html:text property="betragBis"/></td></tr>
  <tr><td><bean:message key="historie.feld.datum_von"/></td><td><html:text property="datumVon"/></td></tr>
  <tr><td><bean:message key="historie.feld.datum_bis"/></td><td><html:text property="datumBis"/></td></tr>
</table>
<html:submit><bean:message key="historie.button.suchen"/></html:submit>
&nbsp;<html:link page="/benutzer/historie/lieferungen/reset.do"><bean:message key="historie.button.reset"/></html:link>
</html:form>
<logic:present name="suchergebnis_teilliste">
<p><bean:message key="historie.legende"/></p>
<table border="1">
  <tr>
    <th><html:link page="/benutzer/historie/lieferungen/sortieren.do?sortier_parameter=caktion"><bean:message key="historie.spalte.aktion"/></html:link></th>
    <th><html:link page="/benutzer/historie/lieferungen/sortieren.do?sortier_parameter=id"><bean:message key="historie.spalte.nummer"/></html:link></th>
    <th><html:link page="/benutzer/historie/lieferungen/sortieren.do?sortier_parameter=partnerNummer"><bean:message key="historie.spalte.partnernummer"/></html:link></th>
    <th><html:link page="/benutzer/historie/lieferungen/sortieren.do?sortier_parameter=partnerName"><bean:message key="historie.spalte.partner"/></html:link></th>
    <th><html:link page="/benutzer/historie/lieferungen/sortieren.do?sortier_parameter=status"><bean:message key="historie.spalte.status"/></html:link></th>
    <th><html:link page="/benutzer/historie/lieferungen/sortieren.do?sortier_parameter=betrag"><bean:message key="historie.spalte.betrag"/></html:link></th>
    <th><html:link page="/benutzer/historie/lieferungen/sortieren.do?sortier_parameter=einreichungId"><bean:message key="historie.spalte.einreichung"/></html:link></th>
    <th><html:link page="/benutzer/historie/lieferungen/sortieren.do?sortier_parameter=erfasserNachname"><bean:message key="historie.spalte.geaendert_von"/></html:link></th>
    <th><html:link page="/benutzer/historie/lieferungen/sortieren.do?sortier_parameter=erfasserDatum"><bean:message key="historie.spalte.geaendert_am"/></html:link></th>
  </tr>
  <logic:iterate id="zeile" name="suchergebnis_teilliste">
  <tr>
    <td><bean:write name="zeile" property="caktion"/></td>
    <td><bean:write name="zeile" property="id"/></td>
    <td><bean:write name="zeile" property="partnerNummer"/></td>
    <td><bean:write name="zeile" property="partnerName"/></td>
    <td><bean:write name="zeile" property="status"/></td>
    <td><bean:write name="zeile" property="betragFormatiert"/></td>
    <td><bean:write name="zeile" property="einreichungId"/></td>
    <td><bean:write name="zeile" property="erfasserName"/></td>
    <td><bean:write name="zeile" property="erfasserDatumFormatiert"/></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/benutzer/historie/lieferungen"/></jsp:include>
</logic:present>
</body>
</html:html>
