<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- J13 Kontrahentensuche: Suchmaske und Ergebnisliste (Mütter gefolgt von ihren Töchtern) --%>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="kontrahent.suche.titel"/></h1>
<html:form action="/kontrahent/suche/suchen">
<table>
  <tr><td><bean:message key="kontrahent.nummer"/></td><td><html:text property="id"/></td></tr>
  <tr><td><bean:message key="kontrahent.name"/></td><td><html:text property="name"/></td></tr>
  <tr><td><bean:message key="kontrahent.ort"/></td><td><html:text property="ort"/></td></tr>
  <tr><td><bean:message key="kontrahent.mutter"/></td><td><html:select property="mutter">
    <html:option value="0"><bean:message key="kontrahent.alle"/></html:option>
    <html:option value="1"><bean:message key="kontrahent.nur_muetter"/></html:option>
    <html:options collection="alle_kontrahenten_mutter" property="id" labelProperty="darstellung"/>
  </html:select></td></tr>
  <tr><td><bean:message key="kontrahent.typ"/></td><td><html:select property="typId">
    <html:option value="0"><bean:message key="kontrahent.alle"/></html:option>
    <html:options collection="alle_kontrahenten_typen" property="id" labelProperty="name"/>
  </html:select></td></tr>
  <tr><td><bean:message key="kontrahent.status"/></td><td><html:select property="statusId">
    <html:option value="0"><bean:message key="kontrahent.alle"/></html:option>
    <html:options collection="alle_kontrahenten_status" property="status" labelProperty="name"/>
  </html:select></td></tr>
  <tr><td><bean:message key="kontrahent.land"/></td><td><html:select property="landId">
    <html:option value="0"><bean:message key="kontrahent.alle"/></html:option>
    <html:options collection="alle_laender" property="isoCode" labelProperty="name"/>
  </html:select></td></tr>
  <tr><td><bean:message key="kontrahent.rechtliche_situation"/></td><td><html:select property="rechtlicheSituationId">
    <html:option value="0"><bean:message key="kontrahent.alle"/></html:option>
    <html:options collection="alle_rechtlichen_situationen" property="id" labelProperty="name"/>
  </html:select></td></tr>
</table>
<html:submit><bean:message key="kontrahent.button.suchen"/></html:submit>
</html:form>
<p><html:link page="/kontrahent/suche/reset.do"><bean:message key="kontrahent.button.zuruecksetzen"/></html:link>
&nbsp;<html:link page="/kontrahent/neu.do"><bean:message key="kontrahent.button.neu"/></html:link></p>

<logic:present name="suchergebnis_teilliste">
<table border="1">
  <tr>
    <th><html:link page="/kontrahent/suche/sortieren.do?sortier_parameter=id"><bean:message key="kontrahent.nummer"/></html:link></th>
    <th><html:link page="/kontrahent/suche/sortieren.do?sortier_parameter=name"><bean:message key="kontrahent.name"/></html:link></th>
    <th><html:link page="/kontrahent/suche/sortieren.do?sortier_parameter=ort"><bean:message key="kontrahent.ort"/></html:link></th>
    <th><html:link page="/kontrahent/suche/sortieren.do?sortier_parameter=land.name"><bean:message key="kontrahent.land"/></html:link></th>
    <th><html:link page="/kontrahent/suche/sortieren.do?sortier_parameter=typ.name"><bean:message key="kontrahent.typ"/></html:link></th>
    <th><html:link page="/kontrahent/suche/sortieren.do?sortier_parameter=status.name"><bean:message key="kontrahent.status"/></html:link></th>
    <th><html:link page="/kontrahent/suche/sortieren.do?sortier_parameter=mutterFK"><bean:message key="kontrahent.mutter"/></html:link></th>
    <th><html:link page="/kontrahent/suche/sortieren.do?sortier_parameter=internesLimit"><bean:message key="kontrahent.internes_limit"/></html:link></th>
  </tr>
  <logic:iterate id="kontrahent" name="suchergebnis_teilliste">
  <tr>
    <td><html:link page="/kontrahent/lesen.do" paramId="id" paramName="kontrahent" paramProperty="id"><bean:write name="kontrahent" property="id"/></html:link></td>
    <td><bean:write name="kontrahent" property="name"/></td>
    <td><bean:write name="kontrahent" property="ort"/></td>
    <td><bean:write name="kontrahent" property="land.name"/></td>
    <td><bean:write name="kontrahent" property="typ.name"/></td>
    <td><bean:write name="kontrahent" property="status.name"/></td>
    <td><bean:write name="kontrahent" property="mutterFK"/></td>
    <td><bean:write name="kontrahent" property="internesLimitFormatiert"/> <bean:write name="kontrahent" property="waehrungFK"/></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/kontrahent/suche"/></jsp:include>
</logic:present>
</body>
</html:html>
