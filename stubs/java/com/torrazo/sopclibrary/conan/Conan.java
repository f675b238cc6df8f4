package com.torrazo.sopclibrary.conan;

import com.torrazo.librarianinterfaces.ILibrarian;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the suite's component librarian: the component kinds found on its path entries.
 * An entry is DIR/*.jar or a folder DIR, and each KIND.jar in DIR is the component KIND; any other
 * entry adds nothing.
 */
public class Conan implements ILibrarian {

   private static String JAR = ".jar";
   private static String ALL_JARS = "*" + JAR;

   private Set<String> kinds = new HashSet<String>();

   Conan(List<String> entries) {
      for( String entry : entries ) {
         File folder = new File(entry.endsWith(ALL_JARS) ? entry.substring(0, entry.length() - ALL_JARS.length()) : entry);
         File[] jars = folder.listFiles((dir, name) -> name.endsWith(JAR));
         if( jars == null ) continue;
         for( File jar : jars ) {
            kinds.add(jar.getName().substring(0, jar.getName().length() - JAR.length()));
         }
      }
   }

   /**
    * The base librarian. The suite's installed components are not rebuilt, so it holds none.
    */
   public static Conan create() {
      return new Conan(Collections.<String>emptyList());
   }

   public boolean hasComponent(String kind) {
      return kinds.contains(kind);
   }
}
