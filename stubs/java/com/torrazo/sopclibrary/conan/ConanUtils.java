package com.torrazo.sopclibrary.conan;

import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the suite's librarian factory.
 */
public class ConanUtils {

   private static String PATH_SEPARATOR = "\\+";

   /**
    * A librarian over every entry of the three +-joined lists, the system's folder and the keys of
    * searchPaths. The stand-in logs nothing.
    */
   public static Conan createSopcLibrarian(IMessageLogger logger, String jarPaths, String factoryPaths, String otherPaths,
                                           String systemFolder, Map<String, String> searchPaths) {
      List<String> entries = new ArrayList<String>();
      for( String paths : new String[] { jarPaths, factoryPaths, otherPaths } ) {
         entries.addAll(Arrays.asList(paths.split(PATH_SEPARATOR)));
      }
      entries.add(systemFolder);
      entries.addAll(searchPaths.keySet());
      return new Conan(entries);
   }
}
