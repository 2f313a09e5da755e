<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<p><html:link page="/sstlogging/suche/anzeigen.do"><bean:message key="sstlogging.reiter.logging"/></html:link>
&nbsp;|&nbsp;<b><bean:message key="sstlogging.reiter.fehler"/></b></p>
<h1><bean:message key="sstlogging.titel.fehler"/></h1>
<html:form action="/sstlogging/fehler/suchen">
<table>
  <tr><td><bean:message key="sst.typ.suche"/></td>
      <td><html:select property="typ">
            <html:option value="sst.typ.pf.zahlungen"><bean:message key="sst.typ.pf.zahlungen"/></html:option>
            <html:option value="sst.typ.pf.kreditlinien"><bean:message key="sst.typ.pf.kreditlinien"/></html:option>
          </html:select></td></tr>
  <tr><td><bean:message key="sstlogging.datum_von"/></td><td><html:text property="datumVon"/></td></tr>
  <tr><td><bean:message key="sstlogging.datum_bis"/></td><td><html:text property="datumBis"/></td></tr>
</table>
<html:submit><bean:message key="sstlogging.button.suchen"/></html:submit>
</html:form>
<p><html:link page="/sstlogging/fehler/reset.do"><bean:message key="sstlogging.button.reset"/></html:link></p>

<logic:present name="suchergebnis_teilliste">
<table border="1">
  <tr>
    <th><html:link page="/sstlogging/fehler/sortieren.do?sortier_parameter=sstTimeStamp"><bean:message key="sstlogging.angelegt"/></html:link></th>
    <th><html:link page="/sstlogging/fehler/sortieren.do?sortier_parameter=sstPartnerName"><bean:message key="sstlogging.partner"/></html:link></th>
    <th><bean:message key="sstlogging.daten"/></th>
    <th><bean:message key="sstlogging.status"/></th>
    <th><bean:message key="sstlogging.fehlertext"/></th>
  </tr>
  <logic:iterate id="fehler" name="suchergebnis_teilliste">
  <tr>
    <td><bean:write name="fehler" property="sstTimeStampFormatiert"/></td>
    <td><bean:write name="fehler" property="sstPartnerName"/></td>
    <td><bean:write name="fehler" property="darstellung"/></td>
    <td><bean:write name="fehler" property="sstStatus"/></td>
    <td><bean:write name="fehler" property="sstFehlerText"/></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/sstlogging/fehler"/></jsp:include>
</logic:present>
</body>
</html:html>
