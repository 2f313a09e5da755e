<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- History of the users (J24) --%>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/historie/reiter.jsp"/>
<h1><bean:message key="historie.titel.benutzer"/></h1>
<html:form action="/benutzer/historie/benutzer/suchen">
<table>
  <tr><td><bean:message key="historie.feld.qnummer"/></td><td><html:text property="qnummer"/></td></tr>
  <tr><td><bean:message key="historie.feld.nachname"/></td><td><html:text property="nachName"/></td></tr>
  <tr><td><bean:message key="historie.feld.vorname"/></td><td><html:text property="vorName"/></td></tr>
  <tr><td><bean:message key="historie.feld.rolle"/></td><td><html:select property="rolleId">
    <html:option value="0"><bean:message key="historie.alle"/></html:option>
    <html:options collection="alle_rollen" property="id" labelProperty="name"/>
  </html:select></td></tr>
  <tr><td><bean:message key="historie.feld.datum_von"/></td><td><html:text property="datumVon"/></td></tr>
  <tr><td><bean:message key="historie.feld.datum_bis"/></td><td><html:text property="datumBis"/></td></tr>
</table>
<html:submit><bean:message key="historie.button.suchen"/></html:submit>
&nbsp;<html:link page="/benutzer/historie/benutzer/reset.do"><bean:message key="historie.button.reset"/></html:link>
</html:form>
<logic:present name="suchergebnis_teilliste">
<p><bean:message key="historie.legende"/></p>
<table border="1">
  <tr>
    <th><html:link page="/benutzer/historie/benutzer/sortieren.do?sortier_parameter=caktion"><bean:message key="historie.spalte.aktion"/></html:link></th>
    <th><html:link page="/benutzer/historie/benutzer/sortieren.do?sortier_parameter=qnummer"><bean:message key="historie.spalte.benutzer"/></html:link></th>
    <th><html:link page="/benutzer/historie/benutzer/sortieren.do?sortier_parameter=nachname"><bean:message key="historie.spalte.nachname"/></html:link></th>
    <th><html:link page="/benutzer/historie/benutzer/sortieren.do?sortier_parameter=vorname"><bean:message key="historie.spalte.vorname"/></html:link></th>
    <th><html:link page="/benutzer/historie/benutzer/sortieren.do?sortier_parameter=rolle"><bean:message key="historie.spalte.rolle"/></html:link></th>
    <th><html:link page="/benutzer/historie/benutzer/sortieren.do?sortier_parameter=erfasserNachname"><bean:message key="historie.spalte.geaendert_von"/></html:link></th>
    <th><html:link page="/benutzer/historie/benutzer/sortieren.do?sortier_parameter=erfasserDatum"><bean:message key="historie.spalte.geaendert_am"/></html:link></th>
  </tr>
  <logic:iterate id="zeile" name="suchergebnis_teilliste">
  <tr>
    <td><bean:write name="zeile" property="caktion"/></td>
    <td><bean:write name="zeile" property="qnummer"/></td>
    <td><bean:write name="zeile" property="nachname"/></td>
    <td><bean:write name="zeile" property="vorname"/></td>
    <td><bean:write name="zeile" property="rolle"/></td>
    <td><bean:write name="zeile" property="erfasserName"/></td>
    <td><bean:write name="zeile" property="erfasserDatumFormatiert"/></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/benutzer/historie/benutzer"/></jsp:include>
</logic:present>
</body>
</html:html>
