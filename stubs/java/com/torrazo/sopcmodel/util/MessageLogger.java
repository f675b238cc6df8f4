package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.message.IMessageLogger;

/**
 * Stand-in for the suite's message logger: prints each error to stderr. The stand-in has no other
 * kind of message, so the flag of create changes nothing.
 */
public class MessageLogger implements IMessageLogger {

   public static MessageLogger create(boolean verbose) {
      return new MessageLogger();
   }

   public void logError(String message) {
      System.err.println(message);
   }
}
