<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%-- Tabs of the history pages: users and roles beside the history, then the 12 history tabs
     (the active one, session "aktiver_reiter", is shown without a link) --%>
<%
  String[][] reiter = {
    {"sicherungsmethoden", "reiter_hist_sicherungmethoden"}, {"lieferungen", "reiter_hist_lieferungen"},
    {"einreichungen", "reiter_hist_einreichungen"}, {"zahlungen", "reiter_hist_zahlungen"},
    {"kontostaende", "reiter_hist_kontostaende"}, {"kurse", "reiter_hist_kurse"},
    {"benutzer", "reiter_hist_benutzer"}, {"banklimite", "reiter_hist_banklimite"},
    {"akkreditiv", "reiter_hist_akkreditiv"}, {"garantien", "reiter_hist_garantien"},
    {"kreditlinie", "reiter_hist_kreditlinie"}, {"openaccount", "reiter_hist_openaccount"}};
  Object aktiv = session.getAttribute("aktiver_reiter");
%>
<p>
  <html:link page="/benutzer/suche/anzeigen.do"><bean:message key="funktion.4"/></html:link>
  | <html:link page="/benutzer/rolle/lesen.do"><bean:message key="historie.reiter.rolle"/></html:link>
  | <b><bean:message key="historie.reiter.historie"/></b>:
<% for (int i = 0; i < reiter.length; i++) { String text = "historie.reiter." + reiter[i][0]; %>
  <% if (reiter[i][1].equals(aktiv)) { %>[<b><bean:message key="<%= text %>"/></b>]<% } else { %>
  <html:link page="<%= \"/benutzer/historie/\" + reiter[i][0] + \"/anzeigen.do\" %>"><bean:message key="<%= text %>"/></html:link><% } %>
<% } %>
</p>
