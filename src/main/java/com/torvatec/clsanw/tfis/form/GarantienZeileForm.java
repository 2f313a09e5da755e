package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 *       Titel:        TFIS Garantien Zeileneintrag
 *      Zweck:        Betrag je Produktgruppe in einer Zeile eines Garantienformulars
 */

public class GarantienZeileForm extends ActionForm {
      // Ausgabefelder
      // -------------
  
    /** ID der Produktgruppe */
    private long produktgruppenId = -1;


    // Eingabefelder
    // -------------

    /** Betrag **/
    private String betrag;

     // <begin> attribute

    /** Getter fuer die Property "betrag".
     * @return Wert der Property
     */
    public String getBetrag() {
      return betrag;
    }


    /** Getter fuer die Property "produktgruppenId".
     * @return Wert der Property
     */
    public long getProduktgruppenId() {
      // Starts at -1 until a value is set. This form has no reset, so the value from the last
      // population remains.
      return produktgruppenId;
    }


    /** Setter fuer die Property "betrag".
     * @param betrag Der neue Wert der Property
     */
    public void setBetrag(String betrag) {
      this.betrag = betrag;
    }


    /** Setter fuer die Property "produktgruppenId".
     * @param produktgruppenId Der neue Wert der Property
     */
    public void setProduktgruppenId(long produktgruppenId) {
      this.produktgruppenId = produktgruppenId;
    }
    // <end> attribute

    /** Prueft die Eingaben.
      * @param mapping Der verwendete ActionMapping
      * @param request Die aktuelle ServletRequest
      */
    public ActionErrors validate(ActionMapping mapping
                                  , HttpServletRequest request) {
      // An empty amount is accepted here, unlike in GarantienForm. Only a filled value must parse
      // and stay under the bound.
      ActionErrors errors = new ActionErrors();

      // Betrag
      if (betrag != null && !betrag.equals("")) {
        try {
          double wert = Formatter.stringToDouble( betrag
                                                 , Locale.GERMAN);
          // This is the same bound as in GarantienForm: 9999999999.99 passes, 10000000000 fails.
          if (wert > 9999999999.99) {
            errors.add("betrag"
                       , new ActionError("error.garantie.invalid_betrag"));
          }
        } catch (ClsAnwException e) {
          errors.add("betrag"
                     , new ActionError("error.garantie.invalid_betrag"));
        }
      }

      return errors;
    }
}
