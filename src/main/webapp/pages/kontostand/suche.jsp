<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="kontostand.titel.suche"/></h1>
<html:form action="/kontostand/suche/suchen">
<table>
  <tr><td><bean:message key="kontostand.partnernummer"/></td><td><html:text property="partnerIdEingabe"/></td></tr>
  <tr><td><bean:message key="kontostand.partner"/></td>
      <td><html:select property="partnerIdAuswahl">
            <html:option value="0"><bean:message key="kontostand.alle"/></html:option>
            <logic:present name="alle_partner"><html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/></logic:present>
          </html:select></td></tr>
  <tr><td><bean:message key="kontostand.datum_von"/></td><td><html:text property="datumVon"/></td></tr>
  <tr><td><bean:message key="kontostand.datum_bis"/></td><td><html:text property="datumBis"/></td></tr>
</table>
<html:submit><bean:message key="kontostand.button.suchen"/></html:submit>
</html:form>
<p><html:link page="/kontostand/suche/reset.do"><bean:message key="kontostand.button.reset"/></html:link></p>

<logic:present name="suchergebnis_teilliste">
<table border="1">
  <tr>
    <th><html:link page="/kontostand/suche/sortieren.do?sortier_parameter=partnerFK"><bean:message key="kontostand.partnernummer"/></html:link></th>
    <th><html:link page="/kontostand/suche/sortieren.do?sortier_parameter=partner.name"><bean:message key="kontostand.partner"/></html:link></th>
    <th><html:link page="/kontostand/suche/sortieren.do?sortier_parameter=datum"><bean:message key="kontostand.datum"/></html:link></th>
    <th><html:link page="/kontostand/suche/sortieren.do?sortier_parameter=betrag"><bean:message key="kontostand.betrag"/></html:link></th>
  </tr>
  <logic:iterate id="kontostand" name="suchergebnis_teilliste">
  <tr>
    <td><bean:write name="kontostand" property="partnerFK"/></td>
    <td><logic:notEmpty name="kontostand" property="partner"><bean:write name="kontostand" property="partner.name"/></logic:notEmpty></td>
    <td><bean:write name="kontostand" property="datumFormatiert"/></td>
    <td><bean:write name="kontostand" property="betragFormatiert"/></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/kontostand/suche"/></jsp:include>
</logic:present>
</body>
</html:html>
