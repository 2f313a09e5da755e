/*
 * Builds an open-account utilisation report as a one-sheet XLS from a
 * ReportUebersichtOpenAccountExportVO. The constructor writes a merged title row with the Stichtag
 * date and the selected partner or region, a header row that also sets column widths, and then one
 * group per partner: a bordered section row followed by that partner's lines. Detail lines carry
 * stored values, while summary lines get Excel formulas over the group's rows, so their totals
 * follow edits made in the sheet. After each group the importer and region cells are merged down
 * the group, and a bordered row closes the table.
 */
package com.torvatec.clsanw.tfis.xls;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportUebersichtOpenAccountExportVO;

import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.util.Iterator;

import org.apache.poi.hssf.util.Region;

public class OpenAccountAuslastungXls extends AbstractXls {
  public static final short COL_REG = 0;
  public static final short COL_IMP = 1;
  public static final short COL_SAP = 2;
  public static final short COL_GAS = 3;
  public static final short COL_GID = 4;
  public static final short COL_AIA = 5;
  public static final short COL_AID = 6;
  public static final short COL_AOA = 7;
  public static final short COL_OAS = 8;
  public static final short COL_OAT = 9;
  public static final short COL_DEC = 10;
  
  // Formatting styles: 
  String EUR_NORMAL   = "#,##0.00 \u20ac";
  /**
   * Excel format with a positive and a negative section: positives shown in green, negatives in
   * red with a minus sign.
   */
  String EUR_COLOUR   = "[GREEN]#,##0.00 \u20ac;[RED]-#,##0.00 \u20ac";
  /**
   * Four Excel format sections: positive, negative, zero shown as a dash, and text passed through.
   */
  String EUR_BLACKB   = "#,##0.00 \u20ac;-#,##0.00 \u20ac;\"-\"?? \u20ac;_-@";
  
  // Cell styles used below. 
  Style headerStyleL  = new Style(STRING|LEFT| BOLD);
  Style headerStyleC  = new Style(STRING|CENTER |BOLD);
  Style headerStyleR  = new Style(STRING|RIGHT |BOLD);
  /**
   * Section-row style: its thick top border draws the line above each partner group and above the
   * closing row. Each Style field adds a new style to this report's workbook.
   */
  Style nextSectionU  = new Style(STRING|THICKT|BOLD);             
  Style nextSectionM  = new Style(STRING|THICKT|MIDDLE|CENTER);
  Style nextSectionL  = new Style(STRING|LBREAK|THICKT|MIDDLE|LEFT);
  Style normalStyleL  = new Style(STRING|LEFT);             
  Style normalStyleC  = new Style(STRING|CENTER );
  Style normalStyleR  = new Style(STRING|RIGHT );
  Style normalStyleS  = new Style(STRING|RIGHT ).format(EUR_NORMAL);
  /**
   * Summary Deckung cells choose between negativeNumS and positiveNumS by the sign of the stored
   * deckung value.
   */
  Style negativeNumS  = new Style(NUMERIC|THINT|RIGHT|BOLD).format(EUR_COLOUR);
  Style positiveNumS  = new Style(NUMERIC|THINT|RIGHT|BOLD).format(EUR_COLOUR);
  Style summaryCellS  = new Style(NUMERIC|THINT|RIGHT|BOLD).format(EUR_BLACKB);
 


  
  
  /**
   * Without data only the title and header rows are written, since everything after the header
   * depends on rvo.
   */
  public OpenAccountAuslastungXls() {
    this(null);
  }
  
  
  public OpenAccountAuslastungXls(ReportUebersichtOpenAccountExportVO rvo) {
    super("Auslastung OA");
    
    // Each reference falls back to null when no VO is given.
    PartnerVO partnerVO = rvo != null ? rvo.getPartner() : null;
    RegionVO region = rvo != null ? rvo.getRegion() : null;
    Timestamp stichtag = rvo != null ? rvo.getStichtag() : null;

    // The title goes in the second sheet row (index 1); after row+=3 the header row sits at index
    // 4.
    int row = 1; 
    String selection = "Auslastung Open Account - Stichtag: ";
    selection += Formatter.timestampToString(stichtag, "dd.MM.yyyy");
    // A partner selection takes precedence; the region is named only when no partner is set.
    if (partnerVO != null) {
      selection += " - Partner: " + partnerVO.getDarstellung();
    } else if (region != null) {
      selection += " - Region: " + region.getKey();
    }
    // The title cell becomes the active cell, and the merge makes the title span COL_REG to
    // COL_DEC.
    cell(row, 0, headerStyleL).set(selection).cell.setAsActiveCell();
    sheet.addMergedRegion(new Region(row,COL_REG,row,COL_DEC));
    row+=3;
    
    //cell headers:
    cell(row, COL_IMP, headerStyleL).chars(22).set("Importeur");
    // Besides writing the labels, each header call fixes its column's width in characters; these
    // are the only width settings in the report.
    cell(row, COL_REG, headerStyleC).chars(8).set("Region");
    cell(row, COL_SAP, headerStyleR).chars(22).set("Kontostand SAP per ME");
    cell(row, COL_GAS, headerStyleR).chars(17).set("Garantien");
    cell(row, COL_GID, headerStyleC).chars(12).set("Garantie-ID");
    cell(row, COL_AIA, headerStyleR).chars(17).set("Akkreditiv-IA");
    cell(row, COL_AID, headerStyleC).chars(12).set("Akkreditiv-ID");
    cell(row, COL_AOA, headerStyleR).chars(17).set("Auslastung OA");
    cell(row, COL_OAS, headerStyleR).chars(17).set("Open Accounts");
    cell(row, COL_OAT, headerStyleC).chars( 8).set("OA-Typ");
    cell(row, COL_DEC, headerStyleR).chars(17).set("Deckung");
    if (rvo != null) {
      Iterator partnerIt = rvo.getPartners().iterator();
      while (partnerIt.hasNext()) {
        row++;
        ReportUebersichtOpenAccountExportVO.Partner partner = 
          (ReportUebersichtOpenAccountExportVO.Partner)partnerIt.next();
        // Section row: partner id and name in the wrapping, left-aligned style; after the line
        // loop this cell is merged down over the group.
        cell(row, COL_IMP, nextSectionL).set(partner.getId() + " | " + partner.getName());
        cell(row, COL_REG, nextSectionM).set(partner.getRegion());
        
        // create empty cells in an empty zeile to provide case border.
        // this will be visualised after merging.
        cell(row, COL_SAP, nextSectionU);
        cell(row, COL_GAS, nextSectionU);
        cell(row, COL_GID, nextSectionU);
        cell(row, COL_AIA, nextSectionU);
        cell(row, COL_AID, nextSectionU);
        cell(row, COL_AOA, nextSectionU);
        cell(row, COL_OAS, nextSectionU);
        cell(row, COL_OAT, nextSectionU);
        cell(row, COL_DEC, nextSectionU);
        
        // position of the current zeile within the partner group
        int zeileIndex = 1;
        
        // zeileIndex counts lines within the group from 1, so formulaRow - zeileIndex + 1 is the
        // 1-based sheet row of the group's first line.
        Iterator zeileIt = partner.getZeilen().iterator();
        while (zeileIt.hasNext()) {
          row++;
          // Example: header at index 4, section row 5, lines at 6, 7 and 8; for the third line row
          // is 8, formulaRow 9 and zeileIndex 3, so the Garantien sum reads sum(D7:D8), the two
          // lines above it.
          int formulaRow = row + 1; // rows in formulas are 1-based.
          // Set true for every line, so summary amount cells always receive the Formula objects
          // rather than the stored totals.
          boolean useFormula = true;
          ReportUebersichtOpenAccountExportVO.Zeile zeile = 
            (ReportUebersichtOpenAccountExportVO.Zeile)zeileIt.next();
          
          // Summary lines get summaryCellS (bold, thin top border, dash for zero); other lines get
          // the normal currency or centred style.
          boolean summary = zeile.isSummary();
     
          Double kontostand = zeile.getKontostand();
          if (!summary) {
            cell(row, COL_SAP, normalStyleS).set(kontostand);
          } else {
            cell(row, COL_SAP, summaryCellS).set(kontostand);
          }

          Double garantie = zeile.getGarantie();
          // The range covers every earlier line of the same group, including any summary line that
          // comes earlier in that group.
          Object formula = !useFormula ? (Object)garantie : 
            new Formula("sum(D"+(formulaRow-zeileIndex+1)+":D"+(formulaRow-1)+")");
          if (!summary) {
            cell(row, COL_GAS, normalStyleS).set(garantie);
          } else {
            cell(row, COL_GAS, summaryCellS).set(formula);
          }
          Long garantieId = zeile.getGarantieId();
          if (!summary) {
            cell(row, COL_GID, normalStyleC).set(garantieId);
          } else {
            // Ids are written as plain values even on summary lines; only the amount columns
            // become formulas.
            cell(row, COL_GID, summaryCellS).set(garantieId);
          }

          Double akkreditivIa = zeile.getAkkreditivIa();
          formula = !useFormula ? (Object)akkreditivIa : 
            new Formula("sum(F"+(formulaRow-zeileIndex+1)+":F"+(formulaRow-1)+")");
          if (!summary) {
            cell(row, COL_AIA, normalStyleS).set(akkreditivIa);
          } else {
            cell(row, COL_AIA, summaryCellS).set(formula);
          }
          Long akkreditivId = zeile.getAkkreditivId();
          if (!summary) {
            cell(row, COL_AID, normalStyleC).set(akkreditivId);
          } else {
            cell(row, COL_AID, summaryCellS).set(akkreditivId);
          }
          Double auslastungOa = zeile.getgetAuslastungOa();
          formula = !useFormula ? (Object)auslastungOa : 
            new Formula("C"+formulaRow+"-sum(D"+formulaRow+",F"+formulaRow+")");
          if (!summary) {
            cell(row, COL_AOA, normalStyleS).set(auslastungOa);
          } else {
            cell(row, COL_AOA, summaryCellS).set(formula);
          }
          Double openAccount = zeile.getOpenAccount();
          formula = !useFormula ? (Object)openAccount : 
            new Formula("sum(I"+(formulaRow-zeileIndex+1)+":I"+(formulaRow-1)+")");
          if (!summary) {
            cell(row, COL_OAS, normalStyleS).set(openAccount);
          } else {
            cell(row, COL_OAS, summaryCellS).set(formula);
          }
          String oaTyp = zeile.getOaTyp();
          if (oaTyp != null) {
            // Cuts the type to at most seven characters and then trims, so "ABCDEFGHI" becomes
            // "ABCDEFG" and trailing blanks inside the cut are dropped.
            oaTyp = oaTyp.substring(0,Math.min(7, oaTyp.length())).trim();
          }
          if (!summary) {
            cell(row, COL_OAT, normalStyleC).set(oaTyp);
          } else {
            cell(row, COL_OAT, summaryCellS).set(oaTyp);
          }
          Double deckung = zeile.getDeckung();
          formula = !useFormula ? (Object)deckung : 
            new Formula("I"+formulaRow+"-H"+formulaRow);

          // Detail lines write the stored value right-aligned without the currency format. On
          // summary lines the stored value only picks the colour style and the formula is written;
          // a null value gives an empty text cell, and a NaN value matches no branch, so no cell
          // is created.
          if (!summary) {
            cell(row, COL_DEC, normalStyleR).set(deckung);
          } else if (deckung == null) {
            cell(row, COL_DEC, positiveNumS).set(null);
          } else if (deckung >= 0d) {
            cell(row, COL_DEC, positiveNumS).set(formula);
          } else if (deckung <= 0d) {
            cell(row, COL_DEC, negativeNumS).set(formula);
          }
          zeileIndex++;
        }
        // now merge COL_IMP and COL_REG vertically for group contents:
        sheet.addMergedRegion(new Region(row-zeileIndex+1,(short)COL_IMP,row,(short)COL_IMP));
        // Same range as the COL_IMP merge: after the loop zeileIndex is the line count plus one,
        // so row - zeileIndex + 1 is the section row; with lines at 6 to 8, zeileIndex is 4 and
        // the merge spans rows 5 to 8.
        sheet.addMergedRegion(new Region(row-zeileIndex+1,(short)COL_REG,row,(short)COL_REG));
        
      }
    // Closing row of empty cells whose thick top border draws the line under the last group.
    row++;
    cell(row, COL_IMP, nextSectionU);
    cell(row, COL_REG, nextSectionU);
    cell(row, COL_SAP, nextSectionU);
    cell(row, COL_GAS, nextSectionU);
    cell(row, COL_GID, nextSectionU);
    cell(row, COL_AIA, nextSectionU);
    cell(row, COL_AID, nextSectionU);
    cell(row, COL_AOA, nextSectionU);
    cell(row, COL_OAS, nextSectionU);
    cell(row, COL_OAT, nextSectionU);
    cell(row, COL_DEC, nextSectionU);
    }
  }

  /**
   * Builds the report from the VO's test data, writes the workbook to a fixed local file and opens
   * it through the Windows command shell; any exception is printed.
   */
  public static void main(String[] args) {
    System.out.println("XLS ...");
    try {
      ReportUebersichtOpenAccountExportVO rvo = null;
      rvo = ReportUebersichtOpenAccountExportVO.getTestData(); // Test data in VO.
      OpenAccountAuslastungXls xls = new OpenAccountAuslastungXls(rvo);
      FileOutputStream fileOut = new FileOutputStream("d:\\temp\\temp.xls");
      xls.wb.write(fileOut);
      fileOut.close();
      java.lang.Runtime.getRuntime().exec("cmd.exe /c d:\\temp\\temp.xls");
    } catch (Exception e) {
      System.out.println(e);
      e.printStackTrace();
    }
  }
}
