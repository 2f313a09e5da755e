package com.torvatec.clsanw.strutsbasis.xml.binding;

import com.torvatec.clsanw.strutsbasis.vo.VOComperator;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * <pre>
 * XML Marshaller. Ziel ist eine saubere Serialisierung von Java Objekten in xml
 * -Dokumente.
 * <p>
 * Dieser Marshaller basiert auf der JavaBeans Introspection.
 */
public class Marshaller {

    // Dokument
    private Document doc;

    /**
     * Konstruktor objektgebunden.
     */
    private Marshaller() {
        // Nichts, muss initialisiert sein.
    }

    /**
     * <pre>
     * Diese Funktion schreibt ein Objekt als XML-Elementbaum 
     * (innerer Iterator der Rekursion]
     * 
     * @param bean Beans-Wiedergabe als Eingabe-Fragment
     * @param parent Parent-XML-Element ZU dem das mitgelieferte Beans-Fragment gehoert
     * als Ausgabe-Fragment
     * @throws IOException 
     * Fehlermeldung
     * @throws IntrospectionException 
     * Fehlermeldung
     */
    private void getXMLRepresentation(Object bean, Element parent)
            throws IOException, IntrospectionException {

        /**
         * Zwingend: Punkt. Ansonsten werden die Zahlen mit Komma geschrieben
         * (Deutsche Eigenheit)
         */
        NumberFormat nfm = NumberFormat.getNumberInstance(Locale.US);
        // The pattern is reapplied per type below. US symbols keep the decimal point, and the
        // patterns have no grouping, so 1234.5 becomes "1234.50".
        DecimalFormat formatter = (DecimalFormat) nfm;

        // A null bean throws NullPointerException here.
        Class beanClass = bean.getClass();

        BeanInfo info = Introspector.getBeanInfo(beanClass);
        Method currentReadMethod = null;
        PropertyDescriptor currentDescriptor = null;
        // These are sorted below by getter name, so child elements appear in alphabetical getter
        // order, e.g. getAmount before getName.
        PropertyDescriptor[] descriptors = info.getPropertyDescriptors();

        // Sortieren auf den Namen der Read-Methode alphabetisch
		Arrays.sort(descriptors, new VOComperator("readMethod.name", true));

        for (int i = 0; i < descriptors.length; i++) {
            currentDescriptor = descriptors[i];
            // Properties without a getter are skipped. getClass is excluded so the Class object is
            // not serialised.
            currentReadMethod = currentDescriptor.getReadMethod();

            /**
             * Die Methode getClass darf nicht ausgefuehrt werden.
             */
            if (currentReadMethod != null
                    && !currentReadMethod.getName().equals("getClass")) {
                
            	try {

                    // Liest den Wert des Feldes aus
                    Object result = currentReadMethod.invoke(bean);

                    // Ermittle den Feldnamen
                    String propertyName = BindingUtils.initialLowercase(
                                    currentReadMethod.getName().substring(3));

                    // The element name is the getter name without "get", or without "is" for
                    // boolean-style getters, passed through initialLowercase.
                    if (currentReadMethod.getName().startsWith("is"))
                        propertyName = BindingUtils
                                .initialLowercase(currentReadMethod
                                        .getName().substring(2));

                    // A null value becomes an empty element, so null and "" produce the same XML.
                    if (result == null) {
                            
                        // Leere Felder in Tags migrieren
                        Element element = doc
                                .createElement(propertyName);
                        Text text = doc.createTextNode("");
                        element.appendChild(text);
                        parent.appendChild(element);
                    } else if (result.getClass().getName().startsWith(
                                    "java.lang.") || result instanceof Number || result instanceof java.util.Date) {

                        // Wir haben ein primitives Objekt gefunden.
                        Element element = doc.createElement(propertyName);
                            
                        // Every java.lang type, and any other Number or Date, lands in this branch
                        // (the last ones as their toString text). Float and Double are written
                        // with exactly two decimals using the formatter's rounding, e.g. 3.14159
                        // gives "3.14" and 2.5 gives "2.50".
                        if (result.getClass().getName().equals(
                                "java.lang.Float")) {
                            
                            // Zwei Stellen hinter dem Komma ...
                            formatter.applyPattern("0.00");                                
                            String horst = formatter.format(result);
                            Text text = doc.createTextNode(horst);
                            element.appendChild(text);                                
                        } else if (result.getClass().getName().equals(
                                "java.lang.Double")) {
                            
                            // Zwei Stellen hinter dem Komma ...
                            formatter.applyPattern("0.00");                                
                            String horst = formatter.format(result);
                            Text text = doc.createTextNode(horst);
                            element.appendChild(text);                                
                        } else if (result.getClass().getName().equals(
                                "java.lang.Integer")) {
                            
                            // Keine Stellen hinter dem Komma ...
                            formatter.applyPattern("0");                                
                            // Integer and Long are written as whole digits without grouping, e.g.
                            // 1234567 gives "1234567".
                            String horst = formatter.format(result);
                            Text text = doc.createTextNode(horst);
                            element.appendChild(text);                                
                        } else if (result.getClass().getName().equals(
                                "java.lang.Long")) {
                            
                            // Keine Stellen hinter dem Komma ...
                            formatter.applyPattern("0");                                
                            String horst = formatter.format(result);
                            Text text = doc.createTextNode(horst);
                            element.appendChild(text);                                
                        } else {
                            
                            // Das Element als String abhaengen (NICHT Locale-sicher ?!)
                            Text text = doc.createTextNode(result.toString());
                            element.appendChild(text);
                        }
                            
                        parent.appendChild(element);                            
                    } else if (result instanceof Collection) {

                        // List(e) gefunden.
                        Element element = doc.createElement(propertyName);
                            
                        // Each entry becomes a child element named after its class. An empty
                        // collection yields an empty element, and a null entry throws
                        // NullPointerException.
                        Iterator it = ((Collection) result).iterator();
                            
                        Object currentObject = null;
                        while (it.hasNext()) {

                            currentObject = it.next();
                                
                            // es wird ein komplexes Objekt gefunden.
                            String className = BindingUtils.className(
                                    currentObject.getClass().getName());

                            // Handling von inneren Klassen
                            int signPosition = className
                                    .indexOf('$');
                            // For a nested class only the part after '$' is kept, e.g.
                            // "Outer$Inner" gives "Inner".
                            if (signPosition >= 0)
                                className = className
                                        .substring(signPosition + 1);

                            // Modifiziere den Klassennamen (mit gleichem
                            // Tagnamen; Beispiel: <int> vs <Int>)
                            className = BindingUtils
                                    .initialLowercase(className);

                            Element elementChild = doc
                                    .createElement(className);
                            // The recursion does not track visited beans, so the bean graph must
                            // be acyclic, or the stack overflows.
                            if (currentObject.getClass().getName().startsWith("java.lang.")
                                    || currentObject instanceof Number || currentObject instanceof java.util.Date)
                                elementChild.appendChild(doc.createTextNode(currentObject.toString()));
                            else
                                getXMLRepresentation(currentObject,
                                        elementChild);
                            element.appendChild(elementChild);
                        }

                        parent.appendChild(element);
                    } else {
                            
                        // es wird ein komplexes Objekt gefunden.
                        Element element2 = doc.createElement(propertyName);
                            
                        // Any other object becomes a nested element holding its own properties.
                        getXMLRepresentation(result, element2);
                        parent.appendChild(element2);
                    }
                }                 catch (IllegalAccessException e) {
                        // Reflection failures surface as an IOException carrying only the message
                        // text.
                        throw new IOException(e.getMessage());
                    } catch (InvocationTargetException e) {
                        throw new IOException(e.getMessage());
                    }                
            }
        }
    }

    /**
     * <pre>
     * Methode zum Abruf der Marshallfunktionalitaet
     * 
     * @param beanElement      
     *        Java Beans als Eingabefeld (MANDATORY, da sonst NULL)
     * @return xmlDocument 
     * XML-Endprodukt des bean
     * @throws IOException
     */
    public static Document marshall(Object beanElement) throws IOException {
    	
        // Marshaller erzeugen (eine Runde mit Konstruktor)
        Marshaller savvy = new Marshaller();
     
        // Any exception here is rethrown as an IOException.
        try {
        	
            // Serialization startet ...            
            String className = BindingUtils.className(
            		beanElement.getClass().getName());

            // Starte mit einem Kleinbuchstaben        
            className = BindingUtils.initialLowercase(className);
        
            // DEKLARATION XML DocumentBuilderFactory
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();

            // The document is stored on the instance so all recursive calls create nodes from the
            // same Document, which DOM requires for appendChild. Each marshall call uses a fresh
            // Marshaller, so documents are never shared between calls.
            savvy.doc = db.newDocument();
         
            // Root-Handling
            Element elementNode = savvy.doc.createElement(className);
            savvy.getXMLRepresentation(beanElement, elementNode);
            // The root is attached only after the whole tree is built.
            savvy.doc.appendChild(elementNode);
        } catch (Exception e) {
            IOException ioe = new IOException(e.getMessage());
            ioe.initCause(e);
            throw ioe;
        }

        // Liefere das Dokument XML-gerecht zurueck.
        return savvy.doc;
    }                       
}
