<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="einreichungen.titel.neu"/>: <bean:message key="einreichungen.feld.produktgruppe"/></h1>
<jsp:include page="/pages/einreichungen/kopf.jsp"/>
<html:form action="/einreichungen/lesereferenzsicherungen">
<table>
  <tr><td><bean:message key="einreichungen.feld.produktgruppe"/></td>
      <td><html:select property="produktgruppenId">
            <logic:present name="alle_partner_produktgruppen">
              <html:options collection="alle_partner_produktgruppen" property="id" labelProperty="name"/>
            </logic:present>
          </html:select></td></tr>
</table>
<html:submit><bean:message key="einreichungen.button.weiter"/></html:submit>
</html:form>
<p><html:link page="/einreichungen/neu.do"><bean:message key="einreichungen.link.neu"/></html:link></p>
</body>
</html:html>
