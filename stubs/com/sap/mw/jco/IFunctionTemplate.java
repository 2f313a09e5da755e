/*
 * Stand-in for SAP JCo 2.x (com.sap.mw.jco), see JCO.java.
 */
package com.sap.mw.jco;

public interface IFunctionTemplate
{
    JCO.Function getFunction();
}
