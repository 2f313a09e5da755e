<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="zahlungen.titel.bearbeiten"/></h1>
<logic:present name="aktuelle_zahlung">
<table>
  <tr><td><bean:message key="zahlungen.nummer"/></td><td><bean:write name="aktuelle_zahlung" property="id"/></td></tr>
  <tr><td><bean:message key="zahlungen.typ"/></td><td><bean:write name="aktuelle_zahlung" property="typ.name"/></td></tr>
  <tr><td><bean:message key="zahlungen.waehrung"/></td><td><bean:write name="aktuelle_zahlung" property="waehrungFK"/></td></tr>
  <logic:notEmpty name="aktuelle_zahlung" property="einreichung">
  <tr><td><bean:message key="zahlungen.partner"/></td><td><bean:write name="aktuelle_zahlung" property="einreichung.partner.darstellung"/></td></tr>
  <tr><td><bean:message key="zahlungen.einreichung"/></td><td><bean:write name="aktuelle_zahlung" property="einreichung.darstellung"/></td></tr>
  <tr><td><bean:message key="zahlungen.restzahlung"/></td><td><bean:write name="aktuelle_zahlung" property="einreichung.waehrungFK"/> <bean:write name="aktuelle_zahlung" property="einreichung.restzahlungFormatiert"/></td></tr>
  </logic:notEmpty>
</table>
</logic:present>
<html:form action="/zahlungen/speichern">
<html:hidden property="typId"/>
<table>
  <logic:equal name="zahlungBearbeitenForm" property="typId" value="MA">
  <tr><td><bean:message key="zahlungen.datum"/></td><td><html:text property="datum"/></td></tr>
  <tr><td><bean:message key="zahlungen.betrag"/></td><td><html:text property="betrag"/></td></tr>
  </logic:equal>
  <logic:notEqual name="zahlungBearbeitenForm" property="typId" value="MA">
  <tr><td><bean:message key="zahlungen.datum"/></td><td><bean:write name="zahlungBearbeitenForm" property="datum"/></td></tr>
  <tr><td><bean:message key="zahlungen.betrag"/></td><td><bean:write name="zahlungBearbeitenForm" property="betrag"/></td></tr>
  <tr><td><bean:message key="zahlungen.betragskorrektur"/></td><td><html:text property="betragskorrektur"/></td></tr>
  </logic:notEqual>
  <tr><td><bean:message key="zahlungen.kurs"/></td><td><html:text property="kurs"/></td></tr>
  <tr><td><bean:message key="zahlungen.bemerkung"/></td><td><html:textarea property="bemerkung"/></td></tr>
</table>
<html:submit><bean:message key="zahlungen.button.speichern"/></html:submit>
</html:form>
<html:form action="/zahlungen/loeschen">
<html:submit><bean:message key="zahlungen.button.loeschen"/></html:submit>
</html:form>
<p><html:link page="/zahlungen/suche/anzeigen.do"><bean:message key="zahlungen.titel.suche"/></html:link>
&nbsp;<html:link page="/zahlungen/neu.do"><bean:message key="zahlungen.button.neu"/></html:link></p>
</body>
</html:html>
