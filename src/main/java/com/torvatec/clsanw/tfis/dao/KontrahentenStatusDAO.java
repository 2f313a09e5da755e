/*
 * Loads every Kontrahent status from EF_KONTRAHENTEN_STATUS and can reduce the list to the
 * statuses a role may choose. Without a role, all statuses are returned. With a role, choosing the
 * inactive status or leaving it is gated by the two permission keys, depending on the status the
 * record has now.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.KontrahentenStatusMapping;
import com.torvatec.clsanw.tfis.vo.KontrahentenStatusVO;
import com.torvatec.clsanw.tfis.vo.RolleVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class KontrahentenStatusDAO
{
    
    /**
     * Status codes compared with KontrahentenStatusVO.getStatus(); of these, only ID_INAKTIV is
     * used in the filtering below.
     */
    public static final String ID_GUELTIG = "G";
    
    public static final String ID_UNGUELTIG = "U";

    public static final String ID_INAKTIV = "I";

    
    
	/**
	 * Permission keys passed to RolleVO.checkPermission. The first allows leaving the inactive
	 * status, and the second allows choosing it.
	 */
	public static final String RECHT_AKTIVIEREN = "button.kontrahenten.bearbeitung.aktivieren";
	public static final String RECHT_DEAKTIVIEREN = "button.kontrahenten.bearbeitung.deaktivieren";
    
    
    /**
     * Returns all statuses with no role-based filtering.
     */
    public static VOList sucheAlleStatus(Connection conn)
        throws SQLException 
    {
        return sucheAlleStatus(conn, null, null);        
    }
    
    
    public static VOList sucheAlleStatus(Connection conn, RolleVO rolle, KontrahentenStatusVO aktuellerStatus)
        throws SQLException 
   {
       KontrahentenStatusMapping mapping = new KontrahentenStatusMapping("STATUS");
       StringBuffer sqlString;
        
       sqlString = new StringBuffer();
       sqlString.append("SELECT ");
       sqlString.append(mapping.alleSpalten());
       sqlString.append("FROM ");
       sqlString.append("EF_KONTRAHENTEN_STATUS STATUS");
        
       Logging.getInstance().log("SQL-String: " + sqlString.toString());
        
       Statement stmt = null;
       ResultSet rs = null;
       
       try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());
           
           VOList result = new VOList();
           KontrahentenStatusVO status = null;
           
           while (rs.next()) {

		        status = new KontrahentenStatusVO();
		        mapping.resultsetToVO(rs,status);
		        
				// Each row is tested on its own, so the result keeps the database's row order with
				// some statuses left out.
				if (rolle == null)
					result.add(status);
				else
				{
					// When there is no current status, the inactive status needs the deactivate
					// permission and every other status is offered.
					if (aktuellerStatus == null)
					{
						if (ID_INAKTIV.equals(status.getStatus()))
						{
							if (rolle.checkPermission(RECHT_DEAKTIVIEREN))
								result.add(status);
						} else
							result.add(status);
					} else
					{
						// A record that is inactive may stay inactive, but moving it to any other
						// status needs the activate permission.
						if (ID_INAKTIV.equals(aktuellerStatus.getStatus()))
						{
							if (ID_INAKTIV.equals(status.getStatus()))
								result.add(status);
							else
							{
								if (rolle.checkPermission(RECHT_AKTIVIEREN))
									result.add(status);
							}
						} else
						{
							// For a record in any other status, choosing inactive needs the
							// deactivate permission, while the remaining statuses are always
							// offered.
							if (!ID_INAKTIV.equals(aktuellerStatus.getStatus()))
							{
								if (ID_INAKTIV.equals(status.getStatus()))
								{
									if (rolle.checkPermission(RECHT_DEAKTIVIEREN))
										result.add(status);
								} else
									result.add(status);
							}							
						}
					}
				}
           }       
        
           return result;
       }
       finally {
           // The result set is closed before its statement, and errors while closing are ignored.
           if (rs != null)
               try {rs.close();} catch (Exception ignore) {}
           if (stmt != null)
               try {stmt.close();} catch (Exception ignore) {}
       }
   }
    
}
