/*
 * Carries the data for a counterparty limit report in two levels: the report holds KontrahentenTyp
 * groups, and each group holds Kontrahent rows whose internesLimit, auslastung and verfuegbar
 * amounts exist both in the row's waehrung and in EUR. Each group keeps EUR running totals that
 * callers raise through its add methods. Once all groups are added, calcSummary folds those group
 * totals into report-wide totals. Besides the amounts, the report stores its timestamp, a
 * reporting currency with rate and rate date, the wertAusZKDB flag and the kri selection fields.
 * The formatted getters render values with the German locale through Formatter or a DecimalFormat.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Fields are package-private, so the nested classes and calcSummary read each other's totals
 * directly rather than through getters.
 */
public class ReportKontrahentenLimiteVO extends BaseVO {

    Date datum;
    /**
     * Must hold only KontrahentenTyp objects, because calcSummary casts every element to that
     * type; the raw ArrayList does not enforce this at compile time.
     */
    ArrayList kontrahentenTypen = new ArrayList();

    // Gesamtsummen ueber alle Kontrahententypen, siehe calcSummary()
    double gesamtInternesLimitEUR;
    /**
     * These totals start at 0.0 by Java default and change only in calcSummary; nothing in this
     * class resets them.
     */
    double gesamtAuslastungEUR;
    double gesamtVerfuegbarEUR;

    String reportWaehrung;
    /**
     * Stays 0 until setReportKurs is called, in which case getReportKursFormatiert yields
     * 0,000000.
     */
    double reportKurs = 0;
    Timestamp reportKursDatum;
    /**
     * Stored and returned only; no calculation here depends on it.
     */
    boolean wertAusZKDB = false;
    /**
     * The kri fields are plain holders: they are set and read through their accessors and do not
     * affect any total.
     */
    String kriKontrahentenTyp;
    long kriKontrahentenTypId;
    boolean kriLimitMitExposure;
    boolean kriLimitOhneExposure;
    boolean kriAlleMitLimit;
    boolean kriAlleOhneLimit;
    /**
     * Set and read only through setCount and getCount; nothing in this class derives it.
     */
    long count;

    public ArrayList getKontrahentenTypen() {
        return kontrahentenTypen;
    }

    public void setKontrahentenTypen(ArrayList kontrahentenTypen) {
        this.kontrahentenTypen = kontrahentenTypen;
    }

    @Override
    public Object getPrimaryKey() {
        return null;
    }

    public Object setDatum() {
        return null;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    
    public int compareTo(Object arg0) {
        return 0;
    }

    public String getDatumFormatiert() {
        return Formatter.dateToString(datum, "dd.MM.yyyy HH:mm:ss");
    }

    /**
     * @return Returns the reportWaehrung.
     */
    public String getReportWaehrung() {
        return reportWaehrung;
    }

    /**
     * @param reportWaehrung The reportWaehrung to set.
     */
    public void setReportWaehrung(String reportWaehrung) {
        this.reportWaehrung = reportWaehrung;
    }

    /**
     * @return Returns the reportKurs.
     */
    public double getReportKurs() {
        return reportKurs;
    }

    /**
     * @param reportKurs The reportKurs to set.
     */
    public void setReportKurs(double reportKurs) {
        this.reportKurs = reportKurs;
    }

    /**
     * A new formatter is built on each call, so no formatter instance is shared between calls or
     * threads.
     */
    public String getReportKursFormatiert() {

        NumberFormat numberFormatter;

        numberFormatter = NumberFormat.getNumberInstance(Locale.GERMAN);
        // The cast relies on the German number instance being a DecimalFormat; applyPattern then
        // fixes six decimals and thousands grouping with German symbols. For example, 1234.5
        // becomes 1.234,500000, and 0.1234567 rounds to 0,123457.
        DecimalFormat decimalFormatter = (DecimalFormat) numberFormatter;
        decimalFormatter.applyPattern("###,##0.000000");
        return decimalFormatter.format(getReportKurs());
    }

    /**
     * @return Returns the reportKursDatum.
     */
    public Timestamp getReportKursDatum() {
        return reportKursDatum;
    }

    /**
     * @param reportKursDatum The reportKursDatum to set.
     */
    public void setReportKursDatum(Timestamp reportKursDatum) {
        this.reportKursDatum = reportKursDatum;
    }

    public String getReportKursDatumFormatiert() {
        // Only the date part of reportKursDatum is shown, as day.month.year; the time held by the
        // Timestamp is dropped.
        return Formatter.timestampToString(getReportKursDatum(), "dd.MM.yyyy");
    }

    /**
     * @return Returns the wertAusZKDB.
     */
    public boolean isWertAusZKDB() {
        return wertAusZKDB;
    }

    /**
     * @param wertAusZKDB
     *            The wertAusZKDB to set.
     */
    public void setWertAusZKDB(boolean wertAusZKDB) {
        this.wertAusZKDB = wertAusZKDB;
    }

    /**
     * addiert die Summen aller Kontrahententypen zu den Gesamtsummen
     */
    public void calcSummary() {
        
        // Adds onto whatever the totals already hold, so a second call counts every group again;
        // call it once, after all groups are added. Example: groups with gesamtInternesLimitEUR
        // 100 and 250 give 350 after one call and 700 after two.
        Iterator i = kontrahentenTypen.iterator();
        
        while (i.hasNext()) {
            // Reads the group's raw double fields, not its formatted getters, so the report totals
            // are summed unrounded; an element of another type throws ClassCastException.
            KontrahentenTyp ktyp = (KontrahentenTyp) i.next();
            gesamtInternesLimitEUR += ktyp.gesamtInternesLimitEUR;
            gesamtAuslastungEUR += ktyp.gesamtAuslastungEUR;
            gesamtVerfuegbarEUR += ktyp.gesamtVerfuegbarEUR;
        }
    }

    /**
     * Only appends the group; the report totals change when calcSummary runs, not here.
     */
    public void addKontrahentenTyp(KontrahentenTyp kontrahentenTyp) {
        kontrahentenTypen.add(kontrahentenTyp);
    }

    /**
     * Before calcSummary has run, this and the two getters below format 0.0.
     */
    public String getGesamtInternesLimitEURFormatiert() {

        return Formatter.doubleToString(gesamtInternesLimitEUR, Locale.GERMAN);
    }

    public String getGesamtAuslastungEURFormatiert() {

        return Formatter.doubleToString(gesamtAuslastungEUR, Locale.GERMAN);
    }

    public String getGesamtVerfuegbarEURFormatiert() {

        return Formatter.doubleToString(gesamtVerfuegbarEUR, Locale.GERMAN);
    }

    /**
     * @return Returns the kriKontrahentenTyp.
     */
    public String getKriKontrahentenTyp() {
        return kriKontrahentenTyp;
    }

    /**
     * @param kriKontrahentenTyp
     *            The kriKontrahentenTyp to set.
     */
    public void setKriKontrahentenTyp(String kriKontrahentenTyp) {
        this.kriKontrahentenTyp = kriKontrahentenTyp;
    }

    public long getKriKontrahentenTypId() {
        return kriKontrahentenTypId;
    }

    /**
     * @param kriKontrahentenTypId
     *            The kriKontrahentenTypId to set.
     */
    public void setKriKontrahentenTypId(long kriKontrahentenTypId) {
        this.kriKontrahentenTypId = kriKontrahentenTypId;
    }

    public boolean isKriLimitMitExposure() {
        return kriLimitMitExposure;
    }

    public void setKriLimitMitExposure(boolean kriLimitMitExposure) {
        this.kriLimitMitExposure = kriLimitMitExposure;
    }

    public boolean isKriLimitOhneExposure() {
        return kriLimitOhneExposure;
    }

    public void setKriLimitOhneExposure(boolean kriLimitOhneExposure) {
        this.kriLimitOhneExposure = kriLimitOhneExposure;
    }

    public boolean isKriAlleOhneLimit() {
        return kriAlleOhneLimit;
    }

    public void setKriAlleOhneLimit(boolean kriAlleOhneLimit) {
        this.kriAlleOhneLimit = kriAlleOhneLimit;
    }

    public boolean isKriAlleMitLimit() {
        return kriAlleMitLimit;
    }

    public void setKriAlleMitLimit(boolean kriAlleMitLimit) {
        this.kriAlleMitLimit = kriAlleMitLimit;
    }

    /**
     * Subklasse für Summierungsebene Kontrahententyp
     * <p>
     * Diese nimmt die Kontrahenten und die Summendaten für die Kontrahententypebene auf.
     */
    public static class KontrahentenTyp {

        /**
         * The field initialiser and the no-argument constructor each create an empty list. The
         * full constructor replaces it with the caller's list, which must not be null if
         * addKontrahent is to be used.
         */
        ArrayList kontrahenten = new ArrayList();
        String id;
        String name;

        // Summen über alle enthaltenen Kontrahenten in EUR
        double gesamtInternesLimitEUR;
        /**
         * Group totals start at 0.0 and change only through the add methods or the full
         * constructor; adding a Kontrahent leaves them unchanged.
         */
        double gesamtAuslastungEUR;
        double gesamtVerfuegbarEUR;

        public KontrahentenTyp() {
            kontrahenten = new ArrayList();
        }
        
        /**
         * Chains to the no-argument constructor to get an empty kontrahenten list, then sets id
         * and name and starts all three totals at zero.
         */
        public KontrahentenTyp(String id, String name) {
            this();
            this.id = id;
            this.name = name;
            gesamtInternesLimitEUR = 0;
            gesamtAuslastungEUR = 0;
            gesamtVerfuegbarEUR = 0;
        }

        /**
         * Keeps the passed list itself rather than a copy, so later changes made through either
         * reference show up in both.
         */
        public KontrahentenTyp(ArrayList kontrahenten, String id, String name,
                double gesamtInternesLimitEUR, double gesamtAuslastungEUR,double gesamtVerfuegbarEUR) {
            this.kontrahenten = kontrahenten;
            this.id = id;
            this.name = name;
            this.gesamtInternesLimitEUR = gesamtInternesLimitEUR;
            this.gesamtAuslastungEUR = gesamtAuslastungEUR;
            this.gesamtVerfuegbarEUR = gesamtVerfuegbarEUR;
        }

        public ArrayList getKontrahenten() {
            return kontrahenten;
        }

        public void setKontrahenten(ArrayList kontrahenten) {
            this.kontrahenten = kontrahenten;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGesamtInternesLimitEURFormatiert() {

            return Formatter.doubleToString(gesamtInternesLimitEUR,
                    Locale.GERMAN);
        }

        public String getGesamtAuslastungEURFormatiert() {

            return Formatter.doubleToString(gesamtAuslastungEUR, Locale.GERMAN);
        }

        public String getGesamtVerfuegbarEURFormatiert() {

            return Formatter.doubleToString(gesamtVerfuegbarEUR, Locale.GERMAN);
        }

        /**
         * Only stores the row. Its EUR amounts must also be passed to addInternesLimitEUR,
         * addAuslastungEUR and addVerfuegbarEUR for the group totals to include it.
         */
        public void addKontrahent(Kontrahent k) {
            kontrahenten.add(k);
        }

        /**
         * A running sum, for example adding 100 and then 250 raises the total by 350.
         */
        public void addInternesLimitEUR(double internesLimitEUR) {
            gesamtInternesLimitEUR += internesLimitEUR;
        }

        public void addAuslastungEUR(double auslastungEUR) {
            gesamtAuslastungEUR += auslastungEUR;
        }

        public void addVerfuegbarEUR(double verfuegbarEUR) {
            gesamtVerfuegbarEUR += verfuegbarEUR;
        }
    }

    /**
     * One report row with each amount held twice, in its waehrung and in EUR; the raw getters
     * return the doubles and the formatted getters return strings.
     */
    public static class Kontrahent {

        String id;
        String name;
        String land;
        String waehrung;
        double internesLimit;
        double internesLimitEUR;
        double auslastung;
        double auslastungEUR;
        double verfuegbar;
        double verfuegbarEUR;

        /**
         * Leaves every string null and every amount at 0.0 until the fields are assigned.
         */
        public Kontrahent() {

        }

        public Kontrahent(String id, String name, String land,
                String waehrung,
                double internesLimit, double internesLimitEUR,
                double auslastung, double auslastungEUR, double verfuegbar,
                double verfuegbarEUR) {

            this.id = id;
            this.name = name;
            this.land = land;
            this.waehrung = waehrung;
            this.internesLimit = internesLimit;
            this.internesLimitEUR = internesLimitEUR;
            this.auslastung = auslastung;
            this.auslastungEUR = auslastungEUR;
            this.verfuegbar = verfuegbar;
            this.verfuegbarEUR = verfuegbarEUR;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLand() {
            return land;
        }

        public void setLand(String land) {
            this.land = land;
        }

        /**
         * Joins name, id and land with " | ", so name Nord, id 42 and land DE give "Nord | 42 |
         * DE"; a null field appears as the text null.
         */
        public String getKontrahentenDarstellung() {
            return name + " | " + id + " | " + land;
        }

        public double getInternesLimit() {
            return internesLimit;
        }

        public double getInternesLimitEUR() {
            return internesLimitEUR;
        }

        public double getAuslastung() {
            return auslastung;
        }

        public double getAuslastungEUR() {
            return auslastungEUR;
        }

        public double getVerfuegbar() {
            return verfuegbar;
        }

        public double getVerfuegbarEUR() {
            return verfuegbarEUR;
        }

        /**
         * Each formatted getter passes one amount to Formatter with the German locale; the EUR
         * variants further down read the EUR fields instead of the own-currency ones.
         */
        public String getinternesLimitFormatiert() {

            return Formatter.doubleToString(internesLimit, Locale.GERMAN);
        }

        public String getauslastungFormatiert() {

            return Formatter.doubleToString(auslastung, Locale.GERMAN);
        }

        public String getVerfuegbarFormatiert() {

            return Formatter.doubleToString(verfuegbar, Locale.GERMAN);
        }

        public String getinternesLimitEURFormatiert() {

            return Formatter.doubleToString(internesLimitEUR, Locale.GERMAN);
        }

        public String getauslastungEURFormatiert() {

            return Formatter.doubleToString(auslastungEUR, Locale.GERMAN);
        }

        public String getVerfuegbarEURFormatiert() {

            return Formatter.doubleToString(verfuegbarEUR, Locale.GERMAN);
        }
    }

    public static ReportKontrahentenLimiteVO getTestData() {
        ReportKontrahentenLimiteVO rtv = new ReportKontrahentenLimiteVO();

        
        return rtv;
    }

}
