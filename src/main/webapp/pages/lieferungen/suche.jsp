<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="lieferungen.titel.suche"/></h1>
<p><html:link page="/lieferungen/neu.do"><bean:message key="lieferungen.link.neu"/></html:link></p>
<html:form action="/lieferungen/suche/suchen">
<table>
  <tr><td><bean:message key="lieferungen.feld.id"/></td><td><html:text property="id"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.partnernummer"/></td><td><html:text property="partnerIdEingabe"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.partner"/></td>
      <td><html:select property="partnerIdAuswahl">
            <html:option value="0"><bean:message key="lieferungen.auswahl.alle"/></html:option>
            <logic:present name="alle_partner">
              <html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/>
            </logic:present>
          </html:select></td></tr>
  <tr><td><bean:message key="lieferungen.feld.referenzvertrieb"/></td><td><html:text property="referenzVertrieb"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.produktgruppe"/></td>
      <td><html:select property="produktgruppeId">
            <html:option value="-1"><bean:message key="lieferungen.auswahl.alle"/></html:option>
            <logic:present name="alle_produktgruppen">
              <html:options collection="alle_produktgruppen" property="id" labelProperty="name"/>
            </logic:present>
          </html:select></td></tr>
  <tr><td><bean:message key="lieferungen.feld.etd"/></td>
      <td><html:text property="etdVon" size="10"/> - <html:text property="etdBis" size="10"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.eta"/></td>
      <td><html:text property="etaVon" size="10"/> - <html:text property="etaBis" size="10"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.status"/></td>
      <td><html:select property="statusId">
            <html:option value="0"><bean:message key="lieferungen.auswahl.alle"/></html:option>
            <logic:present name="alle_lieferung_status">
              <html:options collection="alle_lieferung_status" property="id" labelProperty="name"/>
            </logic:present>
          </html:select></td></tr>
  <tr><td><bean:message key="lieferungen.feld.teilung"/></td><td><html:checkbox property="teilung"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.eingereicht"/></td><td><html:checkbox property="einreichung"/></td></tr>
</table>
<html:submit><bean:message key="lieferungen.button.suchen"/></html:submit>
&nbsp;<html:link page="/lieferungen/suche/reset.do"><bean:message key="lieferungen.link.reset"/></html:link>
</html:form>

<logic:present name="suchergebnis_teilliste">
<table border="1">
  <tr>
    <th><html:link page="/lieferungen/suche/sortieren.do?sortier_parameter=id"><bean:message key="lieferungen.feld.id"/></html:link></th>
    <th><html:link page="/lieferungen/suche/sortieren.do?sortier_parameter=partnerFK"><bean:message key="lieferungen.feld.partnernummer"/></html:link></th>
    <th><html:link page="/lieferungen/suche/sortieren.do?sortier_parameter=partner.name"><bean:message key="lieferungen.feld.partner"/></html:link></th>
    <th><html:link page="/lieferungen/suche/sortieren.do?sortier_parameter=referenzVertrieb"><bean:message key="lieferungen.feld.referenzvertrieb"/></html:link></th>
    <th><html:link page="/lieferungen/suche/sortieren.do?sortier_parameter=produktgruppe.name"><bean:message key="lieferungen.feld.produktgruppe"/></html:link></th>
    <th><html:link page="/lieferungen/suche/sortieren.do?sortier_parameter=sicherungstyp.name"><bean:message key="lieferungen.feld.sicherungstyp"/></html:link></th>
    <th><html:link page="/lieferungen/suche/sortieren.do?sortier_parameter=betrag"><bean:message key="lieferungen.feld.wert"/></html:link></th>
    <th><html:link page="/lieferungen/suche/sortieren.do?sortier_parameter=abgangsdatum"><bean:message key="lieferungen.feld.etd"/></html:link></th>
    <th><html:link page="/lieferungen/suche/sortieren.do?sortier_parameter=status.name"><bean:message key="lieferungen.feld.status"/></html:link></th>
  </tr>
  <logic:iterate id="lieferung" name="suchergebnis_teilliste">
  <tr>
    <td><html:link page="/lieferungen/lesen.do" paramId="id" paramName="lieferung" paramProperty="id"><bean:write name="lieferung" property="id"/></html:link></td>
    <td><bean:write name="lieferung" property="partnerFK"/></td>
    <td><bean:write name="lieferung" property="partner.name"/></td>
    <td><bean:write name="lieferung" property="referenzVertrieb"/></td>
    <td><bean:write name="lieferung" property="produktgruppe.name"/></td>
    <td><bean:write name="lieferung" property="sicherungstyp.name"/></td>
    <td><bean:write name="lieferung" property="betragFormatiert"/> <bean:write name="lieferung" property="waehrungFK"/></td>
    <td><bean:write name="lieferung" property="abgangsdatumFormatiert"/></td>
    <td><bean:write name="lieferung" property="status.name"/></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/lieferungen/suche"/></jsp:include>
</logic:present>
</body>
</html:html>
