<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- J17 neue Rolle --%>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<%@ include file="reiter.jspf" %>
<h1><bean:message key="rolle.neu.titel"/></h1>
<html:form action="/benutzer/rolle/hinzufuegen">
  <bean:message key="rolle.name"/>: <html:text property="rollenName" value=""/>
  <html:submit><bean:message key="rolle.button.anlegen"/></html:submit>
</html:form>
</body>
</html:html>
