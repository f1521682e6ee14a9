/*
 * Runs the module's jobs on the sample_uart class through the same helpers as the host program,
 * with a fresh module named uart0 in each test. Messages from every call are collected through
 * messages::add, and texts picks out the descriptions of one level in logged order. JUnit creates
 * a new instance for each test method, so the message list and the temporary folder start empty
 * every time. The refresh, editor and launcher tests need sample_uart on the component path and
 * QUARTUS_ROOTDIR set.
 */
package com.torrazo.legacy.emulation;

import static org.junit.Assert.*;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateFileSets;
import com.torrazo.sopcmodel.extensions.IExternalModuleEditor;
import com.torrazo.utilities.altNode.AltNode;
import com.torrazo.utilities.altNode.AltNodePTF;
import example.LegacyHost;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the bridge on the sample component, run against the stand-in tools. */
public class LegacyModuleTest
{
    /**
     * A new folder for each test, removed after it; it serves as the editor's and the launchers'
     * system directory.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final List<IMessage> messages = new ArrayList<IMessage>();

    /**
     * If sample_uart is not found, the card is null and createModule throws NullPointerException.
     */
    LegacyModule module()
    {
        return LegacyHost.createModule(LegacyUtils.findLegacyClass("sample_uart"), "uart0");
    }

    List<String> texts(EMessageLevel level)
    {
        List<String> result = new ArrayList<String>();
        for (IMessage m : messages) if (m.getLevel() == level) result.add(m.getProblemDescription());
        return result;
    }

    /**
     * Validation elaborates the sample without any error and sets the instance PTF's value to the
     * instance name.
     */
    @Test public void validateElaboratesTheSampleWithoutErrors()
    {
        LegacyModule module = module();
        assertTrue(module.validate(messages::add));
        assertEquals(Collections.emptyList(), texts(EMessageLevel.Error));
        assertEquals("uart0", module.getInstancePTF().getValue());
    }

    /**
     * Puts a data width mismatch and a duplicated port name into the tree and checks that each is
     * reported once, at its own level.
     */
    @Test public void inconsistentWidthsAndDuplicatePortNamesAreReported()
    {
        LegacyModule module = module();
        AltNode tree = module.getInstancePTF();
        // The SBI data width of the sample is 16, so readdata at 8 gives INCONSISTENT_CLASS_PTF
        // with {0} data width, {1} 16, {2} SBI setting, {3} readdata port wiring and {4} 8.
        tree.setValue("SLAVE s1/PORT_WIRING/PORT readdata/width", "8");
        // After this, the name address is counted twice, giving
        // DUPLICATE_PORT_NAMES_IN_CLASS_PTF_2 as a warning with {0} address and {1} 2.
        tree.setValue("PORT_WIRING/PORT address/width", "3");
        module.setInstancePTF(tree);
        module.validate(messages::add);
        assertEquals(Arrays.asList("Inconsistent data width in the class.ptf: the SBI setting gives 16 but the readdata port wiring gives 8."), texts(EMessageLevel.Error));
        assertEquals(Arrays.asList("The port name address is used 2 times in the class.ptf."), texts(EMessageLevel.Warning));
    }

    @Test public void portWithoutTypeLeavesTheWidthChecksRunning()
    {
        LegacyModule module = module();
        module.validate(messages::add);   // elaborated once; the tool would fill the type back in
        AltNode tree = module.getInstancePTF();
        AltNode port = tree.getChild("SLAVE s1/PORT_WIRING/PORT writedata");
        port.removeChild(port.getChild("type"));
        tree.setValue("SLAVE s1/PORT_WIRING/PORT readdata/width", "8");
        module.validate(messages::add);
        // The missing type must not stop the width check, so the readdata mismatch is still the
        // only error.
        assertEquals(1, texts(EMessageLevel.Error).size());
    }

    @Test public void missingTreeWarns()
    {
        LegacyModule module = module();
        module.setInstancePTF(null);
        module.validate(messages::add);
        // A null tree gives exactly the NO_PTF warning.
        assertEquals(Arrays.asList(LegacyStrings.NO_PTF), texts(EMessageLevel.Warning));
    }

    @Test public void failedElaborationGivesOneError() throws Exception
    {
        LegacyModule module = module();
        module.setName("uart0,uart1");   // the tool looks for two modules, finds no "MODULE uart0" and exits 1
        module.validate(messages::add);
        // The failure gives one error, the plain ELABORATE_PORTS_FAILURE text, and no other.
        assertEquals(Arrays.asList(LegacyStrings.ELABORATE_PORTS_FAILURE), texts(EMessageLevel.Error));
    }

    @Test public void connectionPointsComeFromTheInterfacesAndAreKept()
    {
        LegacyModule module = module();
        List<IConnectionPoint> points = module.getConnectionPoints();
        // Clock inputs come first.
        assertEquals("clk", points.get(0).getName());
        assertEquals("clock", points.get(0).getType());
        assertEquals("s1", points.get(1).getName());
        assertEquals("avalon", points.get(1).getType());
        assertEquals("clk", points.get(1).getAssociatedClock());
        // These are s1's non-clock, non-reset ports from its PORT_WIRING.
        assertEquals(4, points.get(1).getPorts().size());
        module.setInstancePTF(module.getInstancePTF());
        // Setting an unchanged tree keeps the same point object, because name, type, side, clock
        // and ports all match.
        assertSame(points.get(1), module.getConnectionPoints().get(1));

        AltNode tree = module.getInstancePTF();
        // Streaming makes s1 an Atlantic sink, so its type differs and a new object replaces the
        // old one.
        tree.setValue("SLAVE s1/SYSTEM_BUILDER_INFO/Bus_Type", "avalon_streaming");
        module.setInstancePTF(tree);
        IConnectionPoint sink = module.getConnectionPoints().get(1);
        assertEquals("avalon_streaming", sink.getType());
        assertNotSame(points.get(1), sink);
    }

    @Test public void manageReturningConnectionPointsKeepsReturningPointsAndDropsTheRest()
    {
        LegacyModule module = module();
        // The logger is not used, so null is passed.
        List<IMutableConnectionPoint> existing = LegacyConnectionPointUtils.createConnectionPointsFromPTF(module.getInstancePTF(), module, null);
        IMutableConnectionPoint clock = existing.get(0);
        // Only this tree loses s1; the module's own tree keeps it, as the later count of two
        // shows.
        AltNode tree = new AltNode(module.getInstancePTF());
        tree.removeChild(tree.getChild("SLAVE s1"));
        LegacyConnectionPointUtils.manageReturningConnectionPoints(existing, LegacyConnectionPointUtils.createConnectionPointsFromPTF(tree, module, null));
        // The clk port comes only from s1's wiring, so without s1 there are no points, and merging
        // with none drops both old ones.
        assertEquals(0, existing.size());
        existing.add(clock);
        LegacyConnectionPointUtils.manageReturningConnectionPoints(existing, LegacyConnectionPointUtils.createConnectionPointsFromPTF(module.getInstancePTF(), module, null));
        // The clock created from the full tree matches the old clock, so the old object is kept.
        assertSame(clock, existing.get(0));
        assertEquals(2, existing.size());
    }

    @Test public void parametersRoundTripAndNotifyListeners()
    {
        LegacyModule module = module();
        List<String> events = new ArrayList<String>();
        module.addChangeListener(e -> events.add(e.getPropertyName()));
        String text = module.getValueString("instancePTF");
        module.setValueString("instancePTF", text);
        assertEquals(text, module.getValueString("instancePTF"));
        // Setting the same text back fires exactly one event, for instancePTF.
        assertEquals(Arrays.asList("instancePTF"), events);
        assertEquals("", module.getValueString("sharedPorts"));
        AltNode tree = module.getInstancePTF();
        tree.setValue("SLAVE s1/SYSTEM_BUILDER_INFO/Bus_Type", "avalon_tristate");
        tree.getChild("SLAVE s1").removeChild(tree.getChild("SLAVE s1/PORT_WIRING"));
        module.setInstancePTF(tree);
        // sharedPorts stays empty when the tristate slave has no PORT_WIRING.
        assertEquals("", module.getValueString("sharedPorts"));
        // The module has exactly these two parameters, in this order.
        assertEquals(Arrays.asList("instancePTF", "sharedPorts"), Arrays.asList(module.getParameterDescriptors().stream().map(d -> d.getName()).toArray()));
    }

    @Test public void generatePTFStripsInterfacesAndMarksDisabledOnes()
    {
        LegacyModule module = module();
        module.getInstancePTF().setValue("SLAVE s1/SYSTEM_BUILDER_INFO/Is_Enabled", false);
        AltNode section = module.generatePTF(messages::add);
        // The section has no module-level wiring, and s1 keeps only its SYSTEM_BUILDER_INFO.
        assertNull(section.getChild("PORT_WIRING"));
        assertEquals(1, section.getChild("SLAVE s1").getChildren().length);
        // The Is_Enabled flag set above survives in the section; the default of true would hide a
        // dropped flag.
        assertFalse(section.getValueBoolean("SLAVE s1/SYSTEM_BUILDER_INFO/Is_Enabled", true));
        module.importPTF(section, messages::add);
        assertEquals("uart0", module.getInstancePTF().getValue());
        // The name is kept after the import, but the stripped wiring leaves txd unknown.
        assertNull(module.getPortInterfaceName("txd"));
    }

    @Test public void portInterfaceNameFindsTheWiring()
    {
        LegacyModule module = module();
        // txd is wired at module level, outside any interface, which gives "", while an unknown
        // port gives null.
        assertEquals("", module.getPortInterfaceName("txd"));
        assertEquals("s1", module.getPortInterfaceName("readdata"));
        assertNull(module.getPortInterfaceName("nothing"));
    }

    @Test public void extAssignmentsTurnWizardArgumentsIntoMacros()
    {
        // Argument names become upper-case keys: numbers stay as they are, the parity string gets
        // quotes, and the clock frequency gets a u suffix.
        Map<String, String> expected = new LinkedHashMap<String, String>();
        expected.put("BAUD", "115200");
        expected.put("DATA_BITS", "8");
        expected.put("PARITY", "\"N\"");
        expected.put("CLOCK_FREQ", "3000000000u");
        assertEquals(expected, module().getExtAssignments());
        // A LegacyModule built directly from a CLASS node parsed from text, whose override adds
        // one more assignment.
        LegacyModule custom = new LegacyModule(module().getElementClass(), AltNodePTF.ptfFromString("CLASS c { MODULE_DEFAULTS { WIZARD_SCRIPT_ARGUMENTS { depth = \"-5\"; } } }").getChild("CLASS"))
        {
            @Override public void customizeAssignments(Map<String, String> assignments) { assignments.put("EXTRA", "1"); }
        };
        // "-5" stays unquoted, and EXTRA comes after the wizard arguments.
        assertEquals("{DEPTH=-5, EXTRA=1}", custom.getExtAssignments().toString());
    }

    @Test public void launchEditorAppliesTheEdit()
    {
        LegacyModule module = module();
        assertEquals(IExternalModuleEditor.Status.OK, module.launchEditor(null, tmp.getRoot(), "uart0", messages::add));
        // The edit sets baud to 9600 in the module's tree.
        assertEquals("9600", module.getInstancePTF().getValue("WIZARD_SCRIPT_ARGUMENTS/baud"));
    }

    @Test public void filesetsGenerateTheModuleFiles()
    {
        IModuleGenerateFileSets filesets = module().getExtension(IModuleGenerateFileSets.class);
        // There are three filesets; only the first one, with the output name core, is generated
        // here.
        assertEquals(3, filesets.getAvailableFilesets().size());
        Map<String, ByteArrayOutputStream> files = new TreeMap<String, ByteArrayOutputStream>();
        // Each file is recorded under "name type", so the key set shows both the names and the
        // types guessed from the extensions.
        filesets.getAvailableFilesets().get(0).generate("core", messages::add, (name, type, category) -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            files.put(name + " " + type, out);
            return out;
        });
        assertEquals(Collections.emptyList(), texts(EMessageLevel.Error));
        assertEquals(new TreeSet<String>(Arrays.asList("core.vhd VHDL", "core_tb.vhd VHDL")), files.keySet());
        // 16 bits of readdata appear as 15 downto 0.
        assertTrue(files.get("core.vhd VHDL").toString().contains("readdata : out std_logic_vector(15 downto 0)"));
    }

    @Test public void refreshAndUpdateCommandsRewriteTheirFiles() throws Exception
    {
        LegacyModule module = module();
        LegacyUtils.refreshModule(module);
        // refreshModule writes the class name into the tree.
        assertEquals("sample_uart", module.getInstancePTF().getValue("class"));

        File system = tmp.newFile("sys.ptf");
        Files.write(system.toPath(), "SYSTEM sys { System_Wizard_Version = \"5.1\"; }".getBytes());
        assertTrue(LegacyUtils.refreshSystemPtf(system.getPath(), messages::add));
        assertTrue(LegacyUtils.updateSystemPtfToVersion6(system.getPath(), messages::add));
        // The 5.1 file ends at 6.1 after the refresh and the update.
        assertEquals("6.1", AltNodePTF.ptfFromFileOrURL(system.getPath()).getValue("SYSTEM/System_Wizard_Version"));
        assertFalse(LegacyUtils.refreshSystemPtf(new File(tmp.getRoot(), "none.ptf").getPath(), messages::add));
        // A missing file gives false and FAILED_TO_REFRESH_PTF with the path and exit code 1.
        assertTrue(texts(EMessageLevel.Error).contains(String.format(LegacyStrings.FAILED_TO_REFRESH_PTF, new File(tmp.getRoot(), "none.ptf").getPath(), 1)));

        assertTrue(LegacyUtils.updateComponentInstallPtf(tmp.getRoot(), messages::add));
        AltNode install = AltNodePTF.ptfFromFileOrURL(new File(tmp.getRoot(), ".sopc_builder/install.ptf").getPath());
        // The install file lists sample_uart under PACKAGE, pointing its version 6.0 entry at the
        // component's folder.
        assertTrue(install.getValue("PACKAGE/COMPONENT sample_uart/VERSION 6.0/local").endsWith("example/components/sample_uart"));
    }

    @Test public void createInstallPTFListsEachClassPtf()
    {
        // The returned tree lists one COMPONENT per card, without the PACKAGE level that the
        // install file has.
        AltNode install = LegacyUtils.createInstallPTF(Arrays.asList(LegacyUtils.findLegacyClass("sample_uart")));
        assertEquals(1, install.getChildren(new String[]{"COMPONENT"}).length);
        assertTrue(install.getValue("COMPONENT sample_uart/VERSION 6.0/local").endsWith("sample_uart"));
    }

    @Test public void findLegacyClassKnowsOnlyTheClassesOnThePath()
    {
        assertEquals("sample_uart", LegacyUtils.findLegacyClass("sample_uart").getName());
        assertNull(LegacyUtils.findLegacyClass("no_such_class"));
    }

    @Test public void perlScriptsAndNios2LaunchersRunThroughTheStandIns() throws Exception
    {
        String editor = LegacyUtils.getComponentEditorScriptName();
        // The string form returns the script's output.
        assertTrue(LegacyUtils.executePerlScript(editor + " a.ptf").contains("would open a.ptf"));
        StringBuffer out = new StringBuffer();
        // The list form returns exit code 0 and puts the output in the first buffer.
        assertEquals(0, LegacyUtils.executePerlScript(Arrays.asList(editor, "b.ptf"), out, new StringBuffer()));
        assertTrue(out.toString().contains("would open b.ptf"));
        // A null class.ptf still gives exit code 0.
        assertEquals(0, LegacyUtils.runComponentEditor(tmp.getRoot(), null, messages::add));

        File quartus = new File(System.getenv("QUARTUS_ROOTDIR"));
        assertTrue(LegacyUtils.launchSDKShell(quartus, tmp.getRoot(), "sys"));
        // Each launch returns at once, so the log is awaited before its text is checked.
        assertTrue(LegacyHost.waitForLog(new File(tmp.getRoot(), "sdk_shell.log")).contains("would open system sys of project " + tmp.getRoot()));
        assertTrue(LegacyUtils.launchNios2BspEditor(quartus, tmp.getRoot(), "sys"));
        assertTrue(LegacyHost.waitForLog(new File(tmp.getRoot(), "run_bsp_editor.log")).contains("quartus/bin"));
        assertTrue(LegacyUtils.launchNios2IDE(quartus, tmp.getRoot(), "sys"));
        assertTrue(LegacyUtils.launchNios2CommandShell(quartus, tmp.getRoot(), "sys"));
        assertTrue(LegacyUtils.launchEclipseNios2(quartus, tmp.getRoot(), "sys"));
    }
}
