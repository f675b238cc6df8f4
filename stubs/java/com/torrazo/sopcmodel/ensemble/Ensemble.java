package com.torrazo.sopcmodel.ensemble;

import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the suite's system model: a named system and its modules.
 */
public class Ensemble {

   private String name;
   private List<IModule> modules = new ArrayList<IModule>();

   public Ensemble(String name) {
      this.name = name;
   }

   public String getName() { return name; }

   public List<IModule> getModules() { return modules; }

   /**
    * A module of the system: its name, element class and values.
    */
   public static class Module implements IModule {

      private String name;
      private String elementClass;
      private Map<String, String> values;

      public Module(String name, String elementClass, Map<String, String> values) {
         this.name = name;
         this.elementClass = elementClass;
         this.values = values;
      }

      public String getName() { return name; }

      public IElementClass getElementClass() { return () -> elementClass; }

      public String getValueString(String key) { return values.get(key); }

      public Map<String, String> getValues() { return values; }
   }
}
