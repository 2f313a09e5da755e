<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<jsp:include page="/pages/partner/reiter.jsp"/>
<h1><bean:message key="partner.reiter.vertriebsinformationen"/></h1>
<%
  // neuer Partner: Standardadresse; sonst die gerade gewaehlte Adresse (ST oder RE)
  boolean neu = session.getAttribute("aktueller_partner") == null;
  String adresse = !neu && "RE".equals(session.getAttribute("aktuelle_partner_adresse")) ? "rechnungsAdresse" : "standardAdresse";
  boolean stammdaten = Boolean.TRUE.equals(session.getAttribute("schreibrecht_partner_vertriebsinfo_stammdaten"));
%>
<html:form action='<%= neu ? "/partner/vertriebsinformationen/hinzufuegen" : "/partner/vertriebsinformationen/speichern" %>'>
<table>
<% if (neu) { %>
  <tr><td><bean:message key="partner.label.partnernummer"/></td><td><html:text property="partnernummer"/></td></tr>
  <tr><td><bean:message key="partner.label.typ"/></td>
      <td><html:select property="typId"><html:options collection="alle_partnertypen_neuanlage" property="id" labelProperty="name"/></html:select></td></tr>
<% } else { %>
  <tr><td><bean:message key="partner.label.partnernummer"/></td><td><bean:write name="partnervertriebsinformationenForm" property="partnernummer"/></td></tr>
  <tr><td><bean:message key="partner.label.typ"/></td><td><bean:write name="aktueller_partner" property="typ.name"/></td></tr>
<% } %>
<% if (stammdaten) { %>
  <tr><td><bean:message key="partner.label.partnername"/></td><td><html:text property="partnername"/></td></tr>
  <tr><td><bean:message key="partner.label.email"/></td><td><html:text property="email"/></td></tr>
  <tr><td><bean:message key="partner.label.kontakt"/></td><td><html:text property="kontakt"/></td></tr>
  <tr><td><bean:message key="partner.label.region"/></td>
      <td><html:select property="region"><html:options collection="alle_regionen" property="key" labelProperty="name"/></html:select></td></tr>
<% } else { %>
  <tr><td><bean:message key="partner.label.partnername"/></td><td><bean:write name="partnervertriebsinformationenForm" property="partnername"/></td></tr>
  <tr><td><bean:message key="partner.label.email"/></td><td><bean:write name="partnervertriebsinformationenForm" property="email"/></td></tr>
  <tr><td><bean:message key="partner.label.kontakt"/></td><td><bean:write name="partnervertriebsinformationenForm" property="kontakt"/></td></tr>
  <tr><td><bean:message key="partner.label.region"/></td><td><bean:write name="partnervertriebsinformationenForm" property="region"/></td></tr>
<% } %>
  <tr><td><bean:message key="partner.label.betriebsnummer"/></td><td><html:text property="betriebsnummer"/></td></tr>
  <tr><td><bean:message key="partner.label.status"/></td>
      <td><html:select property="statusId"><html:options collection="alle_partner_status" property="status" labelProperty="name"/></html:select></td></tr>
  <tr><td><bean:message key="partner.label.waehrung"/></td>
      <td><html:select property="waehrungId"><html:options collection="alle_waehrungen" property="waehrung" labelProperty="waehrung"/></html:select></td></tr>
  <tr><td><bean:message key="partner.label.forderungsmanagement"/></td>
      <td><html:select property="forderungsmanagementId"><html:options collection="alle_forderungen" property="id" labelProperty="name"/></html:select></td></tr>
  <tr><td><bean:message key="partner.label.bemerkung"/></td><td><html:textarea property="bemerkung"/></td></tr>
  <tr><th colspan="2"><bean:message key='<%= "partner.label." + adresse %>'/>
<% if (!neu) { %>
      (<html:link page="/partner/vertriebsinformationen/adresswechsel.do"><bean:message key="partner.button.adresswechsel"/></html:link>)
<% } %>
  </th></tr>
<% if (stammdaten) { %>
  <tr><td><bean:message key="partner.label.strasse"/></td><td><html:text property='<%= adresse + ".strasse" %>'/></td></tr>
  <tr><td><bean:message key="partner.label.postfach"/></td><td><html:text property='<%= adresse + ".postfach" %>'/></td></tr>
  <tr><td><bean:message key="partner.label.plz"/></td><td><html:text property='<%= adresse + ".plz" %>'/></td></tr>
  <tr><td><bean:message key="partner.label.ort"/></td><td><html:text property='<%= adresse + ".ort" %>'/></td></tr>
  <tr><td><bean:message key="partner.label.land"/></td>
      <td><html:select property='<%= adresse + ".landId" %>'><html:options collection="alle_laender" property="isoCode" labelProperty="name"/></html:select></td></tr>
<% } else { %>
  <tr><td><bean:message key="partner.label.strasse"/></td><td><bean:write name="partnervertriebsinformationenForm" property='<%= adresse + ".strasse" %>'/></td></tr>
  <tr><td><bean:message key="partner.label.postfach"/></td><td><bean:write name="partnervertriebsinformationenForm" property='<%= adresse + ".postfach" %>'/></td></tr>
  <tr><td><bean:message key="partner.label.plz"/></td><td><bean:write name="partnervertriebsinformationenForm" property='<%= adresse + ".plz" %>'/></td></tr>
  <tr><td><bean:message key="partner.label.ort"/></td><td><bean:write name="partnervertriebsinformationenForm" property='<%= adresse + ".ort" %>'/></td></tr>
  <tr><td><bean:message key="partner.label.land"/></td><td><bean:write name="partnervertriebsinformationenForm" property='<%= adresse + ".landId" %>'/></td></tr>
<% } %>
</table>
<html:submit><bean:message key='<%= neu ? "partner.button.hinzufuegen" : "partner.button.speichern" %>'/></html:submit>
</html:form>
</body>
</html:html>
