<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/sicherungen/reiter.jsp"/>
<h1><bean:message key="sicherungen.titel.akkreditiv.suche"/></h1>
<html:form action="/sicherungen/akkreditiv/suche/suchen">
<table>
  <tr><td><bean:message key="sicherungen.id"/></td><td><html:text property="id"/></td></tr>
  <tr><td><bean:message key="sicherungen.partner"/></td>
      <td><html:text property="partnerIdEingabe"/>
          <html:select property="partnerIdAuswahl"><html:option value="0">&nbsp;</html:option>
            <html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/></html:select></td></tr>
  <tr><td><bean:message key="sicherungen.bank_bestaetigung"/></td>
      <td><html:text property="kontrahentenIdEingabe"/>
          <html:select property="kontrahentenIdAuswahl"><html:option value="0">&nbsp;</html:option>
            <html:options collection="alle_kontrahenten" property="id" labelProperty="darstellung"/></html:select></td></tr>
  <tr><td><bean:message key="sicherungen.referenznummer"/></td><td><html:text property="referenznummer"/></td></tr>
  <tr><td><bean:message key="sicherungen.betrag_eur_von_bis"/></td>
      <td><html:text property="betragVon"/> - <html:text property="betragBis"/></td></tr>
  <tr><td><bean:message key="sicherungen.gueltigkeit_von_bis"/></td>
      <td><html:text property="gueltigkeitVon"/> - <html:text property="gueltigkeitBis"/></td></tr>
  <tr><td><bean:message key="sicherungen.freigabe_offen"/></td>
      <td><html:select property="freigabeAuswahl">
            <html:option value="0">&nbsp;</html:option>
            <html:option value="1"><bean:message key="sicherungen.freigabe_f"/></html:option>
            <html:option value="2"><bean:message key="sicherungen.freigabe_4"/></html:option>
            <html:option value="3"><bean:message key="sicherungen.freigabe_v"/></html:option>
          </html:select></td></tr>
  <tr><td><bean:message key="sicherungen.nur_aktuelle"/></td><td><html:checkbox property="aktuelle"/></td></tr>
</table>
<html:submit><bean:message key="sicherungen.button.suchen"/></html:submit>
<html:link page="/sicherungen/akkreditiv/suche/reset.do"><bean:message key="sicherungen.button.zuruecksetzen"/></html:link>
<html:link page="/sicherungen/akkreditiv/neu.do"><bean:message key="sicherungen.button.neu"/></html:link>
</html:form>
<logic:present name="suchergebnis_teilliste">
<table border="1">
  <tr>
    <th><html:link page="/sicherungen/akkreditiv/suche/sortieren.do?sortier_parameter=id"><bean:message key="sicherungen.id"/></html:link></th>
    <th><html:link page="/sicherungen/akkreditiv/suche/sortieren.do?sortier_parameter=partner.name"><bean:message key="sicherungen.partner"/></html:link></th>
    <th><html:link page="/sicherungen/akkreditiv/suche/sortieren.do?sortier_parameter=referenznummer"><bean:message key="sicherungen.referenznummer"/></html:link></th>
    <th><html:link page="/sicherungen/akkreditiv/suche/sortieren.do?sortier_parameter=bankBestaetigung.name"><bean:message key="sicherungen.bank_bestaetigung"/></html:link></th>
    <th><html:link page="/sicherungen/akkreditiv/suche/sortieren.do?sortier_parameter=betrag"><bean:message key="sicherungen.betrag"/></html:link></th>
    <th><html:link page="/sicherungen/akkreditiv/suche/sortieren.do?sortier_parameter=gueltigkeit"><bean:message key="sicherungen.gueltigkeit"/></html:link></th>
  </tr>
  <logic:iterate id="a" name="suchergebnis_teilliste">
  <tr>
    <td><html:link page="/sicherungen/akkreditiv/lesen.do" paramId="id" paramName="a" paramProperty="id"><bean:write name="a" property="id"/></html:link></td>
    <td><bean:write name="a" property="partner.name"/> (<bean:write name="a" property="partnerFK"/>)</td>
    <td><bean:write name="a" property="referenznummer"/></td>
    <td><bean:write name="a" property="bankBestaetigung.name"/></td>
    <td><bean:write name="a" property="betragFormatiert"/> <bean:write name="a" property="waehrungFK"/></td>
    <td><bean:write name="a" property="gueltigkeitBisFormatiert"/></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/sicherungen/akkreditiv/suche"/></jsp:include>
</logic:present>
</body>
</html:html>
