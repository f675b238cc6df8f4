package com.torrazo.entityinterfaces;

import java.util.Map;

/**
 * Stand-in for the suite's module interface: a module of a system with its values.
 */
public interface IModule {

   String getName();

   IElementClass getElementClass();

   /**
    * Returns null when the module has no value under key.
    */
   String getValueString(String key);

   Map<String, String> getValues();
}
