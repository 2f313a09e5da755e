<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- Daten der aktuellen Lieferung (Session "aktuelle_lieferung"), soweit schon bestimmt --%>
<logic:present name="aktuelle_lieferung">
<table>
  <logic:notEqual name="aktuelle_lieferung" property="id" value="0">
  <tr><td><bean:message key="lieferungen.feld.id"/></td><td><bean:write name="aktuelle_lieferung" property="id"/></td></tr>
  </logic:notEqual>
  <logic:present name="aktuelle_lieferung" property="status">
  <tr><td><bean:message key="lieferungen.feld.status"/></td><td><bean:write name="aktuelle_lieferung" property="status.name"/> (<bean:write name="aktuelle_lieferung" property="statusFK"/>)</td></tr>
  </logic:present>
  <tr><td><bean:message key="lieferungen.feld.partner"/></td>
      <td><bean:write name="aktuelle_lieferung" property="partnerFK"/> <bean:write name="aktuelle_lieferung" property="partner.name"/></td></tr>
  <logic:notEmpty name="aktuelle_lieferung" property="haendlernummer">
  <tr><td><bean:message key="lieferungen.feld.haendlernummer"/></td><td><bean:write name="aktuelle_lieferung" property="haendlernummer"/></td></tr>
  </logic:notEmpty>
  <logic:present name="aktuelle_lieferung" property="produktgruppe">
  <tr><td><bean:message key="lieferungen.feld.produktgruppe"/></td><td><bean:write name="aktuelle_lieferung" property="produktgruppe.name"/></td></tr>
  </logic:present>
  <logic:present name="aktuelle_lieferung" property="waehrung">
  <tr><td><bean:message key="lieferungen.feld.waehrung"/></td><td><bean:write name="aktuelle_lieferung" property="waehrungFK"/></td></tr>
  </logic:present>
  <logic:present name="aktuelle_lieferung" property="sicherungstyp">
  <tr><td><bean:message key="lieferungen.feld.sicherungstyp"/></td><td><bean:write name="aktuelle_lieferung" property="sicherungstyp.name"/></td></tr>
  </logic:present>
  <logic:present name="aktuelle_lieferung" property="zahlungszielZeile">
  <tr><td><bean:message key="lieferungen.feld.zahlungsziel"/></td><td><bean:write name="aktuelle_lieferung" property="darstellung"/></td></tr>
  </logic:present>
  <logic:present name="aktuelle_lieferung" property="garantieZeile">
  <tr><td><bean:message key="lieferungen.feld.referenz"/></td>
      <td><bean:write name="aktuelle_lieferung" property="garantieZeile.darstellung"/> (<bean:write name="aktuelle_lieferung" property="garantieZeile.betragFormatiert"/>)</td></tr>
  </logic:present>
  <logic:present name="aktuelle_lieferung" property="akkreditiv">
  <tr><td><bean:message key="lieferungen.feld.referenz"/></td><td><bean:write name="aktuelle_lieferung" property="akkreditiv.darstellung"/></td></tr>
  </logic:present>
  <logic:present name="aktuelle_lieferung" property="openaccount">
  <tr><td><bean:message key="lieferungen.feld.referenz"/></td><td><bean:write name="aktuelle_lieferung" property="openaccount.darstellung"/></td></tr>
  </logic:present>
  <logic:present name="aktuelle_lieferung" property="kreditlinie">
  <tr><td><bean:message key="lieferungen.feld.referenz"/></td><td><bean:write name="aktuelle_lieferung" property="kreditlinie.darstellung"/></td></tr>
  </logic:present>
  <logic:notEqual name="aktuelle_lieferung" property="ueberLieferungFK" value="0">
  <tr><td><bean:message key="lieferungen.feld.ueberlieferung"/></td><td><bean:write name="aktuelle_lieferung" property="ueberLieferungFK"/></td></tr>
  </logic:notEqual>
  <logic:notEqual name="aktuelle_lieferung" property="einreichungFK" value="0">
  <tr><td><bean:message key="lieferungen.feld.einreichung"/></td><td><bean:write name="aktuelle_lieferung" property="einreichungFK"/></td></tr>
  </logic:notEqual>
</table>
</logic:present>
