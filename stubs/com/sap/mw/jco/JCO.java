/*
 * Stand-in for SAP JCo 2.x and the SAP system behind it, which can't be had here.
 * Only the members that SSTSAPJCoBPO calls. A function's tables are read from CSV files
 * "<FUNCTION>.<TABLE>.csv" (first row: the field names, separator ';') in the folder that
 * jco.client.ashost names; a missing file gives an empty table. Tables filled by the caller
 * (e.g. SELEKTION) stay as the caller filled them.
 */
package com.sap.mw.jco;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JCO
{
    /**
     * Only ashost is used, as the folder that holds the CSV files; the client, user, password,
     * language and system number are ignored, whereas the real JCo client uses them to log on to
     * an SAP system.
     */
    public static Client createClient(String client, String user, String passwd, String lang, String ashost, String sysnr)
    {
        return new Client(ashost);
    }

    public static class Exception extends RuntimeException
    {
        public Exception(String message)
        {
            super(message);
        }
    }

    public static class AbapException extends Exception
    {
        public AbapException(String message)
        {
            super(message);
        }
    }

    public static class ConversionException extends Exception
    {
        public ConversionException(String message)
        {
            super(message);
        }
    }

    public static class Client
    {
        private final File folder;
        private boolean connected;

        Client(String ashost)
        {
            this.folder = ashost == null ? null : new File(ashost);
        }

        public void connect()
        {
            if (folder == null || !folder.isDirectory())
                throw new Exception("SAP system not reachable: " + folder);
            connected = true;
        }

        public void disconnect()
        {
            connected = false;
        }

        public void execute(Function function)
        {
            if (!connected)
                throw new Exception("not connected");
            function.tables.source = new File(folder, function.name);
            for (Table table : function.tables.tables.values())
                if (!table.filledByCaller())
                    function.tables.load(table);
        }
    }

    public static class Repository
    {
        /**
         * The name and the client are ignored here; in the real JCo the repository reads the
         * metadata of each function from the SAP system through the client.
         */
        public Repository(String name, Client client)
        {
        }

        public IFunctionTemplate getFunctionTemplate(final String functionName)
        {
            return new IFunctionTemplate()
            {
                public Function getFunction()
                {
                    return new Function(functionName);
                }
            };
        }
    }

    public static class Function
    {
        final String name;
        final ParameterList tables = new ParameterList();

        Function(String name)
        {
            this.name = name;
        }

        public ParameterList getTableParameterList()
        {
            return tables;
        }
    }

    public static class ParameterList
    {
        final Map<String, Table> tables = new LinkedHashMap<String, Table>();
        /** folder and function name of the executed call; null before execute */
        File source;

        void load(Table table)
        {
            table.load(new File(source.getParentFile(), source.getName() + "." + table.name + ".csv"));
        }

        public Table getTable(String name)
        {
            Table table = tables.get(name);
            if (table == null)
            {
                table = new Table(name);
                tables.put(name, table);
                if (source != null)
                    load(table);
            }
            return table;
        }
    }

    public static class Table
    {
        final String name;
        private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        private int row;

        Table(String name)
        {
            this.name = name;
        }

        boolean filledByCaller()
        {
            return !rows.isEmpty();
        }

        void load(File file)
        {
            rows.clear();
            row = 0;
            if (!file.isFile())
                return;
            try
            {
                BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                try
                {
                    String line = in.readLine();
                    if (line == null)
                        return;
                    String[] fields = line.split(";", -1);
                    while ((line = in.readLine()) != null)
                    {
                        if (line.trim().length() == 0)
                            continue;
                        String[] values = line.split(";", -1);
                        Map<String, String> r = new LinkedHashMap<String, String>();
                        for (int i = 0; i < fields.length; i++)
                            r.put(fields[i].trim(), i < values.length ? values[i].trim() : "");
                        rows.add(r);
                    }
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                throw new Exception("cannot read " + file + ": " + e);
            }
        }

        public int getNumRows()
        {
            return rows.size();
        }

        public boolean nextRow()
        {
            if (row + 1 >= rows.size())
                return false;
            row++;
            return true;
        }

        public void firstRow()
        {
            row = 0;
        }

        public void appendRow()
        {
            rows.add(new LinkedHashMap<String, String>());
            row = rows.size() - 1;
        }

        private String value(String field)
        {
            if (rows.isEmpty())
                throw new Exception("table " + name + " has no rows");
            return rows.get(row).get(field);
        }

        public String getString(String field)
        {
            String value = value(field);
            return value == null ? "" : value;
        }

        public double getDouble(String field)
        {
            String value = getString(field);
            if (value.length() == 0)
                return 0;
            try
            {
                return Double.parseDouble(value);
            }
            catch (NumberFormatException e)
            {
                throw new ConversionException("field " + field + ": " + value);
            }
        }

        public Date getDate(String field)
        {
            String value = getString(field);
            if (value.length() == 0)
                return null;
            try
            {
                return new SimpleDateFormat(value.indexOf('-') > 0 ? "yyyy-MM-dd" : "yyyyMMdd").parse(value);
            }
            catch (ParseException e)
            {
                throw new ConversionException("field " + field + ": " + value);
            }
        }

        public void setValue(String value, String field)
        {
            if (rows.isEmpty())
                appendRow();
            rows.get(row).put(field, value);
        }

        public FieldIterator fields()
        {
            return new FieldIterator(rows.isEmpty() ? new LinkedHashMap<String, String>() : rows.get(row));
        }
    }

    public static class FieldIterator
    {
        private final List<Field> fields = new ArrayList<Field>();
        private int next;

        FieldIterator(Map<String, String> row)
        {
            for (Map.Entry<String, String> e : row.entrySet())
                fields.add(new Field(e.getKey(), e.getValue()));
        }

        public boolean hasMoreElements()
        {
            return next < fields.size();
        }

        public Field nextField()
        {
            return fields.get(next++);
        }
    }

    public static class Field
    {
        private final String name;
        private final String value;

        Field(String name, String value)
        {
            this.name = name;
            this.value = value;
        }

        public String getName()
        {
            return name;
        }

        public String getString()
        {
            return value == null ? "" : value;
        }
    }
}
