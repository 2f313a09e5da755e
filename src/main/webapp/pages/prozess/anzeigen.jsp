<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%-- J68: start a process by hand; the link carries the signed-in user's id, so the process shows its page --%>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<h1><bean:message key="prozess.titel"/></h1>
<p><bean:message key="prozess.text"/></p>
<ul>
  <li><html:link page="/prozess/haendlerimport.do" paramId="userid" paramName="angemeldeter_benutzer" paramProperty="userId"><bean:message key="prozess.haendlerimport"/></html:link></li>
  <li><html:link page="/prozess/kontostandimport.do" paramId="userid" paramName="angemeldeter_benutzer" paramProperty="userId"><bean:message key="prozess.kontostandimport"/></html:link></li>
  <li><html:link page="/prozess/zahlungenimport.do" paramId="userid" paramName="angemeldeter_benutzer" paramProperty="userId"><bean:message key="prozess.zahlungenimport"/></html:link></li>
  <li><html:link page="/prozess/zahlungenimportpf.do" paramId="userid" paramName="angemeldeter_benutzer" paramProperty="userId"><bean:message key="prozess.zahlungenimportpf"/></html:link></li>
  <li><html:link page="/prozess/kreditlinienimport.do" paramId="userid" paramName="angemeldeter_benutzer" paramProperty="userId"><bean:message key="prozess.kreditlinienimport"/></html:link></li>
  <li><html:link page="/prozess/kursabgleich.do" paramId="userid" paramName="angemeldeter_benutzer" paramProperty="userId"><bean:message key="prozess.kursabgleich"/></html:link></li>
  <li><html:link page="/prozess/email/garantie/abgelaufen.do" paramId="userid" paramName="angemeldeter_benutzer" paramProperty="userId"><bean:message key="prozess.email.garantie.abgelaufen"/></html:link></li>
  <li><html:link page="/prozess/email/garantie/letzterversand.do" paramId="userid" paramName="angemeldeter_benutzer" paramProperty="userId"><bean:message key="prozess.email.garantie.letzterversand"/></html:link></li>
  <li><html:link page="/prozess/email/akkreditiv/letzterversand.do" paramId="userid" paramName="angemeldeter_benutzer" paramProperty="userId"><bean:message key="prozess.email.akkreditiv.letzterversand"/></html:link></li>
  <li><html:link page="/prozess/email/openaccount/review.do" paramId="userid" paramName="angemeldeter_benutzer" paramProperty="userId"><bean:message key="prozess.email.openaccount.review"/></html:link></li>
  <li><html:link page="/prozess/email/openaccount/gueltigkeitbis.do" paramId="userid" paramName="angemeldeter_benutzer" paramProperty="userId"><bean:message key="prozess.email.openaccount.gueltigkeitbis"/></html:link></li>
  <li><html:link page="/prozess/email/kreditlinie/abgelaufen.do" paramId="userid" paramName="angemeldeter_benutzer" paramProperty="userId"><bean:message key="prozess.email.kreditlinie.abgelaufen"/></html:link></li>
  <li><html:link page="/prozess/email/kreditlinie/einholungunterlagen.do" paramId="userid" paramName="angemeldeter_benutzer" paramProperty="userId"><bean:message key="prozess.email.kreditlinie.einholungunterlagen"/></html:link></li>
  <li><html:link page="/prozess/email/lieferung/nichteingereicht.do" paramId="userid" paramName="angemeldeter_benutzer" paramProperty="userId"><bean:message key="prozess.email.lieferung.nichteingereicht"/></html:link></li>
  <li><html:link page="/prozess/email/lieferung/blockierungaufloesung.do" paramId="userid" paramName="angemeldeter_benutzer" paramProperty="userId"><bean:message key="prozess.email.lieferung.blockierungaufloesung"/></html:link></li>
  <li><html:link page="/prozess/email/lieferung/teilungabgelaufen.do" paramId="userid" paramName="angemeldeter_benutzer" paramProperty="userId"><bean:message key="prozess.email.lieferung.teilungabgelaufen"/></html:link></li>
  <li><html:link page="/prozess/email/einreichung/nichtbezahlt.do" paramId="userid" paramName="angemeldeter_benutzer" paramProperty="userId"><bean:message key="prozess.email.einreichung.nichtbezahlt"/></html:link></li>
</ul>
<p><html:link page="/sstlogging/suche/anzeigen.do?direct=true"><bean:message key="funktion.14"/></html:link>
&nbsp;|&nbsp;<html:link page="/maillogging/suche/anzeigen.do?direct=true"><bean:message key="funktion.15"/></html:link></p>
</body>
</html:html>
