<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/sicherungen/reiter.jsp"/>
<h1><bean:message key="sicherungen.titel.openaccount.suche"/></h1>
<html:form action="/sicherungen/openaccount/suche/suchen">
<table>
  <tr><td><bean:message key="sicherungen.id"/></td><td><html:text property="id"/></td></tr>
  <tr><td><bean:message key="sicherungen.partner"/></td>
      <td><html:text property="partnerIdEingabe"/>
          <html:select property="partnerIdAuswahl"><html:option value="0">&nbsp;</html:option>
            <html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/></html:select></td></tr>
  <tr><td><bean:message key="sicherungen.openaccount_art"/></td>
      <td><html:select property="artId"><html:option value="0">&nbsp;</html:option>
            <html:options collection="alle_open_account_art" property="id" labelProperty="name"/></html:select></td></tr>
  <tr><td><bean:message key="sicherungen.betrag_eur_von_bis"/></td>
      <td><html:text property="betragVon"/> - <html:text property="betragBis"/></td></tr>
  <tr><td><bean:message key="sicherungen.gueltigkeit_von_bis"/></td>
      <td><html:text property="datumVon"/> - <html:text property="datumBis"/></td></tr>
  <tr><td><bean:message key="sicherungen.freigabe_4_offen"/></td><td><html:checkbox property="freigabeAuswahl" value="1"/></td></tr>
  <tr><td><bean:message key="sicherungen.nur_aktuelle"/></td><td><html:checkbox property="aktuelle"/></td></tr>
</table>
<html:submit><bean:message key="sicherungen.button.suchen"/></html:submit>
<html:link page="/sicherungen/openaccount/suche/reset.do"><bean:message key="sicherungen.button.zuruecksetzen"/></html:link>
<html:link page="/sicherungen/openaccount/neu.do"><bean:message key="sicherungen.button.neu"/></html:link>
</html:form>
<logic:present name="suchergebnis_teilliste">
<table border="1">
  <tr>
    <th><html:link page="/sicherungen/openaccount/suche/sortieren.do?sortier_parameter=id"><bean:message key="sicherungen.id"/></html:link></th>
    <th><html:link page="/sicherungen/openaccount/suche/sortieren.do?sortier_parameter=partner.name"><bean:message key="sicherungen.partner"/></html:link></th>
    <th><html:link page="/sicherungen/openaccount/suche/sortieren.do?sortier_parameter=name"><bean:message key="sicherungen.name"/></html:link></th>
    <th><html:link page="/sicherungen/openaccount/suche/sortieren.do?sortier_parameter=art.name"><bean:message key="sicherungen.openaccount_art"/></html:link></th>
    <th><html:link page="/sicherungen/openaccount/suche/sortieren.do?sortier_parameter=betrag"><bean:message key="sicherungen.betrag"/></html:link></th>
    <th><html:link page="/sicherungen/openaccount/suche/sortieren.do?sortier_parameter=gueltigkeitBis"><bean:message key="sicherungen.gueltigkeit_bis"/></html:link></th>
  </tr>
  <logic:iterate id="o" name="suchergebnis_teilliste">
  <tr>
    <td><html:link page="/sicherungen/openaccount/lesen.do" paramId="id" paramName="o" paramProperty="id"><bean:write name="o" property="id"/></html:link></td>
    <td><bean:write name="o" property="partner.name"/> (<bean:write name="o" property="partnerFK"/>)</td>
    <td><bean:write name="o" property="name"/></td>
    <td><bean:write name="o" property="art.name"/></td>
    <td><bean:write name="o" property="betragFormatiert"/> <bean:write name="o" property="waehrungFK"/></td>
    <td><bean:write name="o" property="gueltigkeitBisFormatiert"/></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/sicherungen/openaccount/suche"/></jsp:include>
</logic:present>
</body>
</html:html>
