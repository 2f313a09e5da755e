<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="einreichungen.titel.suche"/></h1>
<p><html:link page="/einreichungen/neu.do"><bean:message key="einreichungen.link.neu"/></html:link></p>
<html:form action="/einreichungen/suche/suchen">
<table>
  <tr><td><bean:message key="einreichungen.feld.id"/></td><td><html:text property="id"/></td></tr>
  <tr><td><bean:message key="einreichungen.feld.partnernummer"/></td><td><html:text property="partnerIdEingabe"/></td></tr>
  <tr><td><bean:message key="einreichungen.feld.partner"/></td>
      <td><html:select property="partnerIdAuswahl">
            <html:option value="0"><bean:message key="einreichungen.auswahl.alle"/></html:option>
            <logic:present name="alle_partner">
              <html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/>
            </logic:present>
          </html:select></td></tr>
  <tr><td><bean:message key="einreichungen.feld.produktgruppe"/></td>
      <td><html:select property="produktgruppeId">
            <html:option value="-1"><bean:message key="einreichungen.auswahl.alle"/></html:option>
            <logic:present name="alle_produktgruppen">
              <html:options collection="alle_produktgruppen" property="id" labelProperty="name"/>
            </logic:present>
          </html:select></td></tr>
  <tr><td><bean:message key="einreichungen.feld.faelligkeit"/></td>
      <td><html:text property="faelligkeitVon" size="10"/> - <html:text property="faelligkeitBis" size="10"/></td></tr>
  <tr><td><bean:message key="einreichungen.feld.bezahlt"/></td>
      <td><html:select property="bezahlt">
            <html:option value="zahlung_alle"><bean:message key="einreichungen.bezahlt.alle"/></html:option>
            <html:option value="zahlung_voll"><bean:message key="einreichungen.bezahlt.voll"/></html:option>
            <html:option value="zahlung_teil"><bean:message key="einreichungen.bezahlt.teil"/></html:option>
            <html:option value="zahlung_nicht"><bean:message key="einreichungen.bezahlt.nicht"/></html:option>
            <html:option value="zahlung_nicht_teil"><bean:message key="einreichungen.bezahlt.nicht_teil"/></html:option>
          </html:select></td></tr>
</table>
<html:submit><bean:message key="einreichungen.button.suchen"/></html:submit>
&nbsp;<html:link page="/einreichungen/suche/reset.do"><bean:message key="einreichungen.link.reset"/></html:link>
</html:form>

<logic:present name="suchergebnis_teilliste">
<table border="1">
  <tr>
    <th><html:link page="/einreichungen/suche/sortieren.do?sortier_parameter=id"><bean:message key="einreichungen.feld.id"/></html:link></th>
    <th><html:link page="/einreichungen/suche/sortieren.do?sortier_parameter=partnerFK"><bean:message key="einreichungen.feld.partnernummer"/></html:link></th>
    <th><html:link page="/einreichungen/suche/sortieren.do?sortier_parameter=partner.name"><bean:message key="einreichungen.feld.partner"/></html:link></th>
    <th><html:link page="/einreichungen/suche/sortieren.do?sortier_parameter=produktgruppe.name"><bean:message key="einreichungen.feld.produktgruppe"/></html:link></th>
    <th><html:link page="/einreichungen/suche/sortieren.do?sortier_parameter=sicherungstyp.name"><bean:message key="einreichungen.feld.sicherungstyp"/></html:link></th>
    <th><html:link page="/einreichungen/suche/sortieren.do?sortier_parameter=wert"><bean:message key="einreichungen.feld.wert"/></html:link></th>
    <th><html:link page="/einreichungen/suche/sortieren.do?sortier_parameter=restzahlung"><bean:message key="einreichungen.feld.restzahlung"/></html:link></th>
    <th><html:link page="/einreichungen/suche/sortieren.do?sortier_parameter=faelligkeit"><bean:message key="einreichungen.feld.faelligkeit"/></html:link></th>
  </tr>
  <logic:iterate id="einreichung" name="suchergebnis_teilliste">
  <tr>
    <td><html:link page="/einreichungen/lesen.do" paramId="id" paramName="einreichung" paramProperty="id"><bean:write name="einreichung" property="id"/></html:link></td>
    <td><bean:write name="einreichung" property="partnerFK"/></td>
    <td><logic:present name="einreichung" property="partner"><bean:write name="einreichung" property="partner.name"/></logic:present></td>
    <td><logic:present name="einreichung" property="produktgruppe"><bean:write name="einreichung" property="produktgruppe.name"/></logic:present></td>
    <td><logic:present name="einreichung" property="sicherungstyp"><bean:write name="einreichung" property="sicherungstyp.name"/></logic:present></td>
    <td><bean:write name="einreichung" property="wertFormatiert"/> <bean:write name="einreichung" property="waehrungFK"/></td>
    <td><bean:write name="einreichung" property="restzahlungFormatiert"/></td>
    <td><bean:write name="einreichung" property="faelligkeitFormatiert"/></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/einreichungen/suche"/></jsp:include>
</logic:present>
</body>
</html:html>
