<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- J15 Benutzersuche: Suchmaske und Ergebnisliste --%>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<%@ include file="reiter.jspf" %>
<h1><bean:message key="benutzer.suche.titel"/></h1>
<html:form action="/benutzer/suche/suchen">
<table>
  <tr><td><bean:message key="benutzer.qnummer"/></td><td><html:text property="qnummer"/></td></tr>
  <tr><td><bean:message key="benutzer.nachname"/></td><td><html:text property="nachname"/></td></tr>
  <tr><td><bean:message key="benutzer.vorname"/></td><td><html:text property="vorname"/></td></tr>
  <tr><td><bean:message key="benutzer.rolle"/></td><td><html:select property="rollenId">
    <html:option value="0"><bean:message key="benutzer.alle"/></html:option>
    <html:options collection="alle_rollen" property="id" labelProperty="name"/>
  </html:select></td></tr>
  <tr><td><bean:message key="benutzer.region"/></td><td><html:select property="region">
    <html:option value=""><bean:message key="benutzer.alle"/></html:option>
    <html:options collection="alle_regionen" property="key" labelProperty="name"/>
  </html:select></td></tr>
</table>
<html:submit><bean:message key="benutzer.button.suchen"/></html:submit>
</html:form>
<p><html:link page="/benutzer/suche/reset.do"><bean:message key="benutzer.button.zuruecksetzen"/></html:link>
&nbsp;<html:link page="/benutzer/neu.do"><bean:message key="benutzer.button.neu"/></html:link></p>

<logic:present name="suchergebnis_teilliste">
<table border="1">
  <tr>
    <th><html:link page="/benutzer/suche/sortieren.do?sortier_parameter=userId"><bean:message key="benutzer.qnummer"/></html:link></th>
    <th><html:link page="/benutzer/suche/sortieren.do?sortier_parameter=nachname"><bean:message key="benutzer.nachname"/></html:link></th>
    <th><html:link page="/benutzer/suche/sortieren.do?sortier_parameter=vorname"><bean:message key="benutzer.vorname"/></html:link></th>
    <th><html:link page="/benutzer/suche/sortieren.do?sortier_parameter=abteilung"><bean:message key="benutzer.abteilung"/></html:link></th>
    <th><html:link page="/benutzer/suche/sortieren.do?sortier_parameter=rolle.name"><bean:message key="benutzer.rolle"/></html:link></th>
    <th><bean:message key="benutzer.regionen"/></th>
  </tr>
  <logic:iterate id="benutzer" name="suchergebnis_teilliste">
  <tr>
    <td><html:link page="/benutzer/bearbeiten.do" paramId="id" paramName="benutzer" paramProperty="userId"><bean:write name="benutzer" property="userId"/></html:link></td>
    <td><bean:write name="benutzer" property="nachname"/></td>
    <td><bean:write name="benutzer" property="vorname"/></td>
    <td><bean:write name="benutzer" property="abteilung"/></td>
    <td><bean:write name="benutzer" property="rolle.name"/></td>
    <td><logic:iterate id="region" name="benutzer" property="regionen"><bean:write name="region" property="key"/> </logic:iterate></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/benutzer/suche"/></jsp:include>
</logic:present>
</body>
</html:html>
