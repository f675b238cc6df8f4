/*
 * Parses the XML with the JDK's DOM parser and turns each module element, at any depth, into a
 * module that holds its parameter name and value pairs in document order. A parse failure goes to
 * the logger and gives an empty system with an empty name.
 */
package com.torrazo.sopcdocument;

import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.sopcmodel.ensemble.Ensemble;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the suite's document reader: reads a .sopc or .sopcinfo into an Ensemble.
 */
public class ReadDocument {

   private static String NAME = "name";
   private static String KIND = "kind";
   private static String VERSION = "version";
   private static String VALUE = "value";
   private static String MODULE = "module";
   private static String PARAMETER = "parameter";
   private static String MISSING_MODULE_EC_NAME = "missing_module";
   private static String MISSING_MODULE_KIND = "moduleKind";
   private static String MISSING_MODULE_VERSION = "moduleVersion";

   /**
    * A module whose kind lib lacks is read as missing_module, keeping its kind and version among
    * its values. Contents that are not well-formed give the parser's message to logger and a
    * system with no modules.
    */
   public static Ensemble read(String contents, ILibrarian lib, IMessageLogger logger) {
      Element root;
      try {
         DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
         builder.setErrorHandler(null);
         root = builder.parse(new InputSource(new StringReader(contents))).getDocumentElement();
      } catch( Exception e ) {
         logger.logError(e.getMessage());
         return new Ensemble("");
      }
      Ensemble system = new Ensemble(root.getAttribute(NAME));
      NodeList modules = root.getElementsByTagName(MODULE);
      for( int i = 0; i < modules.getLength(); i++ ) {
         Element module = (Element) modules.item(i);
         String kind = module.getAttribute(KIND);
         Map<String, String> values = new LinkedHashMap<String, String>();
         NodeList parameters = module.getElementsByTagName(PARAMETER);
         for( int j = 0; j < parameters.getLength(); j++ ) {
            Element parameter = (Element) parameters.item(j);
            values.put(parameter.getAttribute(NAME), parameter.getAttribute(VALUE));
         }
         if( !lib.hasComponent(kind) ) {
            values.put(MISSING_MODULE_KIND, kind);
            values.put(MISSING_MODULE_VERSION, module.getAttribute(VERSION));
            kind = MISSING_MODULE_EC_NAME;
         }
         system.getModules().add(new Ensemble.Module(module.getAttribute(NAME), kind, values));
      }
      return system;
   }
}
