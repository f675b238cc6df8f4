/*
 * Builds the .swinfo text from an EnsembleReport, with one module element per module and one
 * parameter line per value, in the report's order, escaping &, <, > and quotes. createFromSopcinfo
 * accepts every kind and throws when the reader logged errors.
 */
package com.torrazo.embeddedsw.swinfo;

import com.torrazo.embeddedsw.swinfo.logging.ErrorLogException;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.sopcdocument.ReadDocument;
import com.torrazo.sopcreport.EnsembleReport;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the suite's swinfo writer: a system and its modules, written as a .swinfo file.
 */
public class SopcSystem {

   private static String SWINFO_START = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<swinfo system=\"%s\">\n";
   private static String MODULE_START = "   <module name=\"%s\" kind=\"%s\">\n";
   private static String PARAMETER = "      <parameter name=\"%s\" value=\"%s\"/>\n";
   private static String MODULE_END = "   </module>\n";
   private static String SWINFO_END = "</swinfo>\n";

   private EnsembleReport report;

   private SopcSystem(EnsembleReport report) {
      this.report = report;
   }

   public static SopcSystem create(EnsembleReport report) throws ErrorLogException {
      return new SopcSystem(report);
   }

   /**
    * Reads the .sopcinfo at path with a librarian that holds every kind, so no module is missing.
    */
   public static SopcSystem createFromSopcinfo(String path) throws IOException, ErrorLogException {
      String contents = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
      List<String> errors = new ArrayList<String>();
      EnsembleReport report = EnsembleReport.create(ReadDocument.read(contents, kind -> true, errors::add), null);
      if( !errors.isEmpty() ) throw new ErrorLogException(errors);
      return create(report);
   }

   /**
    * Returns false where the file can't be written.
    */
   public boolean write(String path) {
      StringBuilder swinfo = new StringBuilder(String.format(SWINFO_START, escape(report.getName())));
      for( IModule m : report.getModules() ) {
         swinfo.append(String.format(MODULE_START, escape(m.getName()), escape(m.getElementClass().getName())));
         for( Map.Entry<String, String> value : m.getValues().entrySet() ) {
            swinfo.append(String.format(PARAMETER, escape(value.getKey()), escape(value.getValue())));
         }
         swinfo.append(MODULE_END);
      }
      swinfo.append(SWINFO_END);
      try {
         Files.write(Paths.get(path), swinfo.toString().getBytes(StandardCharsets.UTF_8));
         return true;
      } catch( IOException e ) {
         return false;
      }
   }

   private static String escape(String text) {
      return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }
}
