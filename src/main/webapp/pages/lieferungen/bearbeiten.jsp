<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%@ taglib uri="/tfis" prefix="tfis" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="lieferungen.titel.bearbeiten"/></h1>
<p><html:link page="/lieferungen/suche/anzeigen.do"><bean:message key="lieferungen.link.suche"/></html:link>
&nbsp;<html:link page="/lieferungen/neu.do"><bean:message key="lieferungen.link.neu"/></html:link></p>
<jsp:include page="/pages/lieferungen/kopf.jsp"/>
<logic:present name="aktuelle_lieferung">
<table>
  <tr><td><bean:message key="lieferungen.feld.betrag_mit_zinsen"/></td>
      <td><bean:write name="aktuelle_lieferung" property="betragMitZinsenFormatiert"/>
          (<bean:message key="lieferungen.feld.zinsbetrag"/> <bean:write name="aktuelle_lieferung" property="zinsbetragFormatiert"/>)</td></tr>
</table>
<html:form action="/lieferungen/pruefung">
<table>
  <tr><td><bean:message key="lieferungen.feld.referenzvertrieb"/></td><td><html:text property="referenzVertrieb"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.anzahl"/></td><td><html:text property="anzahl"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.wert"/></td><td><html:text property="wert"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.etd"/></td><td><html:text property="etd" size="10"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.eta"/></td><td><html:text property="eta" size="10"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.bemerkung"/></td><td><html:textarea property="bemerkung" rows="2" cols="50"/></td></tr>
  <logic:present name="begruendung_vorhanden">
  <tr><td><bean:message key="lieferungen.feld.begruendung_bisher"/></td><td><bean:write name="aktuelle_lieferung" property="begruendung"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.begruendung"/></td><td><html:textarea property="begruendung" rows="2" cols="50"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.mailsend"/></td><td><html:checkbox property="mailsend"/></td></tr>
  </logic:present>
</table>
<html:submit><bean:message key="lieferungen.button.pruefung"/></html:submit>
<input type="submit" formaction="<html:rewrite page="/lieferungen/freigabev.do"/>" value="<bean:message key="lieferungen.button.freigabev"/>">
<input type="submit" formaction="<html:rewrite page="/lieferungen/blockierung.do"/>" value="<bean:message key="lieferungen.button.blockierung"/>">
<logic:notEqual name="aktuelle_lieferung" property="id" value="0">
<input type="submit" formaction="<html:rewrite page="/lieferungen/speichern.do"/>" value="<bean:message key="lieferungen.button.speichern"/>">
<tfis:checkPermission key="button.lieferung.freigabe_f">
<input type="submit" formaction="<html:rewrite page="/lieferungen/freigabef.do"/>" value="<bean:message key="lieferungen.button.freigabef"/>">
<input type="submit" formaction="<html:rewrite page="/lieferungen/ablehnungf.do"/>" value="<bean:message key="lieferungen.button.ablehnungf"/>">
</tfis:checkPermission>
<input type="submit" formaction="<html:rewrite page="/lieferungen/storno.do"/>" value="<bean:message key="lieferungen.button.storno"/>">
<input type="submit" formaction="<html:rewrite page="/lieferungen/teilung.do"/>" value="<bean:message key="lieferungen.button.teilung"/>">
</logic:notEqual>
</html:form>
</logic:present>
</body>
</html:html>
