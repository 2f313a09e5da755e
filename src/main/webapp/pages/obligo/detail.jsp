<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<p><html:link page="/obligo/uebersicht/anzeigen.do"><bean:message key="obligo.reiter.uebersicht"/></html:link>
&nbsp;|&nbsp;<b><bean:message key="obligo.reiter.detail"/></b></p>
<h1><bean:message key="obligo.titel.detail"/></h1>
<html:form action="/obligo/detail/lesesicherungstypen">
  <bean:message key="obligo.partner"/>
  <html:select property="partnerId">
    <logic:present name="alle_partner"><html:options collection="alle_partner" property="partnernummer" labelProperty="darstellung"/></logic:present>
  </html:select>
  <html:submit><bean:message key="obligo.button.sicherungstypen"/></html:submit>
</html:form>

<logic:present name="alle_partner_sicherungstypen">
<logic:empty name="alle_partner_sicherungstypen"><p><bean:message key="obligo.keine_sicherungstypen"/></p></logic:empty>
<logic:notEmpty name="alle_partner_sicherungstypen">
<html:form action="/obligo/detail/erstellen">
<html:hidden property="partnerId"/>
<table>
  <tr><td><bean:message key="obligo.sicherungstyp"/></td>
      <td><html:select property="sicherungstypId">
            <html:options collection="alle_partner_sicherungstypen" property="id" labelProperty="name"/>
          </html:select>
          <html:submit onclick="this.form.action=this.form.action.replace('erstellen','lesesicherungsreferenzen')"><bean:message key="obligo.button.referenzen"/></html:submit></td></tr>
  <tr><td><bean:message key="obligo.referenz"/></td>
      <td><html:select property="sicherungsreferenzId">
            <html:option value="0"><bean:message key="obligo.alle"/></html:option>
            <logic:present name="alle_referenz_sicherungen"><html:options collection="alle_referenz_sicherungen" property="id" labelProperty="darstellung"/></logic:present>
          </html:select></td></tr>
</table>
<html:submit><bean:message key="obligo.button.pdf"/></html:submit>
</html:form>
</logic:notEmpty>
</logic:present>
</body>
</html:html>
