package com.torrazo.sopcmodel.ensemble;

/**
 * Stand-in for the suite's model utilities.
 */
public class EnsembleUtils {

   /**
    * The stand-in's components have no validation callbacks, so nothing changes and this returns
    * at once.
    */
   public static void validateUntilNoChangeNotifications(Ensemble system) {
   }
}
