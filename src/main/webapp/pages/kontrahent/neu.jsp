<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- J14 neuer Kontrahent --%>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="kontrahent.neu.titel"/></h1>
<html:form action="/kontrahent/hinzufuegen">
<table>
  <tr><td><bean:message key="kontrahent.nummer"/></td><td><html:text property="nummer"/></td></tr>
<%@ include file="felder.jspf" %>
</table>
<html:submit><bean:message key="kontrahent.button.anlegen"/></html:submit>
</html:form>
<p><html:link page="/kontrahent/suche/anzeigen.do?direct=true"><bean:message key="kontrahent.zur_suche"/></html:link></p>
</body>
</html:html>
