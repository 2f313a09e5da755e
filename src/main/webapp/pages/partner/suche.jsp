<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="partner.titel.suche"/></h1>
<bean:define id="benutzerRegionen" name="angemeldeter_benutzer" property="regionen"/>
<html:form action="/partner/suche/suchen">
<table>
  <tr><td><bean:message key="partner.label.partnernummer"/></td><td><html:text property="partnernummer"/></td></tr>
  <tr><td><bean:message key="partner.label.partnername"/></td><td><html:text property="partnername"/></td></tr>
  <tr><td><bean:message key="partner.label.typ"/></td>
      <td><html:select property="partnertypId"><html:option value="0"><bean:message key="partner.label.alle"/></html:option>
          <html:options collection="alle_partnertypen" property="id" labelProperty="name"/></html:select></td></tr>
  <tr><td><bean:message key="partner.label.land"/></td>
      <td><html:select property="landId"><html:option value=""><bean:message key="partner.label.alle"/></html:option>
          <html:options collection="alle_laender" property="isoCode" labelProperty="name"/></html:select></td></tr>
  <tr><td><bean:message key="partner.label.region"/></td>
      <td><html:select property="region"><html:option value=""><bean:message key="partner.label.alle"/></html:option>
          <html:options collection="benutzerRegionen" property="key" labelProperty="name"/></html:select></td></tr>
  <tr><td><bean:message key="partner.label.status"/></td>
      <td><html:select property="statusId"><html:option value=""><bean:message key="partner.label.alle"/></html:option>
          <html:options collection="alle_partner_status" property="status" labelProperty="name"/></html:select></td></tr>
  <tr><td><bean:message key="partner.label.betreuung"/></td>
      <td><html:select property="betreuungId"><html:option value=""><bean:message key="partner.label.alle"/></html:option>
          <html:options collection="alle_benutzer" property="userId" labelProperty="fullName"/></html:select></td></tr>
</table>
<html:submit><bean:message key="partner.button.suchen"/></html:submit>
</html:form>
<p><html:link page="/partner/suche/reset.do"><bean:message key="partner.button.zuruecksetzen"/></html:link>
&nbsp;<html:link page="/partner/vertriebsinformationen/neu.do"><bean:message key="partner.button.neuer_partner"/></html:link></p>

<logic:present name="suchergebnis_teilliste">
<table border="1">
  <tr>
    <th><html:link page="/partner/suche/sortieren.do?sortier_parameter=partnernummer"><bean:message key="partner.label.partnernummer"/></html:link></th>
    <th><html:link page="/partner/suche/sortieren.do?sortier_parameter=name"><bean:message key="partner.label.partnername"/></html:link></th>
    <th><html:link page="/partner/suche/sortieren.do?sortier_parameter=typ.name"><bean:message key="partner.label.typ"/></html:link></th>
    <th><html:link page="/partner/suche/sortieren.do?sortier_parameter=standardAdresse.land.name"><bean:message key="partner.label.land"/></html:link></th>
    <th><html:link page="/partner/suche/sortieren.do?sortier_parameter=region.name"><bean:message key="partner.label.region"/></html:link></th>
    <th><html:link page="/partner/suche/sortieren.do?sortier_parameter=status.name"><bean:message key="partner.label.status"/></html:link></th>
  </tr>
  <logic:iterate id="partner" name="suchergebnis_teilliste">
  <tr>
    <td><html:link page="/partner/vertriebsinformationen/lesen.do" paramId="id" paramName="partner" paramProperty="partnernummer"><bean:write name="partner" property="partnernummer"/></html:link></td>
    <td><bean:write name="partner" property="name"/></td>
    <td><bean:write name="partner" property="typ.name"/></td>
    <td><bean:write name="partner" property="standardAdresse.land.name"/></td>
    <td><bean:write name="partner" property="region.name"/></td>
    <td><bean:write name="partner" property="status.name"/></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/partner/suche"/></jsp:include>
</logic:present>
</body>
</html:html>
