<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="titel.abmelden"/></h1>
<p><bean:message key="text.abmelden"/></p>
<p><html:link page="/ocsabmelden.do"><bean:message key="menu.abmelden"/></html:link>
&nbsp;<html:link page="/start.do"><bean:message key="menu.start"/></html:link></p>
</body>
</html:html>
