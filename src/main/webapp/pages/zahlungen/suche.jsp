<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="zahlungen.titel.suche"/></h1>
<html:form action="/zahlungen/suche/suchen">
<table>
  <tr><td><bean:message key="zahlungen.partnernummer"/></td><td><html:text property="partnerIdEingabe"/></td></tr>
  <tr><td><bean:message key="zahlungen.partner"/></td>
      <td><html:select property="partnerIdAuswahl">
            <html:option value="0"><bean:message key="zahlungen.alle"/></html:option>
            <logic:present name="alle_partner"><html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/></logic:present>
          </html:select></td></tr>
  <tr><td><bean:message key="zahlungen.datum_von"/></td><td><html:text property="datumVon"/></td></tr>
  <tr><td><bean:message key="zahlungen.datum_bis"/></td><td><html:text property="datumBis"/></td></tr>
  <tr><td><bean:message key="zahlungen.einreichungsnummer"/></td><td><html:text property="einreichungsnummer"/></td></tr>
  <tr><td><bean:message key="zahlungen.typ"/></td>
      <td><html:select property="typId">
            <html:option value="0"><bean:message key="zahlungen.alle"/></html:option>
            <logic:present name="alle_zahlungstypen"><html:options collection="alle_zahlungstypen" property="id" labelProperty="name"/></logic:present>
          </html:select></td></tr>
</table>
<html:submit><bean:message key="zahlungen.button.suchen"/></html:submit>
</html:form>
<p><html:link page="/zahlungen/suche/reset.do"><bean:message key="zahlungen.button.reset"/></html:link>
&nbsp;<html:link page="/zahlungen/neu.do"><bean:message key="zahlungen.button.neu"/></html:link></p>

<logic:present name="suchergebnis_teilliste">
<table border="1">
  <tr>
    <th><html:link page="/zahlungen/suche/sortieren.do?sortier_parameter=id"><bean:message key="zahlungen.nummer"/></html:link></th>
    <th><html:link page="/zahlungen/suche/sortieren.do?sortier_parameter=datum"><bean:message key="zahlungen.datum"/></html:link></th>
    <th><bean:message key="zahlungen.partner"/></th>
    <th><html:link page="/zahlungen/suche/sortieren.do?sortier_parameter=einreichungFK"><bean:message key="zahlungen.einreichungsnummer"/></html:link></th>
    <th><html:link page="/zahlungen/suche/sortieren.do?sortier_parameter=typFK"><bean:message key="zahlungen.typ"/></html:link></th>
    <th><html:link page="/zahlungen/suche/sortieren.do?sortier_parameter=betrag"><bean:message key="zahlungen.betrag"/></html:link></th>
    <th><html:link page="/zahlungen/suche/sortieren.do?sortier_parameter=waehrungFK"><bean:message key="zahlungen.waehrung"/></html:link></th>
    <th><bean:message key="zahlungen.kurs"/></th>
  </tr>
  <logic:iterate id="zahlung" name="suchergebnis_teilliste">
  <tr>
    <td><html:link page="/zahlungen/lesen.do" paramId="id" paramName="zahlung" paramProperty="id"><bean:write name="zahlung" property="id"/></html:link></td>
    <td><bean:write name="zahlung" property="datumFormatiert"/></td>
    <td><logic:notEmpty name="zahlung" property="einreichung"><bean:write name="zahlung" property="einreichung.partner.partnernummer"/> <bean:write name="zahlung" property="einreichung.partner.name"/></logic:notEmpty></td>
    <td><bean:write name="zahlung" property="einreichungFK"/></td>
    <td><bean:write name="zahlung" property="typ.name"/></td>
    <td><bean:write name="zahlung" property="betragFormatiert"/></td>
    <td><bean:write name="zahlung" property="waehrungFK"/></td>
    <td><bean:write name="zahlung" property="kursFormatiert"/></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/zahlungen/suche"/></jsp:include>
</logic:present>
</body>
</html:html>
