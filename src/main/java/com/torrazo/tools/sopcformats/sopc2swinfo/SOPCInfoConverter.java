/*
 * Turns a readable SOPC system file into an EnsembleReport in two passes. getSOPCVersion first
 * parses the file with a base librarian. It looks for a module whose element class is
 * missing_module, whose kind is altera_nios2 and whose version matches a VersionInfo entry, and it
 * caches the result in vInfo. getSOPCInfo then builds a second librarian from jar paths under the
 * SOPC_KIT_NIOS2 folder for that version, parses the file again with it, and returns a report only
 * when no module is still missing. Search paths must be added before getSOPCInfo, because they are
 * handed over when that librarian is built.
 */
package com.torrazo.tools.sopcformats.sopc2swinfo;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.sopcdocument.ReadDocument;
import com.torrazo.sopclibrary.conan.Conan;
import com.torrazo.sopclibrary.conan.ConanUtils;
import com.torrazo.sopcmodel.ensemble.Ensemble;
import com.torrazo.sopcmodel.ensemble.EnsembleUtils;
import com.torrazo.sopcmodel.util.MessageLogger;
import com.torrazo.sopcreport.EnsembleReport;
import com.torrazo.utilities.AltFile;

import java.io.File;
import java.util.LinkedHashMap;

public class SOPCInfoConverter {

   private File system;
   private IMessageLogger logger;
   private ILibrarian baseLibrary;
   /**
    * Cached result of getSOPCVersion; it is null until the first call and never null afterwards.
    */
   private VersionInfo vInfo;
   /**
    * Kit folder read from the environment once, at construction; it prefixes every jar path built
    * below.
    */
   private String sopcKitNios2;
   /**
    * Extra librarian paths are kept as keys, so a repeated path is stored once and insertion order
    * is kept; the values are always empty.
    */
   private LinkedHashMap<String, String> additionalSearchPaths;
   
   private static String MISSING_MODULE_EC_NAME = "missing_module";
   private static String MISSING_MODULE_KIND = "moduleKind";
   private static String MISSING_MODULE_VERSION = "moduleVersion";
   private static String NIOS2_EC_NAME = "altera_nios2";
   private static String SOPC_KIT_NIOS2 = "SOPC_KIT_NIOS2";
   private static String EMPTY_STRING = "";

   private static String FACTORY_JAR_PATH = "factory/*.jar";
   private static String JAR_FILES = "*.jar";
   private static String DDR_SDRAM = "ddr_sdram_component/";
   private static String DDR2_SDRAM = "ddr2_sdram_component/";
   /**
    * Joins the entries of one path list; see getFullJarFilePath for a worked example.
    */
   private static String FILE_SEPARATOR = "+";

   private static String JAR_FACTORY = "jarfactory";
	private static String MISSING_MODULE_ERROR_MSG = "Module %s could not be found\n";
	
   /**
    * Each known version pairs the text matched against a module's version value with the
    * kit-relative folder holding that version's jars; _Unknown has an empty folder and is what
    * detection falls back to.
    */
   public enum VersionInfo {
      _Unknown("Unknown", ""),
      _72("7.2", "/sdk2/upgrade/72/lib/");
      
      private String versionString;
      private String jarPath;
      
      VersionInfo(String v, String jarPath) {
         versionString = v;
         this.jarPath = jarPath;
      }
      
      @Override
      public String toString() { return versionString; }
      
      public String getJarPath() { return jarPath; }
   }
   
   private SOPCInfoConverter(File system) {
      this.system = system;
      logger = MessageLogger.create(false);
      baseLibrary = Conan.create();
      sopcKitNios2 = System.getenv(SOPC_KIT_NIOS2);      
      additionalSearchPaths = new LinkedHashMap<String, String>();
   }
   
   /**
    * Returns null instead of throwing when the file is null or cannot be read, so callers must
    * check the result.
    */
   public static SOPCInfoConverter create(File system) {
      if( system != null && system.canRead() ) return new SOPCInfoConverter(system);
      return null;
   }
   
   /**
    * Returns null in two cases: the version cannot be detected, or the versioned librarian still
    * leaves a module in the missing_module class. Every missing module is printed to standard
    * error, not just the first, because the loop does not stop at the first hit.
    */
   public EnsembleReport getSOPCInfo() {
      VersionInfo v = getSOPCVersion();
      if( v.equals(VersionInfo._Unknown) ) {
         return null;
      }
   
      // The system file's parent directory is passed along with the extra search paths, so
      // components stored next to the design can be found.
      Conan versionLibrary = ConanUtils.createSopcLibrarian(logger, getFullJarFilePath(v.getJarPath()), getFullFactoryPath(v.getJarPath()),
                                                            EMPTY_STRING, system.getAbsoluteFile().getParent(), additionalSearchPaths);
      Ensemble e = readSopcSystem(system, versionLibrary, logger);
      boolean missingModules = false;
      for( IModule m : e.getModules() ) {
         if( MISSING_MODULE_EC_NAME.equals(m.getElementClass().getName()) ) {
      	   missingModules = true;
      	   System.err.printf(MISSING_MODULE_ERROR_MSG, m.getName());
         }
      }
      if( !missingModules ) return EnsembleReport.create(e, versionLibrary);
   
      return null;
   }
   
   private String getFullFactoryPath(String jarPath) {
      String result = sopcKitNios2 + jarPath + FACTORY_JAR_PATH;
      result += FILE_SEPARATOR + JAR_FACTORY;
      return result;
   }
   
   private String getFullJarFilePath(String jarPath) {
      String result = sopcKitNios2 + jarPath + JAR_FILES;
      result  += FILE_SEPARATOR + sopcKitNios2 + jarPath + DDR_SDRAM;
      result += FILE_SEPARATOR + sopcKitNios2 + jarPath + DDR2_SDRAM;
      return result;
   }
   
   /**
    * The first module that passes all three tests decides the version and returns at once; if none
    * does, _Unknown is cached, so later calls skip the parse either way.
    */
   public VersionInfo getSOPCVersion() {
      if( vInfo == null ) {
         Ensemble e = readSopcSystem(system, baseLibrary, logger);
         for( IModule m : e.getModules() ) {
            if( MISSING_MODULE_EC_NAME.equals(m.getElementClass().getName()) && NIOS2_EC_NAME.equals(m.getValueString(MISSING_MODULE_KIND))) {
               for( VersionInfo v : VersionInfo.values() ) {
                  if( v.toString().equals(m.getValueString(MISSING_MODULE_VERSION)) ) {
                     vInfo = v;
                     return vInfo;
                  }
               }
            }
         }
         vInfo = VersionInfo._Unknown;
      }
      
      return vInfo;
   }
   
   /**
    * Returns null when the file contents cannot be read; otherwise the parsed system is validated
    * repeatedly until validation stops reporting changes, and only then returned.
    */
   public static Ensemble readSopcSystem(File readPath, ILibrarian lib, IMessageLogger logger) {
      String contents = AltFile.readFile(readPath);
      if( contents != null ) {
         Ensemble system = ReadDocument.read(contents, lib, logger);
         EnsembleUtils.validateUntilNoChangeNotifications(system);   
         return system;
      } 
      return null;
   }

   /**
    * Only takes effect for a later getSOPCInfo call; getSOPCVersion uses the base librarian and
    * ignores these paths.
    */
   public void addLibrarianSearchPath( String searchPath )
   {
      additionalSearchPaths.put(searchPath, EMPTY_STRING);
   }
   
}
