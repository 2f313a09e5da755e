<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/sicherungen/reiter.jsp"/>
<logic:present name="aktueller_openaccount">
<h1><bean:message key="sicherungen.titel.openaccount"/> <bean:write name="aktueller_openaccount" property="id"/></h1>
<html:form action="/sicherungen/openaccount/speichern">
<table>
  <tr><td><bean:message key="sicherungen.partner"/></td>
      <td><bean:write name="aktueller_openaccount" property="partner.name"/> (<bean:write name="aktueller_openaccount" property="partnerFK"/>)</td></tr>
<%@ include file="felder.jspf" %>
  <tr><td><bean:message key="sicherungen.freigabe_4"/></td><td><bean:write name="openaccountForm" property="freigabe4"/></td></tr>
</table>
<html:submit><bean:message key="sicherungen.button.speichern"/></html:submit>
</html:form>
<p>
  <html:link page="/sicherungen/openaccount/freigabe4.do"><bean:message key="sicherungen.button.freigabe_4"/></html:link> |
  <html:link page="/sicherungen/openaccount/loeschen.do"><bean:message key="sicherungen.button.loeschen"/></html:link> |
  <html:link page="/sicherungen/openaccount/neu.do"><bean:message key="sicherungen.button.neu"/></html:link>
</p>
</logic:present>
<logic:notPresent name="aktueller_openaccount">
<h1><bean:message key="sicherungen.titel.openaccount.neu"/></h1>
<html:form action="/sicherungen/openaccount/hinzufuegen">
<table>
  <tr><td><bean:message key="sicherungen.partner"/></td>
      <td><html:select property="partnerId"><html:options collection="alle_partner_mit_openaccount" property="partnernummer" labelProperty="darstellung"/></html:select>
          <html:submit onclick="<%= \"this.form.action='\" + request.getContextPath() + \"/sicherungen/openaccount/neu.do'\" %>"><bean:message key="sicherungen.button.partner_waehlen"/></html:submit></td></tr>
<%@ include file="felder.jspf" %>
</table>
<html:submit><bean:message key="sicherungen.button.hinzufuegen"/></html:submit>
</html:form>
</logic:notPresent>
</body>
</html:html>
