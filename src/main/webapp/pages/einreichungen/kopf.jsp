<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- Daten der aktuellen Einreichung (Session "aktuelle_einreichung"), soweit schon bestimmt --%>
<logic:present name="aktuelle_einreichung">
<table>
  <logic:notEqual name="aktuelle_einreichung" property="id" value="0">
  <tr><td><bean:message key="einreichungen.feld.id"/></td><td><bean:write name="aktuelle_einreichung" property="id"/></td></tr>
  </logic:notEqual>
  <tr><td><bean:message key="einreichungen.feld.partner"/></td>
      <td><bean:write name="aktuelle_einreichung" property="partnerFK"/>
          <logic:present name="aktuelle_einreichung" property="partner"><bean:write name="aktuelle_einreichung" property="partner.name"/></logic:present></td></tr>
  <logic:present name="aktuelle_einreichung" property="sicherungstyp">
  <tr><td><bean:message key="einreichungen.feld.sicherungstyp"/></td><td><bean:write name="aktuelle_einreichung" property="sicherungstyp.name"/></td></tr>
  </logic:present>
  <logic:present name="aktuelle_einreichung" property="produktgruppe">
  <tr><td><bean:message key="einreichungen.feld.produktgruppe"/></td><td><bean:write name="aktuelle_einreichung" property="produktgruppe.name"/></td></tr>
  </logic:present>
  <logic:present name="aktuelle_einreichung" property="garantieZeile">
  <tr><td><bean:message key="einreichungen.feld.referenz"/></td><td><bean:write name="aktuelle_einreichung" property="garantieZeile.darstellung"/></td></tr>
  </logic:present>
  <logic:present name="aktuelle_einreichung" property="akkreditiv">
  <tr><td><bean:message key="einreichungen.feld.referenz"/></td><td><bean:write name="aktuelle_einreichung" property="akkreditiv.darstellung"/></td></tr>
  </logic:present>
  <logic:present name="aktuelle_einreichung" property="openaccount">
  <tr><td><bean:message key="einreichungen.feld.referenz"/></td><td><bean:write name="aktuelle_einreichung" property="openaccount.darstellung"/></td></tr>
  </logic:present>
  <logic:present name="aktuelle_einreichung" property="kreditlinie">
  <tr><td><bean:message key="einreichungen.feld.referenz"/></td><td><bean:write name="aktuelle_einreichung" property="kreditlinie.darstellung"/></td></tr>
  </logic:present>
</table>
</logic:present>
