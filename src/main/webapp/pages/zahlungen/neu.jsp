<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="zahlungen.titel.neu"/></h1>
<html:form action="/zahlungen/leseeinreichungen">
  <bean:message key="zahlungen.partner"/>
  <html:select property="partnerId">
    <logic:present name="alle_partner"><html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/></logic:present>
  </html:select>
  <html:submit><bean:message key="zahlungen.button.einreichungen"/></html:submit>
</html:form>

<logic:present name="alle_partner_einreichungen">
<html:form action="/zahlungen/hinzufuegen">
<html:hidden property="typId" value="MA"/>
<table>
  <tr><td><bean:message key="zahlungen.einreichung"/></td>
      <td><html:select property="einreichungsId">
            <html:options collection="alle_partner_einreichungen" property="id" labelProperty="darstellung"/>
          </html:select></td></tr>
  <tr><td><bean:message key="zahlungen.waehrung"/></td>
      <td><html:select property="waehrungId">
            <html:options collection="alle_waehrungen" property="waehrung" labelProperty="waehrung"/>
          </html:select>
          <html:submit onclick="this.form.action=this.form.action.replace('hinzufuegen','berechnekurs')"><bean:message key="zahlungen.button.berechnekurs"/></html:submit></td></tr>
  <tr><td><bean:message key="zahlungen.kurs"/></td><td><html:text property="kurs"/></td></tr>
  <tr><td><bean:message key="zahlungen.datum"/></td><td><html:text property="datum"/></td></tr>
  <tr><td><bean:message key="zahlungen.betrag"/></td><td><html:text property="betrag"/></td></tr>
  <tr><td><bean:message key="zahlungen.bemerkung"/></td><td><html:textarea property="bemerkung"/></td></tr>
</table>
<html:submit><bean:message key="zahlungen.button.hinzufuegen"/></html:submit>
</html:form>
</logic:present>
<p><html:link page="/zahlungen/suche/anzeigen.do"><bean:message key="zahlungen.titel.suche"/></html:link></p>
</body>
</html:html>
