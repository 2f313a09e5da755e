<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- Shared header of every page: user, menu (function switch), info and warning texts, errors --%>
<div id="kopf">
  <b><bean:message key="titel.anwendung"/></b>
  <logic:present name="angemeldeter_benutzer">
    &nbsp;|&nbsp;<bean:write name="angemeldeter_benutzer" property="userId"/>
    (<bean:write name="angemeldeter_benutzer" property="rolle.name"/>)
    &nbsp;|&nbsp;<html:link page="/abmelden.do"><bean:message key="menu.abmelden"/></html:link>
  </logic:present>
</div>
<logic:present name="angemeldeter_benutzer">
<html:form action="/funktionswechsel">
  <bean:message key="menu.funktion"/>:
  <html:select property="funktion">
    <html:option value="2"><bean:message key="funktion.2"/></html:option>
    <html:option value="3"><bean:message key="funktion.3"/></html:option>
    <html:option value="4"><bean:message key="funktion.4"/></html:option>
    <html:option value="5"><bean:message key="funktion.5"/></html:option>
    <html:option value="8"><bean:message key="funktion.8"/></html:option>
    <html:option value="9"><bean:message key="funktion.9"/></html:option>
    <html:option value="10"><bean:message key="funktion.10"/></html:option>
    <html:option value="11"><bean:message key="funktion.11"/></html:option>
    <html:option value="12"><bean:message key="funktion.12"/></html:option>
    <html:option value="13"><bean:message key="funktion.13"/></html:option>
    <html:option value="14"><bean:message key="funktion.14"/></html:option>
    <html:option value="15"><bean:message key="funktion.15"/></html:option>
    <html:option value="16"><bean:message key="funktion.16"/></html:option>
  </html:select>
  <html:submit><bean:message key="button.wechseln"/></html:submit>
  &nbsp;<html:link page="/start.do"><bean:message key="menu.start"/></html:link>
</html:form>
</logic:present>
<logic:present name="info">
  <ul class="info"><logic:iterate id="text" name="info"><li><bean:write name="text"/></li></logic:iterate></ul>
</logic:present>
<logic:present name="warn">
  <ul class="warn"><logic:iterate id="text" name="warn"><li><bean:write name="text"/></li></logic:iterate></ul>
</logic:present>
<html:errors/>
<hr>
