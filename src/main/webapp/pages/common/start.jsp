<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="titel.start"/></h1>
<ul>
  <li><html:link page="/partner/suche/anzeigen.do?direct=true"><bean:message key="funktion.2"/></html:link></li>
  <li><html:link page="/kontrahent/suche/anzeigen.do?direct=true"><bean:message key="funktion.3"/></html:link></li>
  <li><html:link page="/benutzer/suche/anzeigen.do?direct=true"><bean:message key="funktion.4"/></html:link></li>
  <li><html:link page="/sicherungen/garantien/suche/anzeigen.do?direct=true"><bean:message key="funktion.5"/></html:link></li>
  <li><html:link page="/lieferungen/suche/anzeigen.do?direct=true"><bean:message key="funktion.8"/></html:link></li>
  <li><html:link page="/einreichungen/suche/anzeigen.do?direct=true"><bean:message key="funktion.9"/></html:link></li>
  <li><html:link page="/obligo/uebersicht/anzeigen.do?direct=true"><bean:message key="funktion.10"/></html:link></li>
  <li><html:link page="/prozess/anzeigen.do?direct=true"><bean:message key="funktion.11"/></html:link></li>
  <li><html:link page="/zahlungen/suche/anzeigen.do?direct=true"><bean:message key="funktion.12"/></html:link></li>
  <li><html:link page="/kontostand/suche/anzeigen.do?direct=true"><bean:message key="funktion.13"/></html:link></li>
  <li><html:link page="/sstlogging/suche/anzeigen.do?direct=true"><bean:message key="funktion.14"/></html:link></li>
  <li><html:link page="/maillogging/suche/anzeigen.do?direct=true"><bean:message key="funktion.15"/></html:link></li>
  <li><html:link page="/reports/stammdatenblatt/anzeigen.do?direct=true"><bean:message key="funktion.16"/></html:link></li>
</ul>
</body>
</html:html>
