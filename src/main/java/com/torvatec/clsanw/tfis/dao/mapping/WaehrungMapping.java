/*
 * Maps three columns to properties and, when reading a row, may overwrite euroKurs and kursDatum
 * with values ZentralerKursDAO returns for a reference date. resultsetToVO takes that date from
 * the VO before the standard mapping runs, then calls waehrungZuStichtag; resultsetToVONoZKDB
 * skips the lookup.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.tfis.dao.ZentralerKursDAO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class WaehrungMapping extends BaseMapping {
    
    public WaehrungMapping(String tablePraefix) {
        super(tablePraefix);
    }
    
   public Map getMapping() {
        
        Map map = new HashMap();
        
        map.put("CWAEHRUNG", "waehrung"); 
        map.put("DKURSDATUM", "kursDatum");
        map.put("NEUROKURS", "euroKurs");
        
        return map;
    }
    
    
   /**
    * Kurs soll zum Stichtag korrigiert werden
    */
    @Override
   public void resultsetToVO(ResultSet rs, BaseVO aktuellesVO) 
   {    
       // Read first, since the mapping includes DKURSDATUM to kursDatum, so the row's date could
       // replace the one the caller set.
       Timestamp stichtag = ((WaehrungVO)aktuellesVO).getKursDatum();
       
       super.resultsetToVO(rs, aktuellesVO);
       // waehrungZuStichtag modifies this same object, so the corrected rate reaches the caller.
       aktuellesVO = waehrungZuStichtag(((WaehrungVO)aktuellesVO), stichtag);   
   }


   /**
    * korrigiert den Kurs zum Stichtag
    * 
    *    
    * @param waehrungVO
    * @param stichtag 
    * @return Waehrung
    */ 
    static public WaehrungVO waehrungZuStichtag(WaehrungVO waehrungVO, Timestamp stichtag)
    {
        if (waehrungVO==null)
          return null;
           
        // Without a date the lookup uses the current time, passed on as a java.sql.Date with the
        // same millisecond value.
        if (stichtag==null)
          stichtag = new Timestamp(System.currentTimeMillis());
          
              
        // Wechselkurs aus der zentralen Kursdatenbank
        WaehrungVO copy = ZentralerKursDAO.sucheWaehrung(waehrungVO.getWaehrung(), new java.sql.Date (stichtag.getTime()));
        // If the central lookup finds nothing, the VO keeps the rate and date from its own row and
        // wertAusZKDB stays as it was.
        if(copy!=null) 
        {
          waehrungVO.setWertAusZKDB(true);
          waehrungVO.setEuroKurs(copy.getEuroKurs());
          waehrungVO.setKursDatum(copy.getKursDatum());
        }

        return waehrungVO; 
    }


    /**
     * Führt das Standard-Resultset-Mapping durch. Daten werden ohne Korrektur
     * des Kurses auf den Stichtag zugewiesen!!
     * 
     * 
     * @param rs
     * @param aktuellesVO
     */
     public void resultsetToVONoZKDB(ResultSet rs, BaseVO aktuellesVO) 
     {    
         super.resultsetToVO(rs, aktuellesVO);
     }

}
