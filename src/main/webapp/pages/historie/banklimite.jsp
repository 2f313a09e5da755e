<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- History of the bank limits (J25) --%>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/historie/reiter.jsp"/>
<h1><bean:message key="historie.titel.banklimite"/></h1>
<html:form action="/benutzer/historie/banklimite/suchen">
<table>
  <tr><td><bean:message key="historie.feld.kontrahent_name"/></td><td><html:text property="name"/></td></tr>
  <tr><td><bean:message key="historie.feld.konzernmutter"/></td><td><html:select property="konzernmutterId">
    <html:option value="0"><bean:message key="historie.alle"/></html:option>
    <html:options collection="alle_kontrahenten_mutter" property="id" labelProperty="darstellung"/>
  </html:select></td></tr>
  <tr><td><bean:message key="historie.feld.betrag_von"/></td><td><html:text property="betragVon"/></td></tr>
  <tr><td><bean:message key="historie.feld.betrag_bis"/></td><td><html:text property="betragBis"/></td></tr>
  <tr><td><bean:message key="historie.feld.datum_von"/></td><td><html:text property="datumVon"/></td></tr>
  <tr><td><bean:message key="historie.feld.datum_bis"/></td><td><html:text property="datumBis"/></td></tr>
</table>
<html:submit><bean:message key="historie.button.suchen"/></html:submit>
&nbsp;<html:link page="/benutzer/historie/banklimite/reset.do"><bean:message key="historie.button.reset"/></html:link>
</html:form>
<logic:present name="suchergebnis_teilliste">
<p><bean:message key="historie.legende"/></p>
<table border="1">
  <tr>
    <th><html:link page="/benutzer/historie/banklimite/sortieren.do?sortier_parameter=caktion"><bean:message key="historie.spalte.aktion"/></html:link></th>
    <th><html:link page="/benutzer/historie/banklimite/sortieren.do?sortier_parameter=id"><bean:message key="historie.spalte.kontrahent"/></html:link></th>
    <th><html:link page="/benutzer/historie/banklimite/sortieren.do?sortier_parameter=name"><bean:message key="historie.spalte.name"/></html:link></th>
    <th><html:link page="/benutzer/historie/banklimite/sortieren.do?sortier_parameter=ort"><bean:message key="historie.spalte.ort"/></html:link></th>
    <th><html:link page="/benutzer/historie/banklimite/sortieren.do?sortier_parameter=land"><bean:message key="historie.spalte.land"/></html:link></th>
    <th><html:link page="/benutzer/historie/banklimite/sortieren.do?sortier_parameter=konzernmutterId"><bean:message key="historie.spalte.konzernmutter"/></html:link></th>
    <th><html:link page="/benutzer/historie/banklimite/sortieren.do?sortier_parameter=statusName"><bean:message key="historie.spalte.kontrahentstatus"/></html:link></th>
    <th><html:link page="/benutzer/historie/banklimite/sortieren.do?sortier_parameter=internesLimit"><bean:message key="historie.spalte.limit"/></html:link></th>
    <th><html:link page="/benutzer/historie/banklimite/sortieren.do?sortier_parameter=erfasserNachname"><bean:message key="historie.spalte.geaendert_von"/></html:link></th>
    <th><html:link page="/benutzer/historie/banklimite/sortieren.do?sortier_parameter=erfasserDatum"><bean:message key="historie.spalte.geaendert_am"/></html:link></th>
  </tr>
  <logic:iterate id="zeile" name="suchergebnis_teilliste">
  <tr>
    <td><bean:write name="zeile" property="caktion"/></td>
    <td><bean:write name="zeile" property="id"/></td>
    <td><bean:write name="zeile" property="name"/></td>
    <td><bean:write name="zeile" property="ort"/></td>
    <td><bean:write name="zeile" property="land"/></td>
    <td><bean:write name="zeile" property="konzernmutterId"/></td>
    <td><bean:write name="zeile" property="statusName"/></td>
    <td><bean:write name="zeile" property="internesLimitFormatiert"/></td>
    <td><bean:write name="zeile" property="erfasserName"/></td>
    <td><bean:write name="zeile" property="erfasserDatumFormatiert"/></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/benutzer/historie/banklimite"/></jsp:include>
</logic:present>
</body>
</html:html>
