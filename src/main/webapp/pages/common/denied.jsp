<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="titel.zugriff_verweigert"/></h1>
<p><bean:message key="text.zugriff_verweigert"/></p>
</body>
</html:html>
