<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/sicherungen/reiter.jsp"/>
<h1><bean:message key="sicherungen.titel.garantien.suche"/></h1>
<html:form action="/sicherungen/garantien/suche/suchen">
<table>
  <tr><td><bean:message key="sicherungen.id"/></td><td><html:text property="id"/></td></tr>
  <tr><td><bean:message key="sicherungen.partner"/></td>
      <td><html:text property="partnerIdEingabe"/>
          <html:select property="partnerIdAuswahl"><html:option value="0">&nbsp;</html:option>
            <html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/></html:select></td></tr>
  <tr><td><bean:message key="sicherungen.bank"/></td>
      <td><html:text property="kontrahentenIdEingabe"/>
          <html:select property="kontrahentenIdAuswahl"><html:option value="0">&nbsp;</html:option>
            <html:options collection="alle_kontrahenten" property="id" labelProperty="darstellung"/></html:select></td></tr>
  <tr><td><bean:message key="sicherungen.referenznummer"/></td><td><html:text property="referenznummer"/></td></tr>
  <tr><td><bean:message key="sicherungen.betrag_eur_von_bis"/></td>
      <td><html:text property="betragVon"/> - <html:text property="betragBis"/></td></tr>
  <tr><td><bean:message key="sicherungen.laufzeitende_von_bis"/></td>
      <td><html:text property="laufzeitVon"/> - <html:text property="laufzeitBis"/></td></tr>
  <tr><td><bean:message key="sicherungen.freigabe_4_offen"/></td><td><html:checkbox property="freigabeAuswahl" value="1"/></td></tr>
  <tr><td><bean:message key="sicherungen.garantieurkunde"/></td><td><html:checkbox property="garantieUrkunde"/></td></tr>
  <tr><td><bean:message key="sicherungen.nur_aktuelle"/></td><td><html:checkbox property="aktuelle"/></td></tr>
</table>
<html:submit><bean:message key="sicherungen.button.suchen"/></html:submit>
<html:link page="/sicherungen/garantien/suche/reset.do"><bean:message key="sicherungen.button.zuruecksetzen"/></html:link>
<html:link page="/sicherungen/garantien/neu.do"><bean:message key="sicherungen.button.neu"/></html:link>
</html:form>
<logic:present name="suchergebnis_teilliste">
<table border="1">
  <tr>
    <th><html:link page="/sicherungen/garantien/suche/sortieren.do?sortier_parameter=id"><bean:message key="sicherungen.id"/></html:link></th>
    <th><html:link page="/sicherungen/garantien/suche/sortieren.do?sortier_parameter=partner.name"><bean:message key="sicherungen.partner"/></html:link></th>
    <th><html:link page="/sicherungen/garantien/suche/sortieren.do?sortier_parameter=referenzNummer"><bean:message key="sicherungen.referenznummer"/></html:link></th>
    <th><html:link page="/sicherungen/garantien/suche/sortieren.do?sortier_parameter=kontrahent.name"><bean:message key="sicherungen.bank"/></html:link></th>
    <th><html:link page="/sicherungen/garantien/suche/sortieren.do?sortier_parameter=betrag"><bean:message key="sicherungen.betrag"/></html:link></th>
    <th><html:link page="/sicherungen/garantien/suche/sortieren.do?sortier_parameter=laufzeitBis"><bean:message key="sicherungen.laufzeit_bis"/></html:link></th>
  </tr>
  <logic:iterate id="g" name="suchergebnis_teilliste">
  <tr>
    <td><html:link page="/sicherungen/garantien/lesen.do" paramId="id" paramName="g" paramProperty="id"><bean:write name="g" property="id"/></html:link></td>
    <td><bean:write name="g" property="partner.name"/> (<bean:write name="g" property="partnerFK"/>)</td>
    <td><bean:write name="g" property="referenzNummer"/></td>
    <td><bean:write name="g" property="kontrahent.name"/></td>
    <td><bean:write name="g" property="betragFormatiert"/> <bean:write name="g" property="waehrungFK"/></td>
    <td><bean:write name="g" property="laufzeitBisFormatiert"/></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/sicherungen/garantien/suche"/></jsp:include>
</logic:present>
</body>
</html:html>
