<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/sicherungen/reiter.jsp"/>
<h1><bean:message key="sicherungen.titel.bmwbankkreditlinie.suche"/></h1>
<html:form action="/sicherungen/bmwbankkreditlinie/suche/suchen">
<table>
  <tr><td><bean:message key="sicherungen.id"/></td><td><html:text property="id"/></td></tr>
  <tr><td><bean:message key="sicherungen.partner"/></td>
      <td><html:text property="partnerIdEingabe"/>
          <html:select property="partnerIdAuswahl"><html:option value="0">&nbsp;</html:option>
            <html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/></html:select></td></tr>
  <tr><td><bean:message key="sicherungen.referenznummer"/></td><td><html:text property="referenznummer"/></td></tr>
  <tr><td><bean:message key="sicherungen.betrag_eur_von_bis"/></td>
      <td><html:text property="betragVon"/> - <html:text property="betragBis"/></td></tr>
  <tr><td><bean:message key="sicherungen.gueltigkeit_von_bis"/></td>
      <td><html:text property="gueltigVon"/> - <html:text property="gueltigBis"/></td></tr>
  <tr><td><bean:message key="sicherungen.wiedervorlage_von_bis"/></td>
      <td><html:text property="wiedervorlageVon"/> - <html:text property="wiedervorlageBis"/></td></tr>
  <tr><td><bean:message key="sicherungen.freigabe_4_offen"/></td><td><html:checkbox property="freigabeAuswahl" value="1"/></td></tr>
</table>
<html:submit><bean:message key="sicherungen.button.suchen"/></html:submit>
<html:link page="/sicherungen/bmwbankkreditlinie/suche/reset.do"><bean:message key="sicherungen.button.zuruecksetzen"/></html:link>
<html:link page="/sicherungen/bmwbankkreditlinie/neu.do"><bean:message key="sicherungen.button.neu"/></html:link>
</html:form>
<logic:present name="suchergebnis_teilliste">
<table border="1">
  <tr>
    <th><html:link page="/sicherungen/bmwbankkreditlinie/suche/sortieren.do?sortier_parameter=id"><bean:message key="sicherungen.id"/></html:link></th>
    <th><html:link page="/sicherungen/bmwbankkreditlinie/suche/sortieren.do?sortier_parameter=partner.name"><bean:message key="sicherungen.partner"/></html:link></th>
    <th><html:link page="/sicherungen/bmwbankkreditlinie/suche/sortieren.do?sortier_parameter=referenzNummer"><bean:message key="sicherungen.referenznummer"/></html:link></th>
    <th><html:link page="/sicherungen/bmwbankkreditlinie/suche/sortieren.do?sortier_parameter=betrag"><bean:message key="sicherungen.betrag"/></html:link></th>
    <th><html:link page="/sicherungen/bmwbankkreditlinie/suche/sortieren.do?sortier_parameter=laufzeitBis"><bean:message key="sicherungen.gueltigkeit_bis"/></html:link></th>
    <th><html:link page="/sicherungen/bmwbankkreditlinie/suche/sortieren.do?sortier_parameter=wiedervorlage"><bean:message key="sicherungen.wiedervorlage"/></html:link></th>
  </tr>
  <logic:iterate id="k" name="suchergebnis_teilliste">
  <tr>
    <td><html:link page="/sicherungen/bmwbankkreditlinie/lesen.do" paramId="id" paramName="k" paramProperty="id"><bean:write name="k" property="id"/></html:link></td>
    <td><bean:write name="k" property="partner.name"/> (<bean:write name="k" property="partnerFK"/>)</td>
    <td><bean:write name="k" property="referenzNummer"/></td>
    <td><bean:write name="k" property="betragFormatiert"/> <bean:write name="k" property="waehrungFK"/></td>
    <td><bean:write name="k" property="laufzeitBisFormatiert"/></td>
    <td><bean:write name="k" property="wiedervorlageFormatiert"/></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/sicherungen/bmwbankkreditlinie/suche"/></jsp:include>
</logic:present>
</body>
</html:html>
