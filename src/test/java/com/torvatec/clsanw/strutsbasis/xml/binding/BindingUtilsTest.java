package com.torvatec.clsanw.strutsbasis.xml.binding;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The report XML element names come from these rules; the Marshaller cuts inner class names at
 * '$' itself and passes "" for a three-letter "isX" getter.
 */
public class BindingUtilsTest {

  @Test
  public void classNameBehaeltDollar() {
    assertEquals("Outer$Inner", BindingUtils.className("a.b.Outer$Inner"));
  }

  @Test
  public void initialLowercaseNimmtLeerenNamen() {
    assertEquals("", BindingUtils.initialLowercase(""));
    assertEquals("uRL", BindingUtils.initialLowercase("URL"));
  }
}
