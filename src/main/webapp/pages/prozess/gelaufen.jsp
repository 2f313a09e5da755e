<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%-- Success page of every process (the mapping names the process in the parameter prozess) --%>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key='<%= "prozess." + request.getParameter("prozess") %>'/></h1>
<p><bean:message key="prozess.gelaufen"/></p>
<p><html:link page="/sstlogging/suche/anzeigen.do?direct=true"><bean:message key="funktion.14"/></html:link>
&nbsp;|&nbsp;<html:link page="/maillogging/suche/anzeigen.do?direct=true"><bean:message key="funktion.15"/></html:link></p>
<p><html:link page="/prozess/anzeigen.do"><bean:message key="prozess.zurueck"/></html:link></p>
</body>
</html:html>
