/*
 * Opens named resources as streams, XML sources or text. The lookup goes through the web
 * application's servlet context, a class's resources or the class loader. asString reads a whole
 * resource into a buffer and closes it; the methods that return streams leave closing to the
 * caller.
 */
package com.torvatec.clsanw.tfis.util;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.stream.StreamSource;

public class Resources {

  public static StreamSource asSource(String path, HttpServletRequest request) {
    // ServletContext paths are relative to the web application root and must begin with '/'.
    return new StreamSource(new DataInputStream(request.getSession().getServletContext().getResourceAsStream(path)));
  }

  public static StreamSource asSource(String path) {
    ClassLoader cl = Resources.class.getClassLoader();
    // Class loader paths take no leading '/', unlike Class.getResourceAsStream.
    return new StreamSource(new DataInputStream(cl.getResourceAsStream(path)));
  }

  public static InputStream asStream(String path, Object source) {

    DataInputStream rtv = null;

    // A request selects the servlet context, a Class resolves relative to its own package unless
    // the path starts with '/', any other object uses its class, and null uses this class.
    if (source instanceof HttpServletRequest) {

      rtv = new DataInputStream(((HttpServletRequest)source).getSession().getServletContext().getResourceAsStream(path));

    } else if (source instanceof Class) {

      rtv = new DataInputStream(((Class)source).getResourceAsStream(path));

    } else if (null != source) {

      rtv = new DataInputStream(source.getClass().getResourceAsStream(path));

    } else {

      rtv = new DataInputStream(Resources.class.getResourceAsStream(path));

    }
    
    return rtv;
  }

  public static StringBuffer asString(String path, Object source) {

    StringBuffer rtv = new StringBuffer();

    InputStream inp = asStream(path, source);
    if (inp == null)
      return null;

    try {

      Reader rd = new InputStreamReader(inp);
      for (int r = 0; true;) {

        // Reads in chunks of 204 characters, decoded as a stream with the platform default charset.
        char[] b = new char[102 * 2];
        if ((r = rd.read(b)) < 0)
          break;
        rtv.append(b, 0, r);

      }

    } catch (Exception e) {

      e.printStackTrace();
      // A read failure returns null instead of partial text, and the stream is still closed below.
      rtv = null;

    }

    try {

      inp.close();

    } catch (Exception e) {

      e.printStackTrace();

    }

    return rtv;
  }

  public static void main(String[] args) {
    // Loads an SQL template from the classpath, fills its criteria placeholder and prints the
    // result.
    StringBuffer str = Resources.asString("/com/torvatec/clsanw/tfis/dao/ReportZahlungsmoralDAO.sql", null);
    Strings.replace(str, "-- ${CRITERIA} --", "where region='XY'");
    System.out.println(str);
  }

}
