/*
 * Wraps Apache POI HSSF calls so a report can be written as one workbook holding one sheet, with
 * cell styles described by OR-ed bit flags. Each instance owns a workbook and its sheet, and the
 * inner Style, Formula and Cell classes are non-static, so they reach that workbook and sheet
 * through the enclosing instance. A subclass lets the constructor create the sheet, builds its
 * Style objects from flag combinations, then places values with cell(row, col, style) followed by
 * Cell.set and Cell.chars.
 */
package com.torvatec.clsanw.tfis.xls;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

/**
 * 
 * AbstractXls.java
 * 
 * Abstractions for POI library features. 
 * 
 */
public class AbstractXls {
  
  /** BOLD  font */
  public static final long BOLD = 1;

  /** ITALIC font */
  public static final long ITALIC = 2;

  /** Underline */
  public static final long ULINE = 4;

  /** All horizontal alignment settings */
  public static final long ALIGNH = 0x0030;

  /** Left aligned */
  public static final long LEFT = 0x0010;

  /** Right aligned */
  public static final long RIGHT = 0x0020;

  /** Centre aligned */
  public static final long CENTER = 0x0030;

  /** All vertical alignment settings */
  public static final long ALIGNV = 0x00C0;

  /** Top aligned */
  public static final long TOP = 0x0040;

  /** Bottom aligned */
  public static final long BOTTOM = 0x0080;

  /** Vertically centred */
  public static final long MIDDLE = 0x00C0;

  /** Thick left border */
  public static final long THICKL = 0x0100;

  /** Thick right border */
  public static final long THICKR = 0x0200;

  /** Thick top border */
  public static final long THICKT = 0x0400;

  /** Thick bottom border */
  public static final long THICKB = 0x0800;

  /** Thin left border */
  public static final long THINL = 0x1000;

  /** Thin right border */
  public static final long THINR = 0x2000;

  /** Thin top border */
  public static final long THINT = 0x4000;

  /** Thin bottom border */
  public static final long THINB = 0x8000;

  /** Linebreak */
  public static final long LBREAK = 0x01000000;

  /** Data types */
  public static final long TYPE = 0xF0000000;

  /** Data types */
  public static final long NUMERIC = 0x00000000;

  /** Data types */
  public static final long STRING = 0x10000000;

  /** Data types */
  public static final long FORMULA = 0x20000000;

  /** Data types */
  public static final long BLANK = 0x30000000;

  /** Data types */
  public static final long BOOLEAN = 0x40000000;

  /** Data types */
  public static final long ERROR = 0x50000000;
  
  /**
   * 
   * STYLE class
   */
  public class Style
    {
   
   /**
    * The POI style created in the enclosing workbook; cell() hands it to Cell.set, which
    * recognises it by type and applies it instead of writing a value.
    */
   HSSFCellStyle style;
    
    /**
     * Decodes the flag word: each border bit sets one side, the two-bit alignment fields are
     * compared as a whole after masking, and LBREAK turns on wrapping. A new font is created for
     * every Style, so font() on one style does not recolour another. Example: THICKT|MIDDLE|CENTER
     * gives a thick top border, centred horizontally (0x30) and vertically (0xC0).
     */
    public Style(long code)
      {
      style=wb.createCellStyle();
      HSSFFont font = wb.createFont();
     
      if ((code & BOLD) == BOLD)
      {
      font.setBoldweight((short) 700);
      }
      if ((code & THICKL) == THICKL)
      {
        style.setBorderLeft(HSSFCellStyle.BORDER_THICK);
      }
      if ((code & THICKR) == THICKR)
      {
        style.setBorderRight(HSSFCellStyle.BORDER_THICK);
      }
      if ((code & THICKB) == THICKB)
      {
        style.setBorderBottom(HSSFCellStyle.BORDER_THICK);
      }
      if ((code & THICKT) == THICKT)
      {
        style.setBorderTop(HSSFCellStyle.BORDER_THICK);
      }
      // The thin checks run after the thick ones, so if both flags for one side are set the thin
      // border is the one that stays.
      if ((code & THINL) == THINL)
      {
        style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
      }
      if ((code & THINR) == THINR)
      {
        style.setBorderRight(HSSFCellStyle.BORDER_THIN);
      }
      if ((code & THINB) == THINB)
      {
        style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
      }
      if ((code & THINT) == THINT)
      {
        style.setBorderTop(HSSFCellStyle.BORDER_THIN);
      }
      
      // Masking first matters because CENTER (0x30) contains the bits of LEFT (0x10) and RIGHT
      // (0x20); a plain bit test for LEFT would also match CENTER. With no horizontal bits set, no
      // alignment call is made.
      if ((code & ALIGNH) == LEFT)
      {
        style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
      }
      if ((code & ALIGNH) == CENTER)
      {
        style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
      }
      if ((code & ALIGNH) == RIGHT)
      {
        style.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
      }
      if ((code & ALIGNV) == TOP)
      {
        style.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
      }
      if ((code & ALIGNV) == MIDDLE)
      {
        style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
      }
      if ((code & ALIGNV) == BOTTOM)
      {
        style.setVerticalAlignment(HSSFCellStyle.VERTICAL_BOTTOM);
      }
      
      if ((code & LBREAK) == LBREAK)
      {
        style.setWrapText(true);
      }
  
      
      // The font is attached last, after the bold weight has been set on it.
      style.setFont(font);
    }
      
    /**
     * Recolours the font already attached to this style, looked up through the workbook, and
     * returns this Style for chaining.
     */
    public Style font(HSSFColor color) {
      
      HSSFFont font = this.style.getFont(wb);
      font.setColor(color.getIndex());
      return this;
    }
    
    /**
     * getFormat returns the workbook's index for the pattern, registering it if new, and that
     * index is set on the style; returning this lets it follow the constructor, as in new
     * Style(...).format(...).
     */
    public Style format(String fmt) {
        HSSFDataFormat format = wb.createDataFormat();
        
        style.setDataFormat(format.getFormat( fmt));
        return this;
    }
       
    } // END OF STYLE CLASS

  /**
   * Wrapper for a formula string.
   */
  public class Formula 
    {
    String string;
     /**
      * Cell.set recognises this type and writes its text with setCellFormula rather than as a
      * string, for example sum(D7:D8).
      */
     public Formula (String string) 
       {
      this.string = string;
       }
     public String getString() {
       return string;
    }
     public void setString(String string) {
       this.string = string;
    }
     public String toString() {
       return string;
    }
   } // END OF FORMULA CLASS

  /**
   * Internal Cell class to contain the POI HSSFCell, and also the cell
   * information in a common format.
   */
  public class Cell 
    {
    /**
     * Zero-based row and column indices of the sheet; col is kept so chars() knows which column to
     * size.
     */
    protected HSSFCell cell;

    protected int row;

    protected int col;

    
   public Cell (int row, int col) 
      {
      this.row = row;
      this.col = col;
      // eine vorhandene Zeile weiterverwenden: createRow ersetzt sie samt ihren Zellen
      this.cell = (sheet.getRow(row) != null ? sheet.getRow(row) : sheet.createRow(row)).createCell((short)col);
      }
    
    /**
     * Picks the action by the argument's runtime type in this order: a cell style is applied, Long
     * and Double become numeric values, a Formula becomes a formula, and anything else, Integer or
     * Boolean included, is written as text from toString(). Returns this so calls chain.
     */
    public Cell set(Object obj)
    {
      if (obj instanceof HSSFCellStyle){	
        cell.setCellStyle((HSSFCellStyle)obj);
      }
      else
        {
        if (obj instanceof Long) {
            cell.setCellValue(((Long) obj).longValue());
          }

          else
        {
            if (obj instanceof Double) {
                cell.setCellValue(((Double) obj).doubleValue());
               }

                else

          if (obj instanceof Formula) {
            cell.setCellFormula(((Formula) obj).toString());
          }

          else

        {
            // null becomes an empty string, so set(null) still leaves a text cell rather than
            // throwing.
            obj = (obj == null ? new String() : obj.toString());
            cell.setCellValue(new HSSFRichTextString((String) obj));
          }
      }
      }
      return this;
      
    }

    /**
     * Numeric overload that writes the value directly, without the type dispatch.
     */
    public Cell set(double val)
      {
      cell.setCellValue(val);
     
      return this;
      }
   /** #chars=set column width   */
    public Cell chars(int length)
     {
      
      // POI widths are in 1/256 of a character, so chars(22) sets 5632. The width belongs to the
      // whole column, so a later call for the same column overrides it.
      sheet.setColumnWidth((short)col,(short) (length * 256));
      return this;
     }
  } //END OF CELL CLASS
  
 

  /**
   * Created during AbstractXls construction, before any subclass field initialisers run, which is
   * why subclasses can build Style fields directly as initialisers.
   */
  public HSSFWorkbook wb = new HSSFWorkbook();
  public HSSFSheet sheet;

  /**
   * Creates the one sheet that every Cell of this instance writes to.
   */
  public AbstractXls (String sheetname) 
    {
    sheet=wb.createSheet(sheetname);
    }
  
    
    /**
     * Creates the cell and applies the style in one step; the returned Cell chains with set and
     * chars.
     */
    Cell cell (int row,int col,Style style) 
      {
      Cell cell =new Cell(row,col).set(style.style);
      return cell;
      }

}
