<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="lieferungen.titel.teilung"/></h1>
<p><html:link page="/lieferungen/suche/anzeigen.do"><bean:message key="lieferungen.link.suche"/></html:link></p>
<logic:present name="aktuelle_referenz_lieferung">
<table>
  <tr><td><bean:message key="lieferungen.feld.ueberlieferung"/></td>
      <td><html:link page="/lieferungen/lesen.do" paramId="id" paramName="aktuelle_referenz_lieferung" paramProperty="id"><bean:write name="aktuelle_referenz_lieferung" property="id"/></html:link>
          <bean:write name="aktuelle_referenz_lieferung" property="referenzVertrieb"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.anzahl"/></td><td><bean:write name="aktuelle_referenz_lieferung" property="anzahl"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.wert"/></td>
      <td><bean:write name="aktuelle_referenz_lieferung" property="betragFormatiert"/> <bean:write name="aktuelle_referenz_lieferung" property="waehrungFK"/></td></tr>
</table>
</logic:present>
<h2><bean:message key="lieferungen.titel.teillieferung"/></h2>
<jsp:include page="/pages/lieferungen/kopf.jsp"/>
<html:form action="/lieferungen/teilungspeichern">
<table>
  <tr><td><bean:message key="lieferungen.feld.referenzvertrieb"/></td><td><html:text property="referenzVertrieb"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.anzahl"/></td><td><html:text property="anzahl"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.wert"/></td><td><html:text property="wert"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.etd"/></td><td><html:text property="etd" size="10"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.eta"/></td><td><html:text property="eta" size="10"/></td></tr>
  <tr><td><bean:message key="lieferungen.feld.bemerkung"/></td><td><html:textarea property="bemerkung" rows="2" cols="50"/></td></tr>
</table>
<html:submit><bean:message key="lieferungen.button.teilungspeichern"/></html:submit>
</html:form>
</body>
</html:html>
