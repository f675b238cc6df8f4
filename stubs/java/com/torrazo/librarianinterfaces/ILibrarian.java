package com.torrazo.librarianinterfaces;

/**
 * Stand-in for the suite's component librarian interface: tells which component kinds it holds.
 */
public interface ILibrarian {

   boolean hasComponent(String kind);
}
