package com.torrazo.utilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the suite's file utilities: reads a whole file as text.
 */
public class AltFile {

   /**
    * Returns null where the file can't be read.
    */
   public static String readFile(File file) {
      try {
         return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
      } catch( IOException e ) {
         return null;
      }
   }
}
