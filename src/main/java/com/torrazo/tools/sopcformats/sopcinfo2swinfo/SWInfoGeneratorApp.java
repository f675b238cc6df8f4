/*
 * Converts an already generated .sopcinfo file straight into a .swinfo file from the command line.
 * main validates the input and output paths, deletes any existing output, then hands the input
 * path to SopcSystem.createFromSopcinfo and writes the result. Unlike the .sopc upgrade tool, it
 * needs no environment variables, version detection or librarian. Every failure, and the help
 * switch, prints a message and ends the program with exit code -1.
 */
package com.torrazo.tools.sopcformats.sopcinfo2swinfo;

import com.torrazo.embeddedsw.swinfo.SopcSystem;
import com.torrazo.embeddedsw.swinfo.logging.ErrorLogException;
import com.torrazo.utilities.AltArgs;

import java.io.File;
import java.io.IOException;

public class SWInfoGeneratorApp {

   private static String INPUT = "input";
   private static String OUTPUT = "output";
   private static String HELP = "help";
   
   private static String ERROR_SYSTEM_NOT_SET = "Input sopcinfo file is not specified!\n";
   private static String ERROR_SYSTEM_NOT_FOUND = "Specified sopcinfo file at %s does not exist!\n";
   private static String ERROR_OUTPUT_EXISTS = "Output swinfo file at %s already exists and could not be deleted\n\n";
   private static String ERROR_EXCEPTION_OCCURED = "Could not convert input file %s to a .swinfo file.\n";
   private static String ERROR_IO_EXCEPTION_OCCURED = "Unknown IO Exception occured!\n";
   private static String ERROR_OUTPUT_FAILED = "Failed writing output file to %s\n\n";
   
   private static String PROGRAM_HELP = "Usage: sopcinfo2swinfo --input=<filename> [OPTION]...\n\n" +
         "  --input=<filename>       Input file (SOPC Builder .sopcinfo file)\n\n" +
         "Options:\n" +
         "  --output=<filename>      Output file (default is the input filename with\n" +
         "                           the .sopcinfo suffix replaced with .swinfo)\n" +
         "  --help                   Displays this message\n\n" +
         "Converts an SOPC Builder .sopcinfo file into a .swinfo file used by embedded\n" +
         "software tools such as IDEs, BSP generators, and header-file generators." +
         "\n\n";
   
   
   public static void main(String[] argv) {
      
     AltArgs args = new AltArgs(argv);
     String system = args.getSwitch(INPUT, "");
     String output = args.getSwitch(OUTPUT, "");
     
     // Help takes precedence over every other switch and exits before the input is checked.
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
     
     // For the default name, data/top.sopcinfo loses the eight letters sopcinfo but keeps its dot,
     // giving data/top.swinfo. getName then drops the folder, so the file lands in the working
     // directory as top.swinfo; an input lacking the suffix, such as top, becomes top.swinfo.
     File outputFile;
     if( "".equals(output) ) {
        if( system.endsWith(".sopcinfo") ) {
           output = system.substring(0, system.length() - 8).concat("swinfo");
        } else {
           output = system.concat(".swinfo");
        }
        outputFile = new File(new File(output).getName());
     } else {
        outputFile = new File(output);
     }
     
    
     // Deleting up front means a failed conversion leaves no stale output behind; if deletion
     // fails, the tool stops before reading the input.
     if( outputFile.isFile() && !outputFile.delete() ) {
        System.err.printf(ERROR_OUTPUT_EXISTS, outputFile.getAbsolutePath());
        System.exit(-1);
     } 
     
     // A false return from write is reported separately from thrown errors, and only this block
     // can raise the caught IOException.
     try {
        SopcSystem swinfo = SopcSystem.createFromSopcinfo(systemFile.getAbsolutePath());
        if( !swinfo.write(outputFile.getAbsolutePath()) ) {
           System.err.printf(ERROR_OUTPUT_FAILED, output);
           System.exit(-1);
        }
     } catch( ErrorLogException e ) {
        System.err.println(e.toString());
        System.err.printf(ERROR_EXCEPTION_OCCURED, systemFile == null ? system : systemFile.getAbsolutePath());
        System.exit(-1);
     } catch( IOException e) {
        System.err.println(ERROR_IO_EXCEPTION_OCCURED);
        e.printStackTrace();
        System.exit(-1);
     } catch( RuntimeException e) {
        System.err.printf(ERROR_EXCEPTION_OCCURED, systemFile == null ? system : systemFile.getAbsolutePath());
        e.printStackTrace();
        System.exit(-1);
     }

   }
}
