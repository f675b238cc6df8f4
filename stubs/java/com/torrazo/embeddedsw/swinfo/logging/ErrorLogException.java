package com.torrazo.embeddedsw.swinfo.logging;

import java.util.List;

/**
 * Stand-in for the swinfo writer's exception: carries the error messages that were logged.
 */
public class ErrorLogException extends Exception {

   public ErrorLogException(List<String> errors) {
      super(String.join("\n", errors));
   }

   @Override
   public String toString() { return getMessage(); }
}
