<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/sicherungen/reiter.jsp"/>
<logic:present name="aktuelle_kreditlinie">
<h1><bean:message key="sicherungen.titel.bmwbankkreditlinie"/> <bean:write name="aktuelle_kreditlinie" property="id"/></h1>
<html:form action="/sicherungen/bmwbankkreditlinie/speichern">
<table>
  <tr><td><bean:message key="sicherungen.partner"/></td>
      <td><bean:write name="aktuelle_kreditlinie" property="partner.name"/> (<bean:write name="aktuelle_kreditlinie" property="partnerFK"/>)</td></tr>
  <tr><td><bean:message key="sicherungen.bank"/></td><td><bean:write name="aktuelle_kreditlinie" property="kontrahentFK"/></td></tr>
  <tr><td><bean:message key="sicherungen.kreditlinietyp"/></td><td><bean:write name="aktuelle_kreditlinie" property="typ.name"/></td></tr>
<%@ include file="felder.jspf" %>
  <tr><td><bean:message key="sicherungen.freigabe_4"/></td><td><bean:write name="bmwBankKreditlinieForm" property="freigabe4"/></td></tr>
</table>
<html:submit><bean:message key="sicherungen.button.speichern"/></html:submit>
</html:form>
<p>
  <html:link page="/sicherungen/bmwbankkreditlinie/freigabe4.do"><bean:message key="sicherungen.button.freigabe_4"/></html:link> |
  <html:link page="/sicherungen/bmwbankkreditlinie/loeschen.do"><bean:message key="sicherungen.button.loeschen"/></html:link> |
  <html:link page="/sicherungen/bmwbankkreditlinie/neu.do"><bean:message key="sicherungen.button.neu"/></html:link>
</p>
</logic:present>
<logic:notPresent name="aktuelle_kreditlinie">
<h1><bean:message key="sicherungen.titel.bmwbankkreditlinie.neu"/></h1>
<html:form action="/sicherungen/bmwbankkreditlinie/hinzufuegen">
<table>
  <tr><td><bean:message key="sicherungen.partner"/></td>
      <td><html:select property="partnerId"><html:options collection="alle_partner_mit_bmwbankkreditlinie" property="partnernummer" labelProperty="darstellung"/></html:select></td></tr>
  <tr><td><bean:message key="sicherungen.bank"/></td>
      <td><html:select property="bankId"><html:options collection="bmw_bank" property="id" labelProperty="name"/></html:select></td></tr>
  <tr><td><bean:message key="sicherungen.kreditlinietyp"/></td>
      <td><html:select property="kreditlinieTyp"><html:options collection="alle_kreditlinie_typen" property="id" labelProperty="name"/></html:select></td></tr>
<%@ include file="felder.jspf" %>
</table>
<html:submit><bean:message key="sicherungen.button.hinzufuegen"/></html:submit>
</html:form>
</logic:notPresent>
</body>
</html:html>
