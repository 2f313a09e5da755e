<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- Paging links of a result list; parameter "pfad": the search's path, e.g. /partner/suche --%>
<% String pfad = request.getParameter("pfad"); %>
<logic:present name="suchergebnis_teilliste">
<p>
  <html:link page="<%= pfad + \"/blaetternersteseite.do\" %>"><bean:message key="blaettern.erste"/></html:link>
  <html:link page="<%= pfad + \"/blaetternzurueck.do\" %>"><bean:message key="blaettern.zurueck"/></html:link>
  <bean:message key="blaettern.seite"/>
  <bean:write name="sucherbebnis_aktuelle_seite"/> / <bean:write name="sucherbebnis_seitenzahl"/>
  <html:link page="<%= pfad + \"/blaetternvor.do\" %>"><bean:message key="blaettern.vor"/></html:link>
  <html:link page="<%= pfad + \"/blaetternletzteseite.do\" %>"><bean:message key="blaettern.letzte"/></html:link>
</p>
</logic:present>
