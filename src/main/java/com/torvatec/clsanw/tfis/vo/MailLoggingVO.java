package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Value Object f&uuml;r das Mail-Logging.
 */
public class MailLoggingVO extends BaseVO {

    private long          id;

    private String        aktion;

    private Timestamp     datum;

    private String        sender;

    /**
     * The elements are read back as String in getEmpfaengerFormatiert, so only strings may be put
     * into this set.
     */
    private Set           empfaenger;

    private String        betreff;

    private String        text;

    private String        error;


    /**
     * Sortierung absteigend nach Datum, bei gleichem Datum nach PK (ID).
     * 
     * 
     * @param o
     *            zu vergleichendes Objekt
     * @return (kleiner als Null): Dieses Objekt ist niedriger als das &uuml;bergebene<br>
     *         Null: Die Objekte sind gleich<br>
     *         (gr&ouml;&szlig;er als Null): Dieses Objekt ist hoeher als das
     *         &uuml;bergebene
     */
    public int compareTo(Object o) {

        // Any argument that is not a MailLoggingVO throws ClassCastException. datum must be set on
        // both objects, because compareTo is called on it without a null check.
        MailLoggingVO currentVO  = (MailLoggingVO) o;
        int           compareResult;

        compareResult = this.getDatum().compareTo(currentVO.getDatum());
        // Negating the result puts newer entries first. Entries with equal dates then fall back to
        // ascending id, so logs from the same second stay in a fixed order.
        compareResult = compareResult * -1; 

        if (compareResult == 0) {
            // Datum identisch, Vergleich nach PK (ID)
            compareResult = ((Long) this.getPrimaryKey())
                    .compareTo((Long) currentVO.getPrimaryKey());
        }

        return compareResult;
    }


    /**
     * Get aktion
     * 
     * @return aktion 
     */
    public String getAktion() {

        return this.aktion;
    }


    /**
     * Get betreff
     * 
     * @return betreff 
     */
    public String getBetreff() {

        return this.betreff;
    }


    /**
     * Get datum
     * 
     * @return datum 
     */
    public Timestamp getDatum() {

        return this.datum;
    }


    /**
     * Gets the DatumFormatiert, leer wenn kein Datum gesetzt ist.
     * 
     * @return Datum formatiert
     */
    public String getDatumFormatiert() {

        // A missing datum gives an empty string, and the Formatter is never called with null.
        if (this.datum != null) {
            return Formatter.dateToString(this.datum, "dd.MM.yyyy HH:mm:ss");
        } else {
            return "";
        }
    }


    /**
     * Get empfaenger
     * 
     * @return empfaenger 
     */
    public Set getEmpfaenger() {

        return this.empfaenger;
    }


    /**
     * Get empfaengerFormatiert. Separator ist ";"
     * 
     * @return empfaenger 
     */
    public String getEmpfaengerFormatiert() {

        StringBuffer liste             = new StringBuffer();
        String       aktuellerEmpaenger = null;

        // empfaenger must be set, or this throws NullPointerException. Every address is followed
        // by ";", including the last, so {a, b} gives "a;b;". The order is the set's iteration
        // order; for the HashSet built by setEmpfaengerFormatiert that is not the input order.
        for (Iterator iterator = this.empfaenger.iterator(); iterator.hasNext();) {
            aktuellerEmpaenger = (String) iterator.next();
            liste.append(aktuellerEmpaenger);
            liste.append(";");
        }

        return liste.toString();
    }


    /**
     * Get error
     * 
     * @return error 
     */
    public String getError() {

        return this.error;
    }


    /**
     * Get id
     * 
     * @return id 
     */
    public long getId() {

        return this.id;
    }


    /**
     * Gets the PrimaryKey of the MailLoggingVO-Object.<br>
     * 
     * ID is used as PK.
     * 
     * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#getPrimaryKey()
     */
    @Override
    public Object getPrimaryKey() {

        return new Long(this.getId());
    }


    /**
     * Get sender
     * 
     * @return sender 
     */
    public String getSender() {

        return this.sender;
    }


    /**
     * Get text
     * 
     * @return text 
     */
    public String getText() {

        return this.text;
    }


    public String getTextFormatiert() {

        return TextParser.brk(this.text);
    }


    /**
     * Set aktion
     * 
     * @param aktion
     *            aktion
     */
    public void setAktion(String aktion) {

        this.aktion = aktion;
    }


    /**
     * Set betreff
     * 
     * @param betreff
     *            betreff
     */
    public void setBetreff(String betreff) {

        this.betreff = betreff;
    }


    /**
     * Setter for "datum".
     * 
     * @param datum
     *            Datum, das gesetzt werden soll.
     */
    public void setDatum(Timestamp datum) {

        this.datum = datum;
    }


    /**
     * Set empfaenger
     * 
     * @param empfaenger
     *            empfaenger
     */
    public void setEmpfaenger(Set empfaenger) {

        this.empfaenger = empfaenger;
    }


    /**
     * Set empfaenger. Der Parameter wird mit ";" getrennt
     * 
     * @param alleEmpfaenger
     *            alle Empfaenger, mit ";" getrennt
     */
    public void setEmpfaengerFormatiert(String alleEmpfaenger) {

        // StringTokenizer skips empty tokens, so "a;;b;" yields only a and b. A null argument
        // throws NullPointerException. The old set is replaced rather than extended, and duplicate
        // addresses collapse into one entry.
        StringTokenizer st = new StringTokenizer(alleEmpfaenger, ";");

        this.empfaenger = new HashSet();

        while (st.hasMoreTokens()) {
            this.empfaenger.add(st.nextToken());
        }
    }


    /**
     * Set error
     * 
     * @param newError
     *            error
     */
    public void setError(String newError) {

        this.error = newError;
    }


    /**
     * Set id
     * 
     * @param id
     *            id
     */
    public void setId(long id) {

        this.id = id;
    }


    /**
     * Set sender
     * 
     * @param sender
     *            sender
     */
    public void setSender(String sender) {

        this.sender = sender;
    }


    /**
     * Set text
     * 
     * @param text
     *            text
     */
    public void setText(String text) {

        this.text = text;
    }

}
