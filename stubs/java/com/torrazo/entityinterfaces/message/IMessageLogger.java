package com.torrazo.entityinterfaces.message;

/**
 * Stand-in for the suite's message logger interface; errors are its only kind of message.
 */
public interface IMessageLogger {

   void logError(String message);
}
