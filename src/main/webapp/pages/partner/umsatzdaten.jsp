<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/partner/reiter.jsp"/>
<h1><bean:message key="partner.reiter.umsatzdaten"/></h1>
<html:form action="/partner/umsatzdaten/lesen">
  <bean:message key="partner.label.filter"/>:
  <html:select property="filterID"><html:option value="-1"><bean:message key="partner.label.alle"/></html:option>
    <html:options collection="alle_produktgruppen" property="id" labelProperty="name"/></html:select>
  <html:submit><bean:message key="partner.button.filtern"/></html:submit>
</html:form>
<table border="1">
  <tr><th><bean:message key="partner.label.produktgruppe"/></th><th><bean:message key="partner.label.jahr"/></th>
      <th><bean:message key="partner.label.periode"/></th><th><bean:message key="partner.label.einheiten"/></th>
      <th><bean:message key="partner.label.umsatz"/></th><th><bean:message key="partner.label.durchschnittswert"/></th></tr>
  <logic:iterate id="umsatz" name="gefilterte_umsatzdaten">
  <tr><td><html:link page="/partner/umsatzdaten/bearbeiten.do" paramId="umsatzdatenID" paramName="umsatz" paramProperty="id"><bean:write name="umsatz" property="produktgruppe.name"/></html:link></td>
      <td><bean:write name="umsatz" property="jahr.jahr"/></td>
      <td><bean:write name="umsatz" property="periode.name"/></td>
      <td><bean:write name="umsatz" property="einheiten"/></td>
      <td><bean:write name="umsatz" property="umsatzFormatiert"/></td>
      <td><bean:write name="umsatz" property="durchschnittswertFormatiert"/></td></tr>
  </logic:iterate>
</table>
<p><html:link page="/partner/umsatzdaten/neu.do"><bean:message key="partner.button.neu"/></html:link></p>
<%
  boolean neu = request.getParameter("neu") != null;
  boolean bearbeiten = !neu && session.getAttribute("aktuelle_Umsatzdaten") != null;
%>
<% if (neu || bearbeiten) { %>
<html:form action='<%= neu ? "/partner/umsatzdaten/hinzufuegen" : "/partner/umsatzdaten/speichern" %>'>
<table>
<% if (neu) { %>
  <tr><td><bean:message key="partner.label.produktgruppe"/></td>
      <td><html:select property="produktgruppenID"><html:options collection="offene_produktgruppen" property="id" labelProperty="name"/></html:select></td></tr>
  <tr><td><bean:message key="partner.label.jahr"/></td>
      <td><html:select property="jahrID"><html:options collection="alle_Jahre" property="id" labelProperty="jahr"/></html:select></td></tr>
  <tr><td><bean:message key="partner.label.periode"/></td>
      <td><html:select property="periodeID"><html:options collection="alle_Perioden" property="id" labelProperty="name"/></html:select></td></tr>
<% } else { %>
  <html:hidden property="umsatzdatenID"/>
  <tr><td><bean:message key="partner.label.produktgruppe"/></td><td><bean:write name="aktuelle_Umsatzdaten" property="produktgruppe.name"/></td></tr>
  <tr><td><bean:message key="partner.label.jahr"/></td><td><bean:write name="aktuelle_Umsatzdaten" property="jahr.jahr"/></td></tr>
  <tr><td><bean:message key="partner.label.periode"/></td><td><bean:write name="aktuelle_Umsatzdaten" property="periode.name"/></td></tr>
<% } %>
  <tr><td><bean:message key="partner.label.einheiten"/></td><td><html:text property="einheiten"/></td></tr>
  <tr><td><bean:message key="partner.label.umsatz"/></td><td><html:text property="umsatz"/></td></tr>
  <tr><td><bean:message key="partner.label.durchschnittswert"/></td><td><html:text property="durchschnittswert"/></td></tr>
</table>
<html:submit><bean:message key='<%= neu ? "partner.button.hinzufuegen" : "partner.button.speichern" %>'/></html:submit>
</html:form>
<% if (bearbeiten) { %>
<p><html:link page="/partner/umsatzdaten/loeschen.do"><bean:message key="partner.button.loeschen"/></html:link></p>
<% } %>
<% } %>
</body>
</html:html>
