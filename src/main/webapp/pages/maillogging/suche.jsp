<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="maillogging.titel.suche"/></h1>
<html:form action="/maillogging/suche/suchen">
<table>
  <tr><td><bean:message key="maillogging.datum_von"/></td><td><html:text property="datumVon"/></td></tr>
  <tr><td><bean:message key="maillogging.datum_bis"/></td><td><html:text property="datumBis"/></td></tr>
</table>
<html:submit><bean:message key="maillogging.button.suchen"/></html:submit>
</html:form>
<p><html:link page="/maillogging/suche/reset.do"><bean:message key="maillogging.button.reset"/></html:link></p>

<logic:present name="suchergebnis_teilliste">
<table border="1">
  <tr>
    <th><html:link page="/maillogging/suche/sortieren.do?sortier_parameter=datum"><bean:message key="maillogging.datum"/></html:link></th>
    <th><html:link page="/maillogging/suche/sortieren.do?sortier_parameter=aktion"><bean:message key="maillogging.aktion"/></html:link></th>
    <th><html:link page="/maillogging/suche/sortieren.do?sortier_parameter=sender"><bean:message key="maillogging.sender"/></html:link></th>
    <th><bean:message key="maillogging.empfaenger"/></th>
    <th><html:link page="/maillogging/suche/sortieren.do?sortier_parameter=betreff"><bean:message key="maillogging.betreff"/></html:link></th>
    <th><bean:message key="maillogging.text"/></th>
    <th><bean:message key="maillogging.fehler"/></th>
  </tr>
  <logic:iterate id="mail" name="suchergebnis_teilliste">
  <tr>
    <td><bean:write name="mail" property="datumFormatiert"/></td>
    <td><bean:write name="mail" property="aktion"/></td>
    <td><bean:write name="mail" property="sender"/></td>
    <td><bean:write name="mail" property="empfaengerFormatiert"/></td>
    <td><bean:write name="mail" property="betreff"/></td>
    <td><bean:write name="mail" property="textFormatiert" filter="false"/></td>
    <td><bean:write name="mail" property="error"/></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/maillogging/suche"/></jsp:include>
</logic:present>
</body>
</html:html>
