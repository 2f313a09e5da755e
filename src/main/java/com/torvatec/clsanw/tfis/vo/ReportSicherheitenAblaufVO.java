/*
 * Carries one report as a tree plus settings. The root list sicherungsTypen holds Sicherungstyp
 * entries; each keeps a list of Region, each Region a list of Land, each Land a list of Partner,
 * each Partner a list of Sicherung, and a Sicherung may hold Zeile detail lines. Beside the tree
 * sit a creation date, a count, a report currency with rate and rate date, and filter values with
 * an expiry type and its from and to bounds. Most values pair a getter with a Formatiert getter
 * that renders through Formatter. getTestData builds a sample tree from the leaves upward.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportSicherheitenAblaufVO
        extends BaseVO
{
    /**
     * Report creation time; getDatumFormatiert renders it with hours, minutes and seconds, unlike
     * the date-only patterns used for the other dates.
     */
    Date datum;
    /**
     * Root of the tree; starts as an empty list, so getSicherungsTypen returns null only after
     * setSicherungsTypen was given null.
     */
    ArrayList sicherungsTypen = new ArrayList();

    long count;

    String reportWaehrung;
    /**
     * Defaults to 0.0, which getReportKursFormatiert renders as 0,000000 until a rate is set.
     */
    double reportKurs = 0.0;
    java.sql.Timestamp reportKursDatum;
    boolean wertAusZKDB = false;


    /**
     * Filter values kept only as plain strings; this class neither validates nor applies them.
     */
    String partnerName ;
    String region ;
    String land ;
    String sicherungsMethode ;

    /**
     * Stored as given; getAblaufTypen lists the ids G, R and L, but the setter does not check the
     * value against them.
     */
    String ablaufTyp ;
    /**
     * Both bounds may be null; their Formatiert getters then return null instead of calling
     * Formatter.
     */
    java.sql.Timestamp ablaufVon ;
    java.sql.Timestamp ablaufBis ;


    /**
     * Id and display text pair that extends BaseVO so it can be placed in the VOList built by
     * getAblaufTypen; its primary key is the id while its ordering follows the display text.
     */
    public static class AblaufTyp
        extends BaseVO
    {
         String id;
         String display;

         public AblaufTyp( String id, String display )
         {
            this.id = id;
            this.display = display;
         }

        public String getId()
        {
            return id;
        }

        public String getDisplay()
        {
            return display;
        }


        public Object getPrimaryKey()
        {
            return id ;
        }

        /**
         * Orders by display text; any other object, null included, yields -1. Comparing two
         * entries needs a non-null display on both sides, since String.compareTo is called with
         * them.
         */
        public int compareTo(Object obj)
        {
            if (obj instanceof AblaufTyp) {
                return display.compareTo(((AblaufTyp) obj).display);
            }
            return -1;
        }

    }


    /**
     * Builds a fresh list on every call with the three entries in the order G, R, L, so a caller
     * may change its list without affecting other callers.
     */
    public static VOList getAblaufTypen()
    {
        VOList rtv = new VOList();
        rtv.add( new AblaufTyp("G","Gültigkeit") );
        rtv.add( new AblaufTyp("R","Review") );
        rtv.add( new AblaufTyp("L","Letzter Versand") );
        return rtv;
    }


    /**
     * Top level of the tree: an id and name with its list of Region. The two shorter constructors
     * delegate to the three-argument one with a new empty list, and the no-argument one leaves id
     * and name null.
     */
    public static class Sicherungstyp
    {
         ArrayList regionen = new ArrayList();
         String id;
         String name;

         public Sicherungstyp()
         {
             this( new ArrayList(), null, null);
         }

         public Sicherungstyp( String id, String name )
         {
             this( new ArrayList(), id, name );
         }

         /**
          * Keeps the given list itself rather than a copy, so the caller's list and this object
          * share additions made through addRegion; a null list makes addRegion throw
          * NullPointerException.
          */
         public Sicherungstyp( ArrayList regionen, String id, String name )
         {
             this.regionen = regionen;
             this.id = id;
             this.name = name;
         }

        public ArrayList getRegionen()
        {
            return regionen;
        }

        public void setRegionen(ArrayList regionen)
        {
            this.regionen = regionen;
        }

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        /**
         * Appends without checking for duplicates, so the same Region added twice appears twice.
         */
        public void addRegion( Region r )
        {
            regionen.add(r);
        }

    }


    /**
     * Second level: a region id with its list of Land, built with the same constructor chain as
     * Sicherungstyp; the three-argument constructor also keeps the passed list itself.
     */
    public static class Region
    {
         ArrayList laender = new ArrayList();
         String id;

        public Region()
        {
            this( new ArrayList(), null );
        }

        public Region( String id )
        {
             this( new ArrayList(), id );
        }

        public Region( ArrayList laender, String id )
        {
            this.laender = laender;
            this.id = id;
        }

        public ArrayList getLaender()
        {
            return laender;
        }

        public void setLaender(ArrayList laender)
        {
            this.laender = laender;
        }

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public void addLand( Land l )
        {
            laender.add(l);
        }

    }


    /**
     * Third level: a country id and name with its list of Partner; constructors mirror Region, and
     * the list passed in is kept, not copied.
     */
    public static class Land
    {
         ArrayList partners = new ArrayList();
         String id;
         String name;

        public Land()
        {
            this( new ArrayList(), null, null);
        }

        public Land( String id, String name)
        {
             this( new ArrayList(), id, name);
        }

        public Land( ArrayList partners, String id, String name)
        {
            this.partners = partners;
            this.id = id;
            this.name = name;
        }

        public ArrayList getPartners()
        {
            return partners;
        }

        public void setPartners(ArrayList partners)
        {
            this.partners = partners;
        }

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public void addPartner( Partner p )
        {
            partners.add(p);
        }

    }


    /**
     * Fourth level: a partner id and name with its list of Sicherung.
     */
    public static class Partner
    {
         ArrayList sicherungen = new ArrayList();
         String id;
         String name;

        public Partner()
        {
             sicherungen = new ArrayList();
        }

        /**
         * Calls this() so the partner starts with its own empty list; the three-argument
         * constructor below does not, and keeps the list passed in instead.
         */
        public Partner( String id, String name)
        {
             this();
             this.id = id;
             this.name = name;
        }

        public Partner( ArrayList sicherungen, String id, String name)
        {
            this.sicherungen = sicherungen;
            this.id = id;
            this.name = name;
        }

        public ArrayList getSicherungen()
        {
            return sicherungen;
        }

        public void setSicherungen(ArrayList sicherungen)
        {
            this.sicherungen = sicherungen;
        }

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public void addSicherung( Sicherung s )
        {
            sicherungen.add(s);
        }

    }


    /**
     * Leaf of the tree with an amount in its own currency, a second amount in betragEUR, three
     * dates and an optional list of Zeile detail lines; zeilen may be null.
     */
    public static class Sicherung
    {
        long id;
        double betrag;
        String waehrung;
        double betragEUR;
        Date gueltigkeit;
        Date letzterVersand;
        Date review;
        int vehicleCount ;
        List zeilen;

        /**
         * Stores every argument unchanged; nothing derives betragEUR from betrag or checks them
         * against each other, as the first test entry with 5000 and 500 shows.
         */
        public Sicherung(long id,
                         double betrag,
                         String waehrung,
                         double betragEUR,
                         Date gueltigkeit,
                         Date letzterVersand,
                         Date review,
                         int vehicleCount,
                         List zeilen)
        {
            this.id = id;
            this.betrag = betrag;
            this.waehrung = waehrung;
            this.betragEUR = betragEUR;
            this.gueltigkeit = gueltigkeit;
            this.letzterVersand = letzterVersand;
            this.review = review;
            this.vehicleCount = vehicleCount ;
            this.zeilen = zeilen;
        }

        public long getId()
        {
            return id;
        }

        public void setId(long id)
        {
            this.id = id;
        }

        public double getBetrag()
        {
            return betrag;
        }

        public void setBetrag(double betrag)
        {
            this.betrag = betrag;
        }

        public String getWaehrung()
        {
            return waehrung;
        }

        public void setWaehrung(String waehrung)
        {
            this.waehrung = waehrung;
        }

        public double getBetragEUR()
        {
            return betragEUR;
        }

        public void setBetragEUR(double betragEUR)
        {
            this.betragEUR = betragEUR;
        }

        public Date getGueltigkeit()
        {
            return gueltigkeit;
        }

        public void setGueltigkeit(Date gueltigkeit)
        {
            this.gueltigkeit = gueltigkeit;
        }

        public Date getLetzterVersand()
        {
            return letzterVersand;
        }

        public void setLetzterVersand(Date letzterVersand)
        {
            this.letzterVersand = letzterVersand;
        }

        public java.util.Date getReview()
        {
            return review;
        }

        public void setReview(java.util.Date review)
        {
            this.review = review;
        }

        public int getVehicleCount()
        {
            return vehicleCount;
        }

        public void setVehicleCount(int vehicleCount)
        {
            this.vehicleCount = vehicleCount;
        }

        /**
         * Uses Locale.GERMAN for both amount getters here and in Zeile, independent of the
         * currency held in waehrung.
         */
        public String getBetragFormatiert()
        {
           return Formatter.doubleToString(betrag, Locale.GERMAN) ; 
        }

        public String getBetragEURFormatiert()
        {
           return Formatter.doubleToString(betragEUR, Locale.GERMAN) ; 
        }

        /**
         * Unlike getAblaufDatumFormatiert, these three date getters hand the field to Formatter
         * even when it is null.
         */
        public String getLetzterVersandFormatiert()
        {
           return Formatter.dateToString(letzterVersand, "dd.MM.yyyy") ; 
        }

        public String getGueltigkeitFormatiert()
        {
            return Formatter.dateToString(gueltigkeit, "dd.MM.yyyy") ; 
        }

        public String getReviewFormatiert()
        {
            return Formatter.dateToString(review, "dd.MM.yyyy") ; 
        }

        /**
         * Picks letzterVersand when set and otherwise review; gueltigkeit is never used. With
         * letzterVersand null and review set, the review date comes back in dd.MM.yyyy form; with
         * both null the result is null without calling Formatter. getTestData passes null for
         * review, so there only letzterVersand can show.
         */
        public String getAblaufDatumFormatiert()
        {
           Date datum = null;
           if( letzterVersand != null )    
              datum = letzterVersand ; 
           else    
              datum = review ;
           if( datum == null )
              return null;
           return Formatter.dateToString(datum, "dd.MM.yyyy") ;
        }

        public List getZeilen()
        {
            return zeilen;
        }

        public void setZeilen(List zeilen)
        {
            this.zeilen = zeilen;
        }

        /**
         * Creates the list on first use because the constructor accepts null for zeilen, as
         * getTestData passes for its first type.
         */
        public void addZeile( Zeile zeile )
        {
           if( zeilen == null )
              zeilen = new ArrayList() ;
           zeilen.add(zeile) ; 
        }
    }
    

    /**
     * Detail line under a Sicherung with its own date, product group and the two amounts; it
     * carries no currency of its own.
     */
    public static class Zeile
    {
        long id ; 
        Date letzterVersand;
        String produktGruppe ; 
        double betrag;
        double betragEUR;

        /**
         * Amounts are doubles; getTestData also passes long literals such as 2000L, which widen to
         * double.
         */
        public  Zeile( long id, Date letzterVersand, String produktGruppe, double betrag, double betragEUR )
        {
            this.id = id ;
            this.letzterVersand = letzterVersand; 
            this.produktGruppe = produktGruppe ; 
            this.betrag = betrag; 
            this.betragEUR = betragEUR;
        }

        public String getProduktGruppe()
        {
          return produktGruppe;
        }
 
        public void setProduktGruppe(String produktGruppe)
        {
          this.produktGruppe = produktGruppe;
        }

        public Date getLetzterVersand()
        {
            return letzterVersand;
        }

        public void setLetzterVersand(Date letzterVersand)
        {
            this.letzterVersand = letzterVersand;
        }


        /**
         * Returns null for a missing date rather than handing null to Formatter.
         */
        public String getLetzterVersandFormatiert()
        {
            if( letzterVersand == null )
                return null ;
            else
                return Formatter.dateToString(letzterVersand, "dd.MM.yyyy") ;
        }

        /**
         * For a detail line the expiry date is simply letzterVersand, unlike Sicherung, which
         * falls back to review.
         */
        public String getAblaufDatumFormatiert()
        {
            return getLetzterVersandFormatiert();
        }
      
      
        public double getBetrag()
        {
            return betrag;
        }

        public void setBetrag(double betrag)
        {
            this.betrag = betrag;
        }

        public String getBetragFormatiert()
        {
           return Formatter.doubleToString(betrag, Locale.GERMAN) ; 
        }

        public double getBetragEUR()
        {
            return betragEUR;
        }

        public void setBetragEUR(double betragEUR)
        {
            this.betragEUR = betragEUR;
        }

        public String getBetragEURFormatiert()
        {
           return Formatter.doubleToString(betragEUR, Locale.GERMAN) ; 
        }

    }

    


    
    /**
     * Returns the live list, not a copy, so changes by the caller alter this report.
     */
    public ArrayList getSicherungsTypen()
    {
       return this.sicherungsTypen ;
    }


    public void setSicherungsTypen( ArrayList st )
    {
       this.sicherungsTypen = st ;
    }


    /**
     * Every report compares equal to every object, so a stable sort leaves a list of reports in
     * its existing order.
     */
    public int compareTo(Object o)
    {
        return 0;
    }


    public Date getDatum()
    {
        return datum;
    }

    public String getDatumFormatiert()
    {
       return Formatter.dateToString(datum, "dd.MM.yyyy HH:mm:ss") ;
    }


    /**
     * No identity key: reports are not told apart through getPrimaryKey.
     */
    public Object getPrimaryKey()
    {
        return null;
    }


    public void setDatum( Date newDatum )
    {
       this.datum = newDatum ;
    }


    public long getCount()
    {
        return this.count ;
    }


    public void setCount( long count )
    {
       this.count = count ;
    }

    /**
     * @return Returns the reportWaehrung.
     */
    public String getReportWaehrung()
    {
        return reportWaehrung;
    }


    /**
     * @param reportWaehrung The reportWaehrung to set.
     */
    public void setReportWaehrung(String reportWaehrung)
    {
        this.reportWaehrung = reportWaehrung;
    }


    /**
     * @return Returns the reportKurs.
     */
    public double getReportKurs()
    {
        return reportKurs;
    }


    /**
     * @param reportKurs The reportKurs to set.
     */
    public void setReportKurs(double reportKurs)
    {
        this.reportKurs = reportKurs;
    }


    /**
     * @return Returns the reportKurs as a formatted text
     */
    public String getReportKursFormatiert()
    {
        NumberFormat numberFormatter;
        
        // The Locale.GERMAN number instance is cast to DecimalFormat for applyPattern; the pattern
        // forces six decimals with grouping, so 1234.5 becomes 1.234,500000 and 1.08 becomes
        // 1,080000.
        numberFormatter = NumberFormat.getNumberInstance(java.util.Locale.GERMAN);
        
        ((DecimalFormat)numberFormatter).applyPattern("###,##0.000000");

        return numberFormatter.format(getReportKurs()) ;
    }


    /**
     * @return Returns the reportKursDatum.
     */
    public Timestamp getReportKursDatum()
    {
        return reportKursDatum;
    }


    /**
     * @param reportKursDatum The reportKursDatum to set.
     */
    public void setReportKursDatum(Timestamp reportKursDatum)
    {
        this.reportKursDatum = reportKursDatum;
    }


    /**
     * @return Returns the reportKursDatum as string.
     */
    public String getReportKursDatumFormatiert()
    {
        return Formatter.timestampToString( getReportKursDatum(), "dd.MM.yyyy");
    }


    public boolean isWertAusZKDB()
    {
        return wertAusZKDB;
    }


    public void setWertAusZKDB(boolean wertAusZKDB)
    {
        this.wertAusZKDB = wertAusZKDB;
    }


    public String getPartnerName()
    {
      return partnerName;
    }

    public void setPartnerName(String partnerName)
    {
      this.partnerName = partnerName;
    }


    public String getRegion()
    {
      return region;
    }

    public void setRegion(String region)
    {
      this.region = region;
    }


    public String getLand()
    {
      return land;
    }

    public void setLand(String land)
    {
      this.land = land;
    }


    public String getSicherungsMethode()
    {
      return sicherungsMethode;
    }

    public void setSicherungsMethode(String sicherungsMethode)
    {
      this.sicherungsMethode = sicherungsMethode;
    }

    public String getAblaufTyp()
    {
      return ablaufTyp;
    }

    public void setAblaufTyp(String ablaufTyp)
    {
      this.ablaufTyp = ablaufTyp;
    }


    public Timestamp getAblaufVon()
    {
        return ablaufVon;
    }


    public String getAblaufVonFormatiert()
    {
        // A Timestamp is a Date subclass, so it goes to the same dateToString as plain dates; the
        // null guard makes an unset bound render as null.
        if( ablaufVon == null )
           return null;
        return Formatter.dateToString(ablaufVon, "dd.MM.yyyy") ;
    }


    public void setAblaufVon(Timestamp ablaufVon)
    {
        this.ablaufVon = ablaufVon;
    }


    public Timestamp getAblaufBis()
    {
        return ablaufBis;
    }


    public String getAblaufBisFormatiert()
    {
        if( ablaufBis == null )
           return null;
        return Formatter.dateToString(ablaufBis, "dd.MM.yyyy") ;
    }


    public void setAblaufBis(Timestamp ablaufBis)
    {
        this.ablaufBis = ablaufBis;
    }


   /**
    * Parses text in dd.MM.yyyy form with a new SimpleDateFormat per call, so no formatter instance
    * is shared between threads. Any exception, including a ParseException for bad text or a
    * NullPointerException for null input, returns null instead. The parser is lenient by default,
    * so day 32 of a month rolls over into the next month rather than failing.
    */
   public static java.sql.Timestamp dateAsTimeStamp( String date )
   {
      SimpleDateFormat sdf = new SimpleDateFormat( "dd.MM.yyyy" );
      try
      {
         return new java.sql.Timestamp( sdf.parse(date).getTime() );
      }
      catch( Exception e )
      {
         return null;
      }
   }



    /** Stellt Testdaten zur Verfügung
     *
     *  @return valideVO
     */
    public static ReportSicherheitenAblaufVO getTestData()
    {
        // Builds the sample tree from the leaves upward: each list is filled, then handed to the
        // constructor of the level above, which keeps that list. Because of that, a variable is
        // pointed at a new list before it is refilled for a different parent; appending to the old
        // list would change a parent already built.
        ReportSicherheitenAblaufVO rtv = new ReportSicherheitenAblaufVO();
        
        // Sicherheiten für USA 
        ArrayList s = new ArrayList() ;
        // The first type's entries use the current time via new Date() for most dates and null for
        // review and zeilen, so their formatted dates change with each run.
        s.add( new Sicherung(  1L, 5000.0D,  "EUR", 500.0D, dateAsTimeStamp("01.04.2008"), new Date(), null, 5, null ) );
        s.add( new Sicherung(  2L, 15000.0D, "EUR", 15000.0D, new Date(), new Date(), null, 3, null ) );
        s.add( new Sicherung(  3L, 7000.0D,  "EUR", 7000.0D, new Date(), new Date(), null, 0, null ) );
        ArrayList p = new ArrayList() ;
        p.add( new Partner( s, "123", "USA Auto imports" ) );
        // Sicherheiten für USA 
        s = new ArrayList() ;
        s.add( new Sicherung(  4L, 3000.0D, "EUR", 3000.0D, new Date(), new Date(), null, 3, null ) );
        p.add( new Partner( s, "234", "Muscle Cars" ) );
        // USA and Mexico share this country list, so both end up under region VO.
        ArrayList l = new ArrayList() ;
        l.add( new Land( p, "US", "USA" ) );

        // Sicherheiten für MEX
        s = new ArrayList() ;
        s.add( new Sicherung(  7L, 12000.0D,  "EUR", 12000.0D, new Date(), new Date(), null, 31, null ) );
        s.add( new Sicherung(  8L, 134000.0D, "EUR", 134000.0D, new Date(), new Date(), null, 2, null ) );
        s.add( new Sicherung(  9L, 11100.0D,  "EUR", 11100.0D,  new Date(), new Date(), null, 21, null ) );
        p = new ArrayList() ;
        p.add( new Partner( s, "345", "Mexico City Cars" ) );
        l.add( new Land( p, "MX", "Mexico" ) );
        ArrayList r = new ArrayList() ;
        r.add( new Region( l, "VO" ) );

        // Sicherheiten für D
        s = new ArrayList() ;
        s.add( new Sicherung(  10L, 975200.0D, "EUR", 975200.0D, new Date(), new Date(), null, 9, null ) );
        s.add( new Sicherung(  11L, 123000.0D, "EUR", 12300.0D, new Date(), new Date(), null, 1, null ) );
        s.add( new Sicherung(  12L, 34000.0D,  "EUR", 3400.0D, new Date(), new Date(), null, 5, null ) );
        p = new ArrayList() ;
        p.add( new Partner( s, "789", "Autohaus XXX" ) );
        // A new country list starts here so Deutschland sits alone under region AX, which follows
        // VO in r.
        l = new ArrayList() ;
        l.add( new Land( p, "DE", "Deutschland" ) );
        r.add( new Region( l, "AX" ) );

        // Sicherungstyp AK
        ArrayList st = new ArrayList() ;
        // The first type takes the region list r built above; r is replaced below before the
        // second type's regions are collected, so the two types do not share regions.
        st.add( new Sicherungstyp( r, "AK", "Akkreditiv" ) );

        List z ;

        // Sicherheiten für USA 
        z = new ArrayList() ;
        z.add( new Zeile( 71L, dateAsTimeStamp("05.08.2008"), "vehicles", 2000L, 2000L ) );
        z.add( new Zeile( 72L, dateAsTimeStamp("15.08.2008"), "parts", 1000L, 1000L ) );
        s = new ArrayList() ;
        s.add( new Sicherung(  4L, 3000.0D, "EUR", 3000.0D, dateAsTimeStamp("01.09.2008"), dateAsTimeStamp("01.08.2008"), null, 3, z ) );
        p = new ArrayList() ;
        p.add( new Partner( s, "234", "Muscle Cars" ) );
        // Again one country list for USA and Mexico, both placed under the new region VO below.
        l = new ArrayList() ;
        l.add( new Land( p, "US", "USA" ) );


        // Sicherheiten für MEX
        z = new ArrayList() ;
        z.add( new Zeile( 71L, dateAsTimeStamp("10.06.2008"), "vehicles", 6000L, 6000L ) );
        z.add( new Zeile( 72L, dateAsTimeStamp("20.06.2008"), "parts", 4000L, 4000L ) );
        z.add( new Zeile( 72L, dateAsTimeStamp("20.06.2008"),  "motorcycles", 2000L, 2000L ) );
        s = new ArrayList() ;
        s.add( new Sicherung(  7L, 12000.0D,  "EUR", 12000.0D, dateAsTimeStamp("01.07.2008"), dateAsTimeStamp("01.06.2008"), null, 31, z ) );
        p = new ArrayList() ;
        p.add( new Partner( s, "345", "Mexico City Cars" ) );
        l.add( new Land( p, "MX", "Mexico" ) );
        r = new ArrayList() ;
        r.add( new Region( l, "VO" ) );

        // Sicherheiten für D
        z = new ArrayList() ;
        z.add( new Zeile( 101L, dateAsTimeStamp("10.06.2008"), "vehicles", 500000.0D, 500000.0D ) );
        z.add( new Zeile( 102L, dateAsTimeStamp("20.06.2008"), "parts", 200000L, 200000L ) );
        z.add( new Zeile( 102L, dateAsTimeStamp("20.06.2008"), "motorcycles", 275200.0D, 275200.0D ) );
        s = new ArrayList() ;
        s.add( new Sicherung(  10L, 975200.0D,  "EUR", 975200.0D, dateAsTimeStamp("01.07.2008"), dateAsTimeStamp("01.06.2008"), null, 9, z ) );
        // The same Sicherung list s gets three entries here, each with its own Zeile list, all
        // under one partner.
        z = new ArrayList() ;
        z.add( new Zeile( 111L, dateAsTimeStamp("10.07.2008"), "vehicles", 100000.0D, 100000.0D ) );
        z.add( new Zeile( 112L, dateAsTimeStamp("20.07.2008"), "parts", 20000.0D, 20000.0D ) );
        z.add( new Zeile( 112L, dateAsTimeStamp("20.07.2008"), "motorcycles", 3000.0D, 3000.0D ) );
        s.add( new Sicherung(  11L, 123000.0D,  "EUR", 123000.0D, dateAsTimeStamp("01.08.2008"), dateAsTimeStamp("15.07.2008"), null, 1, z ) );
        z = new ArrayList() ;
        z.add( new Zeile( 121L, dateAsTimeStamp("10.08.2008"), "vehicles", 15000.0D, 15000.0D ) );
        z.add( new Zeile( 122L, dateAsTimeStamp("20.08.2008"), "parts", 10000.0D, 10000.0D ) );
        z.add( new Zeile( 122L, dateAsTimeStamp("20.08.2008"), "motorcycles", 9000.0D, 9000.0D ) );
        s.add( new Sicherung(  12L, 34000.0D,  "EUR", 34000.0D, dateAsTimeStamp("01.09.2008"), dateAsTimeStamp("01.08.2008"), null, 5, z ) );
        p = new ArrayList() ;
        p.add( new Partner( s, "789", "Autohaus XXX" ) );
        l = new ArrayList() ;
        l.add( new Land( p, "DE", "Deutschland" ) );
        r.add( new Region( l, "AX" ) );



        
        // Sicherungstyp GARANTIEN
        st.add( new Sicherungstyp( r, "GA", "Garantien" ) );

        // The result holds two types, AK then GA, each with regions VO and AX; the other report
        // fields stay at their defaults.
        rtv.setSicherungsTypen( st );

        return rtv;
    }


}
