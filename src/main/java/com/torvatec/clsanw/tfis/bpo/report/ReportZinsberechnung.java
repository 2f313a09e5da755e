/*
 * Declares the single operation that turns interest-report criteria into a report value object,
 * failing with ClsAnwException.
 */
package com.torvatec.clsanw.tfis.bpo.report;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.tfis.vo.ReportZinsberechnungKriterienVO;
import com.torvatec.clsanw.tfis.vo.ReportZinsberechnungVO;

public interface ReportZinsberechnung {
  
  public ReportZinsberechnungVO erstelleReport(ReportZinsberechnungKriterienVO kriterienVO) 
    throws ClsAnwException;
    
}
