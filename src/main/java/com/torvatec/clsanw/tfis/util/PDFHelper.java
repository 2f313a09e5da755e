/*
 * Builds a PDF in memory in two passes. The XSLT stylesheet given as a stream turns the DOM
 * document into XSL-FO, and the FOP driver renders that into a byte stream returned to the caller.
 * Before rendering it puts two font registrations and the base directory into FOP's static
 * Configuration. Every render in the JVM therefore sees the values set by the latest call.
 */
package com.torvatec.clsanw.tfis.util;

import com.torvatec.clsanw.strutsbasis.util.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.avalon.framework.logger.Logger;
import org.apache.fop.apps.Driver;
import org.apache.fop.apps.FOPException;
import org.apache.fop.configuration.Configuration;
import org.apache.fop.configuration.FontInfo;
import org.apache.fop.configuration.FontTriplet;
import org.apache.fop.messaging.MessageHandler;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class PDFHelper {

	public static ByteArrayOutputStream erstellePDF(Document doc, HttpServletRequest request, StreamSource in)
	throws TransformerException, IOException, FOPException {

		// get (absolute) path to fop font resources
		String fopPath = request.getSession().getServletContext().getRealPath("/") + "/fop/";
		Logging.getInstance().log("Report - fopPath = " + fopPath);

		// prepare config for creating pdf
		List fontList = new ArrayList();
		List tripletList = new ArrayList();
		// A triplet names family, weight and style. This first registration covers normal weight,
		// upright and italic, with its metrics and TrueType files resolved against baseDir; the
		// true argument turns on kerning.
		FontTriplet triplet = new FontTriplet("BMWTypeRegular", "normal", "normal");
		tripletList.add(triplet);
		triplet = new FontTriplet("BMWTypeRegular", "normal", "italic");
		tripletList.add(triplet);
		FontInfo info = new FontInfo("BMW1", "BMWRg.xml", true, tripletList, "BMWRg.ttf");
		fontList.add(info);
		tripletList = new ArrayList();
		// The second registration serves bold text in both styles.
		triplet = new FontTriplet("BMWTypeRegular", "bold", "normal");
		tripletList.add(triplet);
		triplet = new FontTriplet("BMWTypeRegular", "bold", "italic");
		tripletList.add(triplet);
		info = new FontInfo("BMW2", "BMWRgBd.xml", true, tripletList, "BMWRgBd.ttf");
		fontList.add(info);
		Configuration.put("fonts", fontList);
		Configuration.put("baseDir", fopPath);
		// One logger serves both FOP's message handler and the driver.
		Logger log = new ConsoleLogger(1);
		MessageHandler.setScreenLogger(log);


		// create everything needed to fill in style template
		TransformerFactory tFactory = TransformerFactory.newInstance();
		// The stylesheet is compiled on each call, and reading it consumes the given StreamSource,
		// so every call needs a fresh one.
		Transformer transformer = tFactory.newTransformer(in);

		// create xslfo document
		ByteArrayOutputStream outXmlPdf = new ByteArrayOutputStream();
		transformer.transform(new DOMSource(doc), new StreamResult(outXmlPdf));
		// The FO output is copied into a byte array and read again as the driver's input, so the
		// whole intermediate document stays in memory.
		byte[] buffer = outXmlPdf.toByteArray();
		InputStream inXmlPdf = new ByteArrayInputStream(buffer);

		// print out to pdf
		ByteArrayOutputStream outPdf = new ByteArrayOutputStream();
		Driver driver = new Driver(new InputSource(inXmlPdf), outPdf);
		driver.setLogger(log);
		driver.setRenderer(1);
		// run() parses and renders synchronously, so outPdf is complete when it returns.
		driver.run();

		// return pdf
		return outPdf;
	}

}
