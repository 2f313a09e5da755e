<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- History of the exchange rates (J23); the action searches USD for the value 0 and EUR for any other --%>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/historie/reiter.jsp"/>
<h1><bean:message key="historie.titel.kurse"/></h1>
<html:form action="/benutzer/historie/kurse/suchen">
<table>
  <tr><td><bean:message key="historie.feld.waehrung"/></td><td><html:select property="waehrungId">
    <html:option value="0">USD</html:option>
    <html:option value="1">EUR</html:option>
  </html:select></td></tr>
  <tr><td><bean:message key="historie.feld.kursdatum_von"/></td><td><html:text property="datumVon"/></td></tr>
  <tr><td><bean:message key="historie.feld.kursdatum_bis"/></td><td><html:text property="datumBis"/></td></tr>
</table>
<html:submit><bean:message key="historie.button.suchen"/></html:submit>
&nbsp;<html:link page="/benutzer/historie/kurse/reset.do"><bean:message key="historie.button.reset"/></html:link>
</html:form>
<logic:present name="suchergebnis_teilliste">
<table border="1">
  <tr>
    <th><html:link page="/benutzer/historie/kurse/sortieren.do?sortier_parameter=waehrung"><bean:message key="historie.spalte.waehrung"/></html:link></th>
    <th><html:link page="/benutzer/historie/kurse/sortieren.do?sortier_parameter=kursDatum"><bean:message key="historie.spalte.kursdatum"/></html:link></th>
    <th><html:link page="/benutzer/historie/kurse/sortieren.do?sortier_parameter=euroKurs"><bean:message key="historie.spalte.kurs"/></html:link></th>
    <th><html:link page="/benutzer/historie/kurse/sortieren.do?sortier_parameter=erfasserDatum"><bean:message key="historie.spalte.geaendert_am"/></html:link></th>
  </tr>
  <logic:iterate id="zeile" name="suchergebnis_teilliste">
  <tr>
    <td><bean:write name="zeile" property="waehrung"/></td>
    <td><bean:write name="zeile" property="kursDatumFormatiert"/></td>
    <td><bean:write name="zeile" property="euroKursFormatiert"/></td>
    <td><bean:write name="zeile" property="erfasserDatumFormatiert"/></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/benutzer/historie/kurse"/></jsp:include>
</logic:present>
</body>
</html:html>
