/*
 * Drives a legacy module from the command line. It looks up a class card by name, builds a named
 * module from it and calls the module's jobs one after another, printing each result and logging
 * messages through PRINTER. All steps share one module and one output folder. The instance PTF
 * text is saved early and set back after the generatePTF/importPTF round trip. The system PTF,
 * install PTF, fileset and launcher steps all write under the output folder, and the launcher logs
 * are read back at the end.
 */
package example;

import com.torrazo.entityinterfaces.FileType;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IGenerateCallbacks;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateFileSets;
import com.torrazo.legacy.emulation.LegacyModule;
import com.torrazo.legacy.emulation.LegacyUtils;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.utilities.AltFile;
import com.torrazo.utilities.AltSystem;
import com.torrazo.utilities.altNode.AltNode;
import com.torrazo.utilities.altNode.AltNodePTF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/**
 * Does the host program's part: finds a legacy class on SOPC_BUILDER_PATH, creates the module
 * from its card and runs each job of the bridge on it, printing the results and the messages.
 * Arguments: class name, instance name, output folder.
 */
public class LegacyHost
{
    /**
     * Prints each message on one indented line as level, ID and description; it is passed as the
     * logger to every call below.
     */
    static final IMessageLogger PRINTER = m -> System.out.println("  [" + m.getLevel() + " " + m.getID() + "] " + m.getProblemDescription());

    public static void main(String[] args) throws Exception
    {
        // A wrong argument count exits with 2, while a class that can't be found exits with 1.
        if (args.length != 3)
        {
            System.err.println("usage: LegacyHost <class name> <instance name> <output folder>");
            System.exit(2);
        }
        File out = new File(args[2]).getAbsoluteFile();
        // The boolean from mkdirs is ignored, so a folder that already exists is simply reused.
        out.mkdirs();
        // Gives null for a class name that is not found, as the test of findLegacyClass asserts.
        ICatalogCard card = LegacyUtils.findLegacyClass(args[0]);
        if (card == null)
        {
            System.err.println("No legacy class " + args[0] + " on " + LegacyUtils.getComponentPathFromEnvironment());
            System.exit(1);
        }
        LegacyModule module = createModule(card, args[1]);
        module.addChangeListener(e -> System.out.println("  change: " + e.getPropertyName()));

        // For the sample class this returns true and sets the instance PTF's value to the instance
        // name, as the tests show.
        System.out.println("validate: " + module.validate(PRINTER));

        for (IConnectionPoint cp : module.getConnectionPoints())
        {
            // For the sample, the clock input clk is listed first, then the slave s1 with clock
            // clk.
            System.out.println("connection point " + cp.getName() + " (" + cp.getType() + (cp.isStart() ? ", start" : "") + ", clock " + cp.getAssociatedClock() + ")");
            for (IPort port : cp.getPorts()) System.out.println("  port " + port.getName() + " " + port.getDirection() + " " + port.getWidth());
        }

        for (IParameterDescriptor pd : module.getParameterDescriptors()) System.out.println("parameter " + pd.getName());
        // Saved here so the tree can be set back after importPTF.
        String instance = module.getValueString("instancePTF");
        // Writing the same text back still raises one instancePTF change, which the listener above
        // prints.
        module.setValueString("instancePTF", instance);
        System.out.println("sharedPorts: \"" + module.getValueString("sharedPorts") + "\"");

        // An empty name means the port is wired outside any interface, and null means the port is
        // unknown; the test shows "" for txd and s1 for readdata.
        System.out.println("port txd is wired in \"" + module.getPortInterfaceName("txd") + "\", readdata in \"" + module.getPortInterfaceName("readdata") + "\"");
        AltNode section = module.generatePTF(PRINTER);
        System.out.print("generatePTF:\n" + AltNodePTF.toPTFString(section));
        // The generated section has no PORT_WIRING, so after this import the module no longer
        // knows where txd is wired.
        module.importPTF(section, PRINTER);

        // Restores the saved tree, with its wiring, before the extension assignments are read.
        module.setValueString("instancePTF", instance);
        System.out.println("ext assignments: " + module.getExtAssignments());

        // For the sample, the edit sets the baud argument to 9600, so the next line shows the
        // changed assignments.
        System.out.println("launchEditor: " + module.launchEditor(null, out, args[1], PRINTER));
        System.out.println("after the edit: " + module.getExtAssignments());

        IModuleGenerateFileSets generator = module.getExtension(IModuleGenerateFileSets.class);
        for (IModuleGenerateFileSets.IFileSet fileset : generator.getAvailableFilesets())
        {
            System.out.println("fileset " + fileset.getPurpose());
            // Each fileset writes into a subfolder named after its first purpose; an empty purpose
            // set would throw NoSuchElementException here.
            File dir = new File(out, fileset.getPurpose().iterator().next().toString());
            dir.mkdirs();
            fileset.generate(args[1], PRINTER, (String name, FileType type, IGenerateCallbacks.FileCategory category) -> {
                System.out.println("  file " + name + " " + type);
                // The stream is created in the fileset's folder under the name the generator asks
                // for.
                return (OutputStream) new FileOutputStream(new File(dir, name));
            });
        }

        LegacyUtils.refreshModule(module);
        System.out.println("refreshModule: " + module.getInstancePTF().getKey() + " " + module.getInstancePTF().getValue());
        // A minimal version 5.1 system file is written so that the refresh and update have
        // something to work on.
        String systemPtf = new File(out, "system.ptf").getPath();
        AltFile.writeFile(systemPtf, "SYSTEM system\n{\n   System_Wizard_Version = \"5.1\";\n}\n");
        System.out.println("refreshSystemPtf: " + LegacyUtils.refreshSystemPtf(systemPtf, PRINTER));
        // Reads the version back from the rewritten file; in the test the same steps leave 6.1.
        System.out.println("updateSystemPtfToVersion6: " + LegacyUtils.updateSystemPtfToVersion6(systemPtf, PRINTER)
                + ", version now " + AltNodePTF.ptfFromFileOrURL(systemPtf).getValue("SYSTEM/System_Wizard_Version"));
        System.out.println("updateComponentInstallPtf: " + LegacyUtils.updateComponentInstallPtf(out, PRINTER));
        // Throws if updateComponentInstallPtf did not write .sopc_builder/install.ptf, ending main
        // with that exception.
        System.out.print(new String(Files.readAllBytes(new File(out, ".sopc_builder/install.ptf").toPath())));

        // A LegacyClass card has exactly one source file, its class.ptf.
        File classPtf = card.getSourceFiles().iterator().next();
        System.out.println("runComponentEditor: " + LegacyUtils.runComponentEditor(out, classPtf, PRINTER));
        String editor = LegacyUtils.getComponentEditorScriptName();
        // The string form returns the script's output, which is printed as is.
        System.out.print("executePerlScript: " + LegacyUtils.executePerlScript(editor + " --systemdirectory=" + out + " " + classPtf));
        StringBuffer stdout = new StringBuffer();
        // The list form returns the exit code and fills stdout; the error output goes into a
        // buffer that is discarded.
        int exit = LegacyUtils.executePerlScript(Arrays.asList(editor, classPtf.getPath()), stdout, new StringBuffer());
        System.out.print("executePerlScript (list), exit " + exit + ": " + stdout);

        // If QUARTUS_ROOTDIR is unset, new File(null) throws NullPointerException.
        File quartus = new File(AltSystem.getenv("QUARTUS_ROOTDIR"));
        String[] launchers = { "run_eclipse", "sdk_shell", "nios2_command_shell", "run_bsp_editor", "run_eclipse_nios2" };
        // All five tools are started before any log is awaited; the launchers array and the
        // launched array are parallel, in the same order.
        boolean[] launched = {
                LegacyUtils.launchNios2IDE(quartus, out, args[1]),
                LegacyUtils.launchSDKShell(quartus, out, args[1]),
                LegacyUtils.launchNios2CommandShell(quartus, out, args[1]),
                LegacyUtils.launchNios2BspEditor(quartus, out, args[1]),
                LegacyUtils.launchEclipseNios2(quartus, out, args[1]) };
        for (int i = 0; i < launchers.length; i++)
        {
            // Each tool's log is read from <output>/<launcher>.log.
            System.out.println(launchers[i] + " launched: " + launched[i] + "; " + waitForLog(new File(out, launchers[i] + ".log")));
        }
    }

    /** What the host does with a card: the card is the element class that makes the module. */
    public static LegacyModule createModule(ICatalogCard card, String name)
    {
        // The card must also be an IElementClass that creates a LegacyModule, otherwise the cast
        // throws; a null card throws NullPointerException.
        LegacyModule module = (LegacyModule) ((com.torrazo.entityinterfaces.IElementClass<?>) card).createInstance();
        module.setName(name);
        return module;
    }

    /** The line a Nios II stand-in wrote, waiting up to ten seconds for it. */
    public static String waitForLog(File log) throws Exception
    {
        // Polls every 100 ms, up to 100 times (10 s), and stops as soon as the file has content;
        // File.length is 0 for a missing file.
        for (int i = 0; i < 100 && log.length() == 0; i++) Thread.sleep(100);
        // A file that exists but is still empty after the wait gives "".
        return log.exists() ? new String(Files.readAllBytes(log.toPath())).trim() : "(nothing written)";
    }
}
