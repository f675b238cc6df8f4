package com.torrazo.entityinterfaces;

/**
 * Stand-in for the suite's element class interface: the component kind a module is built from.
 */
public interface IElementClass {

   String getName();
}
