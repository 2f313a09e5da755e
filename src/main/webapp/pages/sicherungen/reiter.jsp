<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%-- Reiter des Bereichs Sicherungen: je Sicherungsart ihre Suche --%>
<p>
  <html:link page="/sicherungen/garantien/suche/anzeigen.do?direct=true"><bean:message key="sicherungen.reiter.garantien"/></html:link> |
  <html:link page="/sicherungen/akkreditiv/suche/anzeigen.do?direct=true"><bean:message key="sicherungen.reiter.akkreditiv"/></html:link> |
  <html:link page="/sicherungen/openaccount/suche/anzeigen.do?direct=true"><bean:message key="sicherungen.reiter.openaccount"/></html:link> |
  <html:link page="/sicherungen/bmwbankkreditlinie/suche/anzeigen.do?direct=true"><bean:message key="sicherungen.reiter.bmwbankkreditlinie"/></html:link>
</p>
