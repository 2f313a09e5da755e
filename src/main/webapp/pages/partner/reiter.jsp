<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- Kopf der Partner-Reiter: aktueller Partner und die Reiter, die auf ihn zeigen --%>
<p><html:link page="/partner/suche/anzeigen.do"><bean:message key="partner.titel.suche"/></html:link></p>
<logic:present name="aktueller_partner">
<h2><bean:message key="partner.titel.partner"/>
  <bean:write name="aktueller_partner" property="partnernummer"/> -
  <bean:write name="aktueller_partner" property="name"/></h2>
<p>
  [<html:link page="/partner/vertriebsinformationen/lesen.do"><bean:message key="partner.reiter.vertriebsinformationen"/></html:link>]
  [<html:link page="/partner/produktpalette/lesen.do"><bean:message key="partner.reiter.produktpalette"/></html:link>]
  [<html:link page="/partner/marktbetreuung/lesen.do"><bean:message key="partner.reiter.marktbetreuung"/></html:link>]
  [<html:link page="/partner/zahlungsziele/lesen.do"><bean:message key="partner.reiter.zahlungsziele"/></html:link>]
  [<html:link page="/partner/sicherungsmethoden/lesen.do"><bean:message key="partner.reiter.sicherungsmethoden"/></html:link>]
  [<html:link page="/partner/dokumente/lesen.do"><bean:message key="partner.reiter.dokumente"/></html:link>]
  [<html:link page="/partner/umsatzdaten/lesen.do"><bean:message key="partner.reiter.umsatzdaten"/></html:link>]
</p>
</logic:present>
