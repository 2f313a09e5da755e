<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="einreichungen.titel.bearbeiten"/></h1>
<p><html:link page="/einreichungen/suche/anzeigen.do"><bean:message key="einreichungen.link.suche"/></html:link>
&nbsp;<html:link page="/einreichungen/neu.do"><bean:message key="einreichungen.link.neu"/></html:link></p>
<jsp:include page="/pages/einreichungen/kopf.jsp"/>
<logic:present name="aktuelle_einreichung">
<table>
  <tr><td><bean:message key="einreichungen.feld.wert"/></td>
      <td><bean:write name="aktuelle_einreichung" property="wertFormatiert"/> <bean:write name="aktuelle_einreichung" property="waehrungFK"/></td></tr>
  <tr><td><bean:message key="einreichungen.feld.restzahlung"/></td><td><bean:write name="aktuelle_einreichung" property="restzahlungFormatiert"/></td></tr>
  <logic:present name="aktuelle_einreichung" property="zahlungszielZeile">
  <tr><td><bean:message key="einreichungen.feld.zahlungsziel"/></td><td><bean:write name="aktuelle_einreichung" property="zahlungszielZeile.darstellung"/></td></tr>
  </logic:present>
  <tr><td><bean:message key="einreichungen.feld.faelligkeit"/></td><td><bean:write name="aktuelle_einreichung" property="faelligkeitFormatiert"/></td></tr>
</table>
<html:form action="/einreichungen/berechnezahlungsziel">
<h2><bean:message key="einreichungen.titel.lieferungen_zugeordnet"/></h2>
<table border="1">
  <logic:iterate id="lieferung" name="aktuelle_einreichung" property="lieferungen">
  <tr>
    <td><html:multibox property="lieferungenZugeordnet"><bean:write name="lieferung" property="id"/></html:multibox></td>
    <td><html:link page="/lieferungen/lesen.do" paramId="id" paramName="lieferung" paramProperty="id"><bean:write name="lieferung" property="id"/></html:link></td>
    <td><bean:write name="lieferung" property="referenzVertrieb"/></td>
    <td><bean:write name="lieferung" property="betragMitZinsenFormatiert"/> <bean:write name="lieferung" property="waehrungFK"/></td>
    <td><bean:write name="lieferung" property="abgangsdatumFormatiert"/></td>
    <td><bean:write name="lieferung" property="darstellung"/></td>
  </tr>
  </logic:iterate>
</table>
<input type="submit" formaction="<html:rewrite page="/einreichungen/lieferungentfernen.do"/>" value="<bean:message key="einreichungen.button.lieferung_entfernen"/>">
<logic:present name="alle_lieferungen_offen">
<h2><bean:message key="einreichungen.titel.lieferungen_offen"/></h2>
<table border="1">
  <logic:iterate id="lieferung" name="alle_lieferungen_offen">
  <tr>
    <td><html:multibox property="lieferungenOffen"><bean:write name="lieferung" property="id"/></html:multibox></td>
    <td><html:link page="/lieferungen/lesen.do" paramId="id" paramName="lieferung" paramProperty="id"><bean:write name="lieferung" property="id"/></html:link></td>
    <td><bean:write name="lieferung" property="referenzVertrieb"/></td>
    <td><bean:write name="lieferung" property="betragMitZinsenFormatiert"/> <bean:write name="lieferung" property="waehrungFK"/></td>
    <td><bean:write name="lieferung" property="abgangsdatumFormatiert"/></td>
    <td><bean:write name="lieferung" property="darstellung"/></td>
  </tr>
  </logic:iterate>
</table>
<input type="submit" formaction="<html:rewrite page="/einreichungen/lieferunghinzufuegen.do"/>" value="<bean:message key="einreichungen.button.lieferung_hinzufuegen"/>">
</logic:present>
<h2><bean:message key="einreichungen.titel.daten"/></h2>
<table>
  <tr><td><bean:message key="einreichungen.feld.beginn_zahlungsziel"/></td><td><html:text property="beginnZahlungsziel" size="10"/></td></tr>
  <tr><td><bean:message key="einreichungen.feld.einreichungsdatum"/></td><td><html:text property="einreichungsdatum" size="10"/></td></tr>
  <tr><td><bean:message key="einreichungen.feld.bank"/></td>
      <td><html:select property="kontrahentId">
            <html:option value=""><bean:message key="einreichungen.auswahl.keine"/></html:option>
            <logic:present name="alle_banken">
              <html:options collection="alle_banken" property="id" labelProperty="name"/>
            </logic:present>
          </html:select></td></tr>
  <tr><td><bean:message key="einreichungen.feld.rechnungsnummer"/></td><td><html:text property="rechnungsnummer"/></td></tr>
  <tr><td><bean:message key="einreichungen.feld.vorbehalte_intern"/></td><td><html:checkbox property="vorbehalteIntern"/></td></tr>
  <tr><td><bean:message key="einreichungen.feld.vorbehalte_extern"/></td><td><html:checkbox property="vorbehalteExtern"/></td></tr>
</table>
<html:submit><bean:message key="einreichungen.button.berechne_zahlungsziel"/></html:submit>
<logic:equal name="aktuelle_einreichung" property="id" value="0">
<input type="submit" formaction="<html:rewrite page="/einreichungen/hinzufuegen.do"/>" value="<bean:message key="einreichungen.button.hinzufuegen"/>">
</logic:equal>
<logic:notEqual name="aktuelle_einreichung" property="id" value="0">
<input type="submit" formaction="<html:rewrite page="/einreichungen/speichern.do"/>" value="<bean:message key="einreichungen.button.speichern"/>">
<input type="submit" formaction="<html:rewrite page="/einreichungen/loeschen.do"/>" value="<bean:message key="einreichungen.button.loeschen"/>">
</logic:notEqual>
</html:form>
<logic:present name="alle_partner_dokumente">
<h2><bean:message key="einreichungen.titel.dokumente"/></h2>
<ul>
  <logic:iterate id="dokument" name="alle_partner_dokumente">
  <li><logic:present name="dokument" property="typ"><bean:write name="dokument" property="typ.name"/></logic:present>
      (<bean:write name="dokument" property="kopien"/>)</li>
  </logic:iterate>
</ul>
</logic:present>
</logic:present>
</body>
</html:html>
