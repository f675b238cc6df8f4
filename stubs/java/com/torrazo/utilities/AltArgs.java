package com.torrazo.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the suite's command-line parser: switches --name=value and --name (value "").
 */
public class AltArgs {

   private List<String[]> switches = new ArrayList<String[]>();

   public AltArgs(String[] argv) {
      for( String arg : argv ) {
         if( arg.startsWith("--") ) {
            int equals = arg.indexOf('=');
            switches.add(equals < 0 ? new String[] { arg.substring(2), "" }
                                    : new String[] { arg.substring(2, equals), arg.substring(equals + 1) });
         }
      }
   }

   public String getSwitch(String name, String defaultValue) {
      String value = getUnusedSwitch(name);
      return value == null ? defaultValue : value;
   }

   public boolean getSwitchBoolean(String name, boolean defaultValue) {
      for( String[] s : switches ) {
         if( s[0].equals(name) ) return true;
      }
      return defaultValue;
   }

   /**
    * Hands out the next value of --name and marks it used by clearing it; null when none remain.
    */
   public String getUnusedSwitch(String name) {
      for( String[] s : switches ) {
         if( s[0].equals(name) && s[1] != null ) {
            String value = s[1];
            s[1] = null;
            return value;
         }
      }
      return null;
   }
}
