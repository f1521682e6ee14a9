package com.torrazo.legacy.generator;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.legacy.emulation.LegacyUtils;
import com.torrazo.sopcmodel.clock.ClockSource;
import com.torrazo.sopcmodel.ensemble.Ensemble;
import com.torrazo.sopcmodel.ptf.IElementGeneratePTF;
import com.torrazo.sopcmodel.util.MessageUtils;
import com.torrazo.utilities.AltFile;
import com.torrazo.utilities.AltSystem;
import com.torrazo.utilities.Launcher;
import com.torrazo.utilities.Utilities;
import com.torrazo.utilities.altNode.AltNode;
import com.torrazo.utilities.altNode.AltNodePTF;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Generates the HDL of a system with the legacy sopc_builder: the ensemble is written as a system
 * PTF in the output directory and sopc_builder generates it there.
 */
public class Generator
{
    private String quartusRootDir;
    private Ensemble ensemble;
    private String outputDirectory;
    private IMessageLogger logger;
    /**
     * Whether the system's Tcl scripts are sourced; the legacy sopc_builder has none to source, so
     * this is only kept.
     */
    private boolean sourceTcl;

    public void setQuartusRootDir(String quartusRootDir) { this.quartusRootDir = quartusRootDir; }
    public void setEnsemble(Ensemble ensemble) { this.ensemble = ensemble; }
    public void setOutputDirectory(String outputDirectory) { this.outputDirectory = outputDirectory; }
    public void setLogger(IMessageLogger logger) { this.logger = logger; }
    public void setSourceTcl(boolean sourceTcl) { this.sourceTcl = sourceTcl; }

    /**
     * Writes <output>/<system>.ptf and runs "sopc_builder -b" on it, generating every module that
     * has a PTF section. The tool's output lines go to the logger, and an exit value other than 2
     * or 4 gives an error.
     */
    public void generate()
    {
        AltNode systemPTF = createSystemPTF();
        String systemPTFPath = outputDirectory + "/" + ensemble.getName() + ".ptf";
        AltFile.ensureDirectory(systemPTFPath);
        if (!AltFile.writeFile(systemPTFPath, AltNodePTF.toPTFString(systemPTF)))
        {
            MessageUtils.errorF(logger, null, EMessageID.GenerationRelated, "Cannot write " + systemPTFPath);
            return;
        }
        List<String> moduleNames = new ArrayList<String>();
        for (AltNode module : systemPTF.getChildren(new String[]{"MODULE"}))
        {
            moduleNames.add(module.getValue());
        }
        String[] command = {
                AltFile.goodSlash(quartusRootDir) + "/sopc_builder/bin/sopc_builder",
                "--classic",
                "-projectname" + outputDirectory,
                "--system_directory=" + outputDirectory,
                "-b",
                "--system_modules_to_generate=" + String.join(",", moduleNames),
                "--target_module_name=" + ensemble.getName(),
                systemPTFPath
        };
        command = LegacyUtils.mungeForWindowsIfNeeded(quartusRootDir, command);

        Map<String, String> environment = AltSystem.getenv();
        environment.put("QUARTUS_ROOTDIR", quartusRootDir);
        List<String> envp = new ArrayList<String>();
        for (Map.Entry<String, String> e : environment.entrySet())
        {
            envp.add(e.getKey() + "=" + e.getValue());
        }
        Launcher launcher = Launcher.getInstance(command, envp.toArray(new String[0]));
        if (!launcher.launch())
        {
            MessageUtils.errorF(logger, null, EMessageID.GenerationRelated, "Cannot run " + command[0] + ": " + launcher.getLastException());
            return;
        }
        while (launcher.running())
        {
            Utilities.sleep(100L);
            LegacyUtils.launcherOutputToLogger(launcher, logger);
        }
        int exitValue = launcher.exitValue();
        LegacyUtils.launcherOutputToLogger(launcher, logger);
        if (exitValue != 4 && exitValue != 2)
        {
            MessageUtils.errorF(logger, null, EMessageID.GenerationRelated, "sopc_builder failed to generate " + systemPTFPath + ", exit code " + exitValue);
        }
    }

    /**
     * The SYSTEM section: the HDL language, device family and legacy simulation flag, a CLOCK for
     * each clock source, and the section each other element writes through its
     * IElementGeneratePTF extension.
     */
    private AltNode createSystemPTF()
    {
        AltNode systemPTF = new AltNode();
        systemPTF.setKey("SYSTEM");
        systemPTF.setValue(ensemble.getName());
        systemPTF.setValue("System_Wizard_Version", "6.00");
        boolean vhdl = ensemble.getHdlLanguage() == IModuleGenerateHDL.HDLLanguage.VHDL;
        systemPTF.setValue("WIZARD_SCRIPT_ARGUMENTS/hdl_language", vhdl ? "vhdl" : "verilog");
        systemPTF.setValue("WIZARD_SCRIPT_ARGUMENTS/device_family", String.valueOf(ensemble.getDeviceFamily()));
        systemPTF.setValue("WIZARD_SCRIPT_ARGUMENTS/generate_hdl", 1L);
        systemPTF.setValue("WIZARD_SCRIPT_ARGUMENTS/do_build_sim", ensemble.isGenerateLegacySim());
        for (Object element : ensemble.getElements())
        {
            if (element instanceof ClockSource)
            {
                String clock = "WIZARD_SCRIPT_ARGUMENTS/CLOCKS/CLOCK " + ((ClockSource) element).getName();
                systemPTF.setValue(clock + "/frequency", 50000000L);
                systemPTF.setValue(clock + "/source", "external");
            }
            else if (element instanceof IModule)
            {
                IElementGeneratePTF ptfWriter = ((IModule) element).getExtension(IElementGeneratePTF.class);
                AltNode moduleSection = ptfWriter == null ? null : ptfWriter.generatePTF(logger);
                if (moduleSection != null) systemPTF.addChild(moduleSection);
            }
        }
        return systemPTF;
    }
}
