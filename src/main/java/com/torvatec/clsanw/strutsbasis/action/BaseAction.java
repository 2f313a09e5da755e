package com.torvatec.clsanw.strutsbasis.action;

import com.torvatec.clsanw.strutsbasis.Constants;
import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Logging;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Erbt von der Struts-Action-Klasse, die Funktionalitäten dienen der Abfrage und
 * Zurückgäbe der Parameter mit Generischen ActionMapping, ActionForm, Request, Response
 */

public abstract class BaseAction extends Action
{
    /**
     * Erzeugt einen Text aus dem exceptionKey und gibt diesen in ActionError's
     * zurück und legt es in request ab.
     */
    public void createErrorText(HttpServletRequest request, Exception e) {

        // Baue einen key-Schlüssel für den Fehler-Text aus
        String errorKey = "error." + e.getMessage();
        ActionErrors errors = new ActionErrors();

        // Lade den Fehler in die Liste der Fehler
        errors.add(ActionErrors.GLOBAL_ERROR,
                new ActionError(errorKey));

        saveErrors(request, errors);
    }

    /**
     * Erzeugt einen statischen Info-Text aus dem textKey und legt diesen in Request ab.<br>
     * Ein Info-Text hat zum Ziel beim Anmelden in ein Formular die Aufnahme eines Textes
     * zu verwirklichen.
     *
     * @param request Die Request
     * @param textKey Der key für den Infotext
     */
    public void createInfoText(HttpServletRequest request, String textKey)
    {

        MessageResources messages = getResources();
        Locale locale = getLocale(request);
        String textString = messages.getMessage(locale, textKey);
        List textList = (List) request.getAttribute(Constants.INFO);

        if (textList != null)
        {
            textList.add(textString);
        }
        else
        {
            textList = new ArrayList();
            textList.add(textString);
        }

        request.setAttribute(Constants.INFO, textList);
    }

    /**
     * Erzeugt einen Info-Text aus dem textKey und legt diesen in Request ab.<br>
     * Ein Info-Text hat zum Ziel beim Anmelden in ein Formular die Aufnahme eines Textes
     * zu verwirklichen.<br>
     * Übergebene Parameter werden gegen die Platzhalter im Text ersetzt
     *
     * @param request  Die Request
     * @param textKey  Der key für den Infotext
     * @param messages String-Array mit den zu ersetzenden Parametern
     */
    public void createInfoText(HttpServletRequest request, String textKey,
                               String[] messages) {

        MessageResources message = getResources();
        Locale locale = getLocale(request);
        String textString = message.getMessage(locale, textKey, messages);
        List textList = (List) request.getAttribute(Constants.INFO);

        if (textList != null)
        {
            textList.add(textString);
        }
        else
        {
            textList = new ArrayList();
            textList.add(textString);
        }
        request.setAttribute(Constants.INFO, textList);
    }

    /**
     * Erzeugt einen Info-Text aus dem textKey und legt diesen in Request ab.<br>
     * Ein Info-Text hat zum Ziel beim Anmelden in ein Formular die Aufnahme eines Textes
     * zu verwirklichen. <br>
     * Übergebener Parameter wird gegen den Platzhalter im Text ersetzt
     *
     * @param request Die Request
     * @param textKey Der key für den Infotext
     * @param message String mit dem zu ersetzenden Parameter
     */
    public void createInfoText(HttpServletRequest request, String textKey,
                               String message) {

        MessageResources messages = getResources();
        Locale locale = getLocale(request);
        String textString = messages.getMessage(locale, textKey, message);
        List textList = (List) request.getAttribute(Constants.INFO);

        if (textList != null) {
            textList.add(textString);
        } else {
            textList = new ArrayList();
            textList.add(textString);
        }

        request.setAttribute(Constants.INFO, textList);
    }

    /**
     * Erzeugt einen statischen Warn-Text aus dem textKey und legt diesen in Request ab.<br>
     * Ein Warn-Text hat zum Ziel beim Anmelden in ein Formular die Aufnahme eines Textes
     * zu verwirklichen.
     *
     * @param request Die Request
     * @param textKey Der key für den WarnText
     */
    public void createWarnText(HttpServletRequest request, String textKey) {
        MessageResources messages = getResources();
        Locale locale = getLocale(request);
        String textString = messages.getMessage(locale, textKey);
        List textList = (List) request.getAttribute(Constants.WARN);

        if (textList != null) {
            textList.add(textString);
        } else {
            textList = new ArrayList();
            textList.add(textString);
        }

        request.setAttribute(Constants.WARN, textList);
    }

    /**
     * Erzeugt einen Warn-Text aus dem textKey und legt diesen in Request ab.<br>
     * Ein Warn-Text hat zum Ziel beim Anmelden in ein Formular die Aufnahme eines Textes
     * zu verwirklichen.<br>
     * Übergebene Parameter werden gegen die Platzhalter im Text ersetzt
     *
     * @param request  Die Request
     * @param textKey  Der key für den WarnText
     * @param messages String-Array mit den zu ersetzenden Parametern
     */
    public void createWarnText(HttpServletRequest request, String textKey,
                               String[] messages) {

        MessageResources message = getResources();
        Locale locale = getLocale(request);
        String textString = message.getMessage(locale, textKey, messages);

        List textList = (List) request.getAttribute(Constants.WARN);

        if (textList != null)
            textList.add(textString);
        else {
            textList = new ArrayList();
            textList.add(textString);
        }

        request.setAttribute(Constants.WARN, textList);
    }

    /**
     * Erzeugt einen Warn-Text aus dem textKey und legt diesen in Request ab.<br>
     * Ein Warn-Text hat zum Ziel beim Anmelden in ein Formular die Aufnahme eines Textes
     * zu verwirklichen. <br>
     * Übergebener Parameter wird gegen den Platzhalter im Text ersetzt
     *
     * @param request Die Request
     * @param textKey Der key für den WarnText
     * @param message String mit dem zu ersetzenden Parameter
     */
    public void createWarnText(HttpServletRequest request, String textKey,
                               String message) {

        MessageResources messages = getResources();
        Locale locale = getLocale(request);
        String textString = messages.getMessage(locale, textKey, message);
        List textList = (List) request.getAttribute(Constants.WARN);

        if (textList != null) {
            textList.add(textString);
        } else {
            textList = new ArrayList();
            textList.add(textString);
        }

        request.setAttribute(Constants.WARN, textList);
    }

    /**
     * Wird aus der perform aufgerufen. Aus dieser Methode wird alle Besonderheiten
     * der jeweiligen Action ausgeführt.<br> Das Verhalten dieser Methode entspricht dem
     * Verhalten der perform- bzw. execute-Methode der Action-Klasse.
     *
     */
    public abstract ActionForward doPerform(ActionMapping mapping, ActionForm form,
                                            HttpServletRequest request, HttpServletResponse response)
            throws java.io.IOException, javax.servlet.ServletException, ClsAnwException;

    /**
     * Liefert das Forward "cancel" aus dem Mapping.
     */
    public ActionForward forwardCancel(ActionMapping mapping) {
        return mapping.findForward(Constants.MAPPING_CANCEL);
    }

    /**
     * Liefert das globale Forward "denied".
     */
    public ActionForward forwardDenied() {
        return servlet.findForward(Constants.MAPPING_DENIED);
    }

    /**
     * Liefert das globale Forward "error".
     */
    public ActionForward forwardError() {
        return servlet.findForward(Constants.MAPPING_ERROR);
    }

    /**
     * Liefert das Forward "failure" aus dem Mapping.
     */
    public ActionForward forwardFailure(ActionMapping mapping) {
        return mapping.findForward(Constants.MAPPING_FAILURE);
    }

    /**
     * Liefert das globale Forward "start".
     */
    public ActionForward forwardStart() {
        return servlet.findForward(Constants.MAPPING_START);
    }

    /**
     * Liefert das Forward "success" aus dem Mapping.
     */
    public ActionForward forwardSuccess(ActionMapping mapping) {
        return mapping.findForward(Constants.MAPPING_SUCCESS);
    }

    /**
     * Liefert Die Application-URL fuer die aktuelle Request
     */
    public String getURL(HttpServletRequest request) {
        return request.getScheme() + "://" +
                request.getServerName() + ":" +
                request.getServerPort() +
                request.getContextPath();
    }

    /**
     * Ueberschreibt die gleichnamige Methode der Action-Klasse und dient bei Bedarf
     * zum Debugging - anstatt perform() sollte doPerform() in der abgeleiteten Klasse
     * ueberschrieben werden<br><p/>
     * Schreibt allgemeine Infos ins DebugLog:
     * <ul>
     * <li> Parameter-Informationen (Path, request-Werte und Mapping-Parameter)
     * <li> Zeit zur Ausfuehrung der Funktionalitaet
     * </ul>
     */
    public ActionForward perform(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response)
            throws java.io.IOException, javax.servlet.ServletException {

        try
        {
            if (Logging.logging)
            {
                // Parameter-Informationen
                Logging.getInstance().log("\n");
                Logging.getInstance().log("- URI: " + mapping.getPath());
                Enumeration e = request.getParameterNames();
                Logging.getInstance().log("- Request parameter:");
                while (e.hasMoreElements())
                {
                    String temp_ = (String) e.nextElement();
                    String value = request.getParameter(temp_);
                    Logging.getInstance().log("-- " + temp_ + " = " + value);
                }
                Logging.getInstance().log("- Class '" + this.getClass().getName() + "'");
                if (mapping.getParameter() != null)
                    Logging.getInstance().log("- Method '" + mapping.getParameter() + "'");
            }

            java.util.Date start = new java.util.Date();
            ActionForward forward = this.doPerform(mapping, form, request, response);
            java.util.Date stop = new java.util.Date();

            // Time for execution
            if (Logging.logging)
            {
                Logging.getInstance().log("- Time for execution: " +
                        (stop.getTime() - start.getTime()) / 1000. + " sec");
            }
            return forward;

        }
        catch (ClsAnwException clsanwException)
        {
            // Bei Exception - lasse Fehlertext im Formular anzeigen oder
            // leite an Fehlerseite weiter.
            createErrorText(request, clsanwException);

            if (this.forwardFailure(mapping) != null)
                return this.forwardFailure(mapping);
            else
                return this.forwardError();
        }
    }
}
