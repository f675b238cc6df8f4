package com.torrazo.sopcreport;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.sopcmodel.ensemble.Ensemble;

import java.util.List;

/**
 * Stand-in for the suite's system report: the name and modules of a resolved system.
 */
public class EnsembleReport {

   private String name;
   private List<IModule> modules;

   private EnsembleReport(String name, List<IModule> modules) {
      this.name = name;
      this.modules = modules;
   }

   public static EnsembleReport create(Ensemble system, ILibrarian lib) {
      return new EnsembleReport(system.getName(), system.getModules());
   }

   public String getName() { return name; }

   public List<IModule> getModules() { return modules; }
}
