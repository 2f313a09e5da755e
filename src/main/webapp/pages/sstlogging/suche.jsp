<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<p><b><bean:message key="sstlogging.reiter.logging"/></b>
&nbsp;|&nbsp;<html:link page="/sstlogging/fehler/anzeigen.do"><bean:message key="sstlogging.reiter.fehler"/></html:link></p>
<h1><bean:message key="sstlogging.titel.suche"/></h1>
<html:form action="/sstlogging/suche/suchen">
<table>
  <tr><td><bean:message key="sst.typ.suche"/></td>
      <td><html:select property="typ">
            <html:option value="0"><bean:message key="sstlogging.alle"/></html:option>
            <html:option value="sst.typ.sap.kontostand"><bean:message key="sst.typ.sap.kontostand"/></html:option>
            <html:option value="sst.typ.sap.zahlungen"><bean:message key="sst.typ.sap.zahlungen"/></html:option>
            <html:option value="sst.typ.pf.kreditlinien"><bean:message key="sst.typ.pf.kreditlinien"/></html:option>
            <html:option value="sst.typ.pf.zahlungen"><bean:message key="sst.typ.pf.zahlungen"/></html:option>
            <html:option value="sst.typ.hs.haendlerstamm"><bean:message key="sst.typ.hs.haendlerstamm"/></html:option>
            <html:option value="sst.typ.zkdb.kursabgleich"><bean:message key="sst.typ.zkdb.kursabgleich"/></html:option>
          </html:select></td></tr>
  <tr><td><bean:message key="sstlogging.datum_von"/></td><td><html:text property="datumVon"/></td></tr>
  <tr><td><bean:message key="sstlogging.datum_bis"/></td><td><html:text property="datumBis"/></td></tr>
</table>
<html:submit><bean:message key="sstlogging.button.suchen"/></html:submit>
</html:form>
<p><html:link page="/sstlogging/suche/reset.do"><bean:message key="sstlogging.button.reset"/></html:link></p>

<logic:present name="suchergebnis_teilliste">
<table border="1">
  <tr>
    <th><html:link page="/sstlogging/suche/sortieren.do?sortier_parameter=id"><bean:message key="sstlogging.nummer"/></html:link></th>
    <th><html:link page="/sstlogging/suche/sortieren.do?sortier_parameter=typ"><bean:message key="sst.typ.suche"/></html:link></th>
    <th><html:link page="/sstlogging/suche/sortieren.do?sortier_parameter=beginn"><bean:message key="sstlogging.beginn"/></html:link></th>
    <th><html:link page="/sstlogging/suche/sortieren.do?sortier_parameter=ende"><bean:message key="sstlogging.ende"/></html:link></th>
    <th><bean:message key="sstlogging.details"/></th>
  </tr>
  <logic:iterate id="log" name="suchergebnis_teilliste">
  <tr>
    <td><bean:write name="log" property="id"/></td>
    <td><bean:message name="log" property="typ"/></td>
    <td><bean:write name="log" property="beginnFormatiert"/></td>
    <td><bean:write name="log" property="endeFormatiert"/></td>
    <td><logic:iterate id="detail" name="log" property="details">
          <bean:write name="detail" property="aktion"/>: <bean:write name="detail" property="detail" filter="false"/><br>
        </logic:iterate></td>
  </tr>
  </logic:iterate>
</table>
<jsp:include page="/pages/common/paging.jsp"><jsp:param name="pfad" value="/sstlogging/suche"/></jsp:include>
</logic:present>
</body>
</html:html>
