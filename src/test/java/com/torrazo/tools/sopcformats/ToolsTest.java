/*
 * Runs both command-line tools end to end, each as a child JVM that uses this test's java binary
 * and classpath, with the temporary folder as its working directory. run merges the child's stdout
 * and stderr into log.txt, keeps that text in output and returns the exit code, so every assertion
 * on output must follow the run it checks. Successful runs are checked by comparing the produced
 * robot.swinfo byte for byte with ROBOT_SWINFO.
 */
package com.torrazo.tools.sopcformats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrazo.tools.sopcformats.sopc2swinfo.SOPCInfoUpgradeApp;
import com.torrazo.tools.sopcformats.sopcinfo2swinfo.SWInfoGeneratorApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs both tools as the user starts them, each in a child java process in a temporary folder.
 */
public class ToolsTest {

   /**
    * Made absolute here because the child runs in the temporary folder, where this relative path
    * would not resolve.
    */
   private static String SOPCINFO = new File("stubs/examples/robot.sopcinfo").getAbsolutePath();
   private static String SOPC = new File("stubs/examples/robot.sopc").getAbsolutePath();
   private static String QUARTUS_ROOTDIR = "QUARTUS_ROOTDIR";
   private static String SOPC_KIT_NIOS2 = "SOPC_KIT_NIOS2";
   /**
    * Compared exactly, so indentation, order and the final newline all matter; ram must appear
    * with kind onchip_memory, which needs its jar to be found.
    */
   private static String ROBOT_SWINFO = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<swinfo system=\"robot\">\n" +
         "   <module name=\"cpu\" kind=\"altera_nios2\">\n" +
         "      <parameter name=\"resetAddress\" value=\"0x0\"/>\n" +
         "      <parameter name=\"cpuReset\" value=\"false\"/>\n   </module>\n" +
         "   <module name=\"jtag_uart\" kind=\"uart\">\n" +
         "      <parameter name=\"baudRate\" value=\"115200\"/>\n   </module>\n" +
         "   <module name=\"ram\" kind=\"onchip_memory\">\n" +
         "      <parameter name=\"size\" value=\"4096\"/>\n   </module>\n</swinfo>\n";

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private String output;
   /**
    * JUnit makes a new instance for each test method, so a change to this flag in one test does
    * not carry into the next.
    */
   private boolean kit = true;

   private int run(boolean quartus, Class<?> app, String... args) throws Exception {
      List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                                                                 System.getProperty("java.class.path"), app.getName()));
      command.addAll(Arrays.asList(args));
      // Redirecting output to a file overwrites it, so the log holds only the latest run.
      File log = new File(tmp.getRoot(), "log.txt");
      // Merging stderr matters because the tools' messages are checked in output; the working
      // directory is where relative inputs resolve and where robot.swinfo is expected.
      ProcessBuilder builder = new ProcessBuilder(command).directory(tmp.getRoot()).redirectErrorStream(true).redirectOutput(log);
      // Removed first so that a value inherited from the test's own environment cannot reach the
      // child when quartus is false.
      builder.environment().remove(QUARTUS_ROOTDIR);
      if( quartus ) builder.environment().put(QUARTUS_ROOTDIR, tmp.getRoot().getPath());
      // The kit lacks onchip_memory.jar: the robot's ram is found only through --search-path.
      builder.environment().remove(SOPC_KIT_NIOS2);
      if( kit ) builder.environment().put(SOPC_KIT_NIOS2, tmp.getRoot().getPath() + "/kit");
      int exit = builder.start().waitFor();
      output = read(log);
      return exit;
   }

   private String read(File file) throws Exception {
      return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
   }

   /**
    * Creates parent folders so nested names such as kit/sdk2/upgrade/72/lib/uart.jar work; the
    * tests write empty jars, which only need to exist.
    */
   private File write(String name, String contents) throws Exception {
      File file = new File(tmp.getRoot(), name);
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), contents.getBytes(StandardCharsets.UTF_8));
      return file;
   }

   @Test
   public void sopcinfoConvertsToSwinfo() throws Exception {
      assertEquals(output, 0, run(false, SWInfoGeneratorApp.class, "--input=" + SOPCINFO));
      assertEquals(ROBOT_SWINFO, read(new File(tmp.getRoot(), "robot.swinfo")));
   }

   @Test
   public void sopcinfoRefusals() throws Exception {
      // Every refusal below, --help included, is expected to exit with 255.
      assertEquals(255, run(false, SWInfoGeneratorApp.class, "--help"));
      assertTrue(output, output.startsWith("Usage: sopcinfo2swinfo"));
      assertEquals(255, run(false, SWInfoGeneratorApp.class));
      assertTrue(output, output.contains("Input sopcinfo file is not specified!"));
      assertEquals(255, run(false, SWInfoGeneratorApp.class, "--input=none.sopcinfo"));
      assertTrue(output, output.contains("none.sopcinfo does not exist!"));
      // The root element is never closed, so parsing fails, and no bad.swinfo may be left behind.
      write("bad.sopcinfo", "<EnsembleReport name=\"bad\">");
      assertEquals(255, run(false, SWInfoGeneratorApp.class, "--input=bad.sopcinfo"));
      assertTrue(output, output.contains("XML document structures must start and end within the same entity."));
      assertTrue(output, output.contains("Could not convert input file"));
      assertFalse(new File(tmp.getRoot(), "bad.swinfo").exists());
   }

   @Test
   public void sopcUpgradesToSwinfo() throws Exception {
      // Empty jars for the kinds that cpu and jtag_uart use; the jar for ram's kind,
      // onchip_memory, goes in extra, outside the kit.
      write("kit/sdk2/upgrade/72/lib/altera_nios2.jar", "");
      write("kit/sdk2/upgrade/72/lib/uart.jar", "");
      write("extra/onchip_memory.jar", "");
      // Both search paths are passed, and extra is the only place where ram's kind can be found.
      assertEquals(output, 0, run(true, SOPCInfoUpgradeApp.class, "--input=" + SOPC, "--search-path=kit", "--search-path=extra"));
      assertEquals(ROBOT_SWINFO, read(new File(tmp.getRoot(), "robot.swinfo")));
   }

   @Test
   public void sopcRefusals() throws Exception {
      write("kit/sdk2/upgrade/72/lib/altera_nios2.jar", "");
      write("kit/sdk2/upgrade/72/lib/uart.jar", "");
      // Without --search-path=extra, ram's kind is absent from the kit, so the upgrade is refused.
      assertEquals(255, run(true, SOPCInfoUpgradeApp.class, "--input=" + SOPC));
      assertTrue(output, output.contains("Module ram could not be found"));
      assertTrue(output, output.contains("Ensemble Report could not be generated from the SOPC file"));
      assertEquals(255, run(false, SOPCInfoUpgradeApp.class, "--input=" + SOPC));
      assertTrue(output, output.contains("QUARTUS_ROOTDIR environmental variable is not set!"));
      // Set back to true before the later runs, which need SOPC_KIT_NIOS2 again.
      kit = false;
      assertEquals(255, run(true, SOPCInfoUpgradeApp.class, "--input=" + SOPC));
      assertTrue(output, output.contains("SOPC_KIT_NIOS2 environmental variable is not set!"));
      kit = true;
      // Every 7.2 in the system text becomes 9.1, and the tool is expected to refuse that version.
      write("old.sopc", read(new File(SOPC)).replace("7.2", "9.1"));
      assertEquals(255, run(true, SOPCInfoUpgradeApp.class, "--input=old.sopc"));
      assertTrue(output, output.contains("SOPC Version could not be determined!"));
      assertEquals(255, run(true, SOPCInfoUpgradeApp.class, "--input=none.sopc"));
      assertTrue(output, output.contains("System does not exist at"));
   }
}
