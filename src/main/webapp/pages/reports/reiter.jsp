<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%-- Tabs of the reports area: one link per report selection page --%>
<p>
  <html:link page="/reports/stammdatenblatt/anzeigen.do"><bean:message key="reports.reiter.stammdatenblatt"/></html:link> |
  <html:link page="/reports/offenelieferungen/anzeigen.do"><bean:message key="reports.reiter.offenelieferungen"/></html:link> |
  <html:link page="/reports/ueberziehunglieferungen/anzeigen.do"><bean:message key="reports.reiter.ueberziehunglieferungen"/></html:link> |
  <html:link page="/reports/ueberfaelligezahlungen/anzeigen.do"><bean:message key="reports.reiter.ueberfaelligezahlungen"/></html:link> |
  <html:link page="/reports/exposurebank/anzeigen.do"><bean:message key="reports.reiter.exposurebank"/></html:link> |
  <html:link page="/reports/exposureprobank/anzeigen.do"><bean:message key="reports.reiter.exposureprobank"/></html:link> |
  <html:link page="/reports/uebersichtgarantien/anzeigen.do"><bean:message key="reports.reiter.uebersichtgarantien"/></html:link> |
  <html:link page="/reports/uebersichtakkreditive/anzeigen.do"><bean:message key="reports.reiter.uebersichtakkreditive"/></html:link> |
  <html:link page="/reports/uebersichtopenaccounts/anzeigen.do"><bean:message key="reports.reiter.uebersichtopenaccounts"/></html:link> |
  <html:link page="/reports/uebersichtkreditlinien/anzeigen.do"><bean:message key="reports.reiter.uebersichtkreditlinien"/></html:link> |
  <html:link page="/reports/zinsberechnung/anzeigen.do"><bean:message key="reports.reiter.zinsberechnung"/></html:link> |
  <html:link page="/reports/auslastsicherheiten/anzeigen.do"><bean:message key="reports.reiter.auslastsicherheiten"/></html:link> |
  <html:link page="/reports/kontrahentenlimite/anzeigen.do"><bean:message key="reports.reiter.kontrahentenlimite"/></html:link> |
  <html:link page="/reports/zahlungsmoral/anzeigen.do"><bean:message key="reports.reiter.zahlungsmoral"/></html:link> |
  <html:link page="/reports/sicherheitenablauf/anzeigen.do"><bean:message key="reports.reiter.sicherheitenablauf"/></html:link> |
  <html:link page="/reports/marktbetreuung/anzeigen.do"><bean:message key="reports.reiter.marktbetreuung"/></html:link>
</p>
