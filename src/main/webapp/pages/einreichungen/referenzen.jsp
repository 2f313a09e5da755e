<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="einreichungen.titel.neu"/>: <bean:message key="einreichungen.feld.referenz"/></h1>
<jsp:include page="/pages/einreichungen/kopf.jsp"/>
<html:form action="/einreichungen/leselieferungen">
<table>
  <tr><td><bean:message key="einreichungen.feld.referenz"/></td>
      <td><html:select property="referenzId">
            <logic:present name="alle_referenz_sicherungen">
              <html:options collection="alle_referenz_sicherungen" property="id" labelProperty="darstellung"/>
            </logic:present>
          </html:select></td></tr>
</table>
<html:submit><bean:message key="einreichungen.button.weiter"/></html:submit>
</html:form>
<p><html:link page="/einreichungen/neu.do"><bean:message key="einreichungen.link.neu"/></html:link></p>
</body>
</html:html>
