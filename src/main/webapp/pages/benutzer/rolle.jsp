<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.Iterator, com.torvatec.clsanw.strutsbasis.vo.VOList, com.torvatec.clsanw.tfis.vo.RechtVO, com.torvatec.clsanw.tfis.vo.RolleVO, org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-logic" prefix="logic" %>
<%-- J17 Rolle und Rechte: der Rechtebaum (alle_masken) mit den Texten der Rechte; Hinzufuegen vergibt
     auch die Eltern-Rechte, Entfernen nimmt auch die Kind-Rechte --%>
<%!
    /** Schreibt die Rechte einer Ebene als Liste, mit Link zum Vergeben bzw. Entziehen */
    private void zeigeRechte(JspWriter out, HttpServletRequest request, HttpServletResponse response,
                             VOList rechte, RolleVO rolle, String[] texte) throws java.io.IOException
    {
        out.println("<ul>");
        for (Iterator it = rechte.iterator(); it.hasNext();)
        {
            RechtVO recht = (RechtVO) it.next();
            boolean vergeben = rolle.getRechte().findByPrimaryKey(recht.getPrimaryKey()) != null;
            String pfad = vergeben ? "/benutzer/rolle/entfernerechteintrag.do" : "/benutzer/rolle/erstellerechteintrag.do";
            out.print("<li>" + ResponseUtils.filter(recht.getName()) + " (" + ResponseUtils.filter(recht.getKey()) + "): "
                + (vergeben ? texte[0] : texte[1]) + " <a href=\""
                + response.encodeURL(request.getContextPath() + pfad + "?id=" + recht.getId()) + "\">"
                + (vergeben ? texte[3] : texte[2]) + "</a>");
            if (recht.getKinder().size() > 0)
                zeigeRechte(out, request, response, recht.getKinder(), rolle, texte);
            out.println("</li>");
        }
        out.println("</ul>");
    }
%>
<html:html>
<head><title><bean:message key="titel.anwendung"/></title></head>
<body>
<jsp:include page="/pages/common/header.jsp"/>
<%@ include file="reiter.jspf" %>
<h1><bean:message key="rolle.titel"/></h1>
<html:form action="/benutzer/rolle/lesen">
  <bean:message key="rolle.rolle"/>:
  <html:select property="rollenId">
    <html:options collection="alle_rollen" property="id" labelProperty="name"/>
  </html:select>
  <html:submit><bean:message key="rolle.button.anzeigen"/></html:submit>
</html:form>
<html:form action="/benutzer/rolle/loeschen">
  <html:submit><bean:message key="rolle.button.loeschen"/></html:submit>
  &nbsp;<html:link page="/benutzer/rolle/neu.do"><bean:message key="rolle.button.neu"/></html:link>
</html:form>
<h2><bean:message key="rolle.rechte"/> <bean:write name="aktuelle_rolle" property="name"/></h2>
<bean:define id="textVergeben"><bean:message key="rolle.recht.vergeben"/></bean:define>
<bean:define id="textNichtVergeben"><bean:message key="rolle.recht.nicht_vergeben"/></bean:define>
<bean:define id="textHinzufuegen"><bean:message key="rolle.recht.hinzufuegen"/></bean:define>
<bean:define id="textEntfernen"><bean:message key="rolle.recht.entfernen"/></bean:define>
<%
    zeigeRechte(out, request, response, (VOList) session.getAttribute("alle_masken"),
        (RolleVO) session.getAttribute("aktuelle_rolle"),
        new String[] { textVergeben, textNichtVergeben, textHinzufuegen, textEntfernen });
%>
</body>
</html:html>
