/*
 * Takes one interface log run through SSTLoggingBPO: start, one detail, one error, stop. It then
 * checks the rows left in EF_SST_LOGGING and EF_SST_LOGGING_DETAIL using direct SQL through the
 * helper wert.
 */
package com.torvatec.clsanw.tfis.bpo.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.tfis.dao.SSTLoggingDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

/** The interface log of an import run: open while it runs, details in order, error detail, end. */
public class SSTLoggingBPOTest
{
    @Test
    public void laufMitDetailsFehlerUndEnde() throws Exception
    {
        SSTLoggingBPO logging = new SSTLoggingBPO(SSTLoggingDAO.SST_TYP_ZKDB_KURSABGLEICH);
        logging.start();
        // The run's id is taken as the highest NLOGGINGID, which holds only if no other run starts
        // in the meantime.
        long id = ((Number) wert("SELECT MAX(NLOGGINGID) FROM EF_SST_LOGGING")).longValue();
        assertNotNull(wert("SELECT DBEGINN FROM EF_SST_LOGGING WHERE NLOGGINGID = ?", id));
        // While the run is going, the begin time is set and the end time is still null.
        assertNull(wert("SELECT DENDE FROM EF_SST_LOGGING WHERE NLOGGINGID = ?", id));

        logging.addDetail("Kurs", "USD 1,09");
        // An error becomes a detail row with action FEHLER whose text carries the exception
        // message.
        logging.addError(new SQLException("kaputt"));
        logging.stop();

        assertNotNull(wert("SELECT DENDE FROM EF_SST_LOGGING WHERE NLOGGINGID = ?", id));
        assertEquals("Kurs", wert("SELECT VAKTION FROM EF_SST_LOGGING_DETAIL WHERE NLOGGINGID = ? ORDER BY NDETAILID", id));
        // Ascending order yields the first detail and descending order the last, so the detail
        // must come first and the error last.
        assertEquals("FEHLER", wert("SELECT VAKTION FROM EF_SST_LOGGING_DETAIL WHERE NLOGGINGID = ? ORDER BY NDETAILID DESC", id));
        assertTrue(((String) wert("SELECT VDETAIL FROM EF_SST_LOGGING_DETAIL WHERE NLOGGINGID = ? ORDER BY NDETAILID DESC", id)).contains("kaputt"));
        assertTrue(((Number) wert("SELECT MIN(NDETAILID) FROM EF_SST_LOGGING_DETAIL")).longValue() >= 1);
    }

    /**
     * Returns the first column of the first row, or null if there is no row. Parameters bind to
     * the ? markers from index 1, and the connection is closed even when the query fails.
     */
    private static Object wert(String sql, Object... parameter) throws Exception
    {
        Connection conn = DBConnection.getInstance().getConnection();
        try
        {
            PreparedStatement ps = conn.prepareStatement(sql);
            for (int i = 0; i < parameter.length; i++)
                ps.setObject(i + 1, parameter[i]);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getObject(1) : null;
        }
        finally
        {
            conn.close();
        }
    }
}
