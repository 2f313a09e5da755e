package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.RechtMapping;
import com.torvatec.clsanw.tfis.vo.RechtVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Locale;

import org.apache.struts.util.MessageResources;

/**
 * Zugriff auf die Rechte-Tabelle.
 *
 */
public class RechtDAO
{

    /**
     * Baut aus der flachen Liste die Rechte-Hierarchie auf.
     * @param alleRechte Liste aller Rechte.
     * @return Liste der Rechte ohne Eltern-Recht, mit ihren Kindern
     */
    private static VOList erstelleRechteHirachie(VOList alleRechte)
    {
        // Every right gets its children attached, but only rights with parentFK 0 are returned at
        // top level. The rest are reachable only through their parents. A right whose parentFK
        // names no loaded right appears nowhere in the result. The same RechtVO objects are shared
        // between the flat list and the tree.
        RechtVO aktuellesRecht = null;
        VOList liste = new VOList();
        for (Iterator iterator = alleRechte.iterator(); iterator.hasNext();) {
            aktuellesRecht = (RechtVO) iterator.next();
            // sucheKinder already sets children for the whole subtree, and this call replaces them
            // with an equal list of the same objects.
            VOList kinder = sucheKinder(alleRechte, aktuellesRecht.getId());
            aktuellesRecht.setKinder(kinder);
            if (aktuellesRecht.getParentFK() == 0) {
                liste.add(aktuellesRecht);
            }
        }
        return liste;
    }


    /**
     * Suche alle Rechte.
     * @param conn   zu benutzende Datenbankverbindung
     * @return Liste von RechtVOs
     * @throws SQLException   bei allen DB-Fehlern
     */
    public static VOList sucheAlleRechte(Connection conn,
                                         Locale locale,
                                         MessageResources messages)
              throws SQLException
    {
        RechtMapping mapping = new RechtMapping("RE");
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        // The column list from the mapping has to end in a space, since FROM follows directly.
        sqlString.append("FROM ");
        sqlString.append("EF_RECHT RE ");
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());
            VOList result = new VOList();
            RechtVO recht = null;
            while (rs.next()) {
                recht = new RechtVO();
                mapping.resultsetToVO(rs, recht);
                // Names come from the message resources by the right's key for the given locale.
                // They are set before the tree is built. The single-row and child queries leave
                // the name unset.
                recht.setName(messages.getMessage(locale, recht.getKey()));
                result.add(recht);
            }
            result = erstelleRechteHirachie(result);
            return result;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }


    /**
     * Liest alle Kind-Rechte zu einer ID aus der Liste, rekursiv mit deren Kindern.
     * @param alleRechte Liste der Rechte.
     * @param id         ID des Eltern-Rechte.
     * @return VOList von Rechte-VOs
     */
    private static VOList sucheKinder(VOList alleRechte, long id)
    {
        RechtVO kind = null;
        VOList kinder = new VOList();
        for (Iterator iteratorKinder = alleRechte.iterator();
             iteratorKinder.hasNext();) {
            kind = (RechtVO) iteratorKinder.next();
            // A right that names itself as parent is skipped, which stops the simplest loop.
            // Longer cycles in the parent links, such as A under B and B under A, recurse without
            // end until the stack overflows.
            if (kind.getId() != id && kind.getParentFK() == id) {
                kind.setKinder(sucheKinder(alleRechte, kind.getId()));
                kinder.add(kind);
            }
        }
        return kinder;
    }


    /**
     * Sucht Kind-Rechte zu einem Recht.
     * @param conn     zu benutzende Datenbankverbindung
     * @param parentId ID des Eltern-Rechte.
     * @return VOList von RechtVOs oder leere Liste, wenn keine Kind-Rechte.
     * @throws SQLException bei allen DB-Fehlern
     */
    public static VOList sucheKinder(Connection conn, long parentId)
                              throws SQLException
    {
        RechtMapping mapping = new RechtMapping("RE");
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_RECHT RE ");
        sqlString.append("WHERE ");
        // Only direct children are read. Unlike the in-memory variant there is no recursion and
        // names are not resolved.
        sqlString.append("(RE.NPARENTID = ?)");
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = conn.prepareStatement(sqlString.toString());
            pstmt.setLong(1, parentId);
            rs = pstmt.executeQuery();
            VOList result = new VOList();
            RechtVO recht = null;
            while (rs.next()) {
                recht = new RechtVO();
                mapping.resultsetToVO(rs, recht);
                result.add(recht);
            }
            return result;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }


    /**
     * Suche Recht nach ID.
     * @param conn zu benutzende Datenbankverbindung
     * @param id ID des zu lesenden Eintrags.
     * @return Recht oder 'null', wenn nicht vorhanden
     * @throws SQLException bei allen DB-Fehlern
     */
    public static RechtVO sucheRecht(Connection conn, long id)
                          throws SQLException
    {
        RechtMapping mapping = new RechtMapping("RE");
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_RECHT RE ");
        sqlString.append("WHERE ");
        // The id is a long, so concatenating it yields only digits.
        sqlString.append("RE.NRECHTID = " + id);
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());
            RechtVO recht = null;
            if (rs.next()) {
                recht = new RechtVO();
                mapping.resultsetToVO(rs, recht);
            }
            return recht;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
