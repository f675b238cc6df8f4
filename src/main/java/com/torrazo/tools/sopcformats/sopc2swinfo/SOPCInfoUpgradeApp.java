/*
 * Command-line tool that upgrades an SOPC system file to a .swinfo file. main checks its
 * arguments, the output location and two environment variables. It then uses SOPCInfoConverter to
 * detect the system's version, add any extra search paths and build an EnsembleReport, which
 * SopcSystem turns into the written file. Each failing step prints a message to standard error and
 * stops the program with exit code -1, and the help switch exits with the same code. All argument
 * and environment checks come before the system file is parsed.
 */
package com.torrazo.tools.sopcformats.sopc2swinfo;

import com.torrazo.embeddedsw.swinfo.SopcSystem;
import com.torrazo.embeddedsw.swinfo.logging.ErrorLogException;
import com.torrazo.sopcreport.EnsembleReport;
import com.torrazo.utilities.AltArgs;

import java.io.File;

public class SOPCInfoUpgradeApp {

   private static String SOPC = "input";
   private static String OUTPUT = "output";
   private static String SEARCH_PATH = "search-path";
   private static String HELP = "help";
   private static String QUARTUS_ROOTDIR = "QUARTUS_ROOTDIR";
   /**
    * Only checked for presence here; the converter reads the variable itself.
    */
   private static String SOPC_KIT_NIOS2 = "SOPC_KIT_NIOS2";
   
   private static String ERROR_SYSTEM_NOT_SET = "System is not specified!\n";
   private static String ERROR_SYSTEM_NOT_FOUND = "System does not exist at %s!\n\n";
   private static String ERROR_NO_QUARTUS_ROOTDIR = "QUARTUS_ROOTDIR environmental variable is not set!\n";
   private static String ERROR_NO_SOPC_KIT_NIOS2 = "SOPC_KIT_NIOS2 environmental variable is not set!\n";
   private static String ERROR_CONVERTER_NOT_CREATED = "Converter could not be instantiated!\n";
   private static String ERROR_SYSTEM_VERSION_UNKNOWN = "SOPC Version could not be determined!\n";
   private static String ERROR_OUTPUT_EXISTS = "SWInfo file at %s already exists and could not be deleted\n\n";
   private static String ERROR_COULD_NOT_CREATE_ENSEMBLE_REPORT = "Ensemble Report could not be generated from the SOPC file\n";
   private static String ERROR_UPGRADE_MANUALLY = "Please open the SOPC file using a new version of SOPC Editor to manaully upgrade the design\n";
   private static String ERROR_EXCEPTION_OCCURED = "Could not instantiate SWInfo generator!\n";
   private static String ERROR_OUTPUT_FAILED = "Failed writing output file to %s\n\n";
   
   private static String PROGRAM_HELP = "Usage:\n" +
   		"\t--help:\t\t\tprint this help message\n" +
   		"\t--input=<sopc_system>\tSystem to be read\n" +
   		"\t--output=<output_name>\tOutput file name (optional)\n" +
   		"\t--search-path=<search_path>\tAdditional librarian search path (optional)\n\n";
   
   
   public static void main(String[] argv) {
      
     AltArgs args = new AltArgs(argv);
     String system = args.getSwitch(SOPC, "");
     String output = args.getSwitch(OUTPUT, "");
     
     // Help is checked before the input, so --help prints usage even when no input is given.
     if( args.getSwitchBoolean(HELP, false) ) {
        System.out.println(PROGRAM_HELP);
        System.exit(-1);
     }
     
     if( "".equals(system) ) {
        System.err.println(ERROR_SYSTEM_NOT_SET);
        System.out.println(PROGRAM_HELP);
        System.exit(-1);
     }
     
     File systemFile = new File(system);
     if( systemFile == null || !systemFile.isFile() ) {
        System.err.printf(ERROR_SYSTEM_NOT_FOUND, systemFile == null ? system : systemFile.getAbsolutePath());
        System.exit(-1);
     }
     
     // Without --output, the name is derived from the input and placed in the working directory.
     // For example, designs/cpu.sopc loses the four letters sopc but keeps its dot, becoming
     // designs/cpu.swinfo, and getName then leaves cpu.swinfo; an input named cpu gets cpu.swinfo.
     File outputFile;
     if( "".equals(output) ) {
        if( system.endsWith(".sopc") ) {
           output = system.substring(0, system.length() - 4).concat("swinfo");
        } else {
           output = system.concat(".swinfo");
        }
        outputFile = new File(new File(output).getName());
     } else {
        // An explicit output path is used as given and is resolved against the working directory
        // when it is relative.
        outputFile = new File(output);
     }
     
    
     // An existing output file is removed before any work starts, so a later failure leaves no
     // file at that path.
     if( outputFile.isFile() && !outputFile.delete() ) {
        System.err.printf(ERROR_OUTPUT_EXISTS, output);
        System.exit(-1);
     } 
          
     if( System.getenv(QUARTUS_ROOTDIR) == null ) {
        System.err.println(ERROR_NO_QUARTUS_ROOTDIR);
        System.exit(-1);
     }
     // The converter builds the versioned librarian's jar paths from this kit folder.
     if( System.getenv(SOPC_KIT_NIOS2) == null ) {
        System.err.println(ERROR_NO_SOPC_KIT_NIOS2);
        System.exit(-1);
     }

     SOPCInfoConverter c = SOPCInfoConverter.create(systemFile);
     if( c == null ) {
        System.err.println(ERROR_CONVERTER_NOT_CREATED);
        System.exit(-1);
     }
     
     // getSOPCVersion caches its result, so calling it twice parses the system only once.
     // Detection here does not see the --search-path values, which are added only afterwards.
     if( c.getSOPCVersion() == null || SOPCInfoConverter.VersionInfo._Unknown.equals(c.getSOPCVersion()) ) {
        System.err.println(ERROR_SYSTEM_VERSION_UNKNOWN);
        System.exit(-1);
     }
     
     // The loop adds every value getUnusedSwitch returns for the search-path switch, stopping at
     // the first null.
     for ( String searchPath = args.getUnusedSwitch( SEARCH_PATH );
           searchPath != null;
           searchPath = args.getUnusedSwitch( SEARCH_PATH ) ) {
       c.addLibrarianSearchPath( searchPath );
     }
      
     // A null report means the version was unknown or a module stayed unresolved, so the user is
     // told to upgrade the design by hand.
     EnsembleReport sopcinfo = c.getSOPCInfo();
     if( sopcinfo == null ) {
        System.err.println(ERROR_COULD_NOT_CREATE_ENSEMBLE_REPORT);
        System.err.println(ERROR_UPGRADE_MANUALLY);
        System.exit(-1);
     }
     
     // Both exception types are handled the same way: a generic message and the stack trace, then
     // exit.
     try {
        SopcSystem swinfo = SopcSystem.create(sopcinfo);
        // write reports failure by returning false rather than throwing, so that case needs its
        // own check.
        if( !swinfo.write(outputFile.getAbsolutePath()) ) {
           System.err.printf(ERROR_OUTPUT_FAILED, output);
           System.exit(-1);
        }
     } catch( ErrorLogException e ) {
        System.err.println(ERROR_EXCEPTION_OCCURED);
        e.printStackTrace();
        System.exit(-1);
     } catch( RuntimeException e) {
        System.err.println(ERROR_EXCEPTION_OCCURED);
        e.printStackTrace();
        System.exit(-1);
     }
   }
}
