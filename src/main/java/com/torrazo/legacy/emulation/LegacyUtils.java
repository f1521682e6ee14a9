package com.torrazo.legacy.emulation;

import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.sopcmodel.util.Message;
import com.torrazo.utilities.AltFile;
import com.torrazo.utilities.AltString;
import com.torrazo.utilities.AltSystem;
import com.torrazo.utilities.Launcher;
import com.torrazo.utilities.Utilities;
import com.torrazo.utilities.altNode.AltNode;
import com.torrazo.utilities.altNode.AltNodePTF;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A set of utility functions for dealing with legacy Sopc Builder component libraries
 */
public class LegacyUtils {

    /**
     * Component directories stored by setComponentPath. Until it is set the field is null:
     * getAllKnownClassPTFs then returns an empty collection, while getClassPTF and
     * getComponentPath need it to be set.
     */
    private static String[] componentPath;

    /**
     * Read by modifyInstancePTFWithCommand after it has read the result back, to decide whether to
     * delete the per-call directory and the temp path.
     */
    private static boolean isTidy = true;

    /**
     * When true, modifyInstancePTFWithCommand prints the temp directory and saves the joined
     * command line in a "command" file inside the per-call directory.
     */
    private static boolean isVerbose = false;

    /**
     * When non-null, getTempDir returns this path as it stands and skips the environment-variable
     * search.
     */
    private static String overridingTmpPath = null;

    /**
     * Appended to the module name so that each modifyInstancePTFWithCommand call gets its own
     * subdirectory; for module uart the calls use uart0, then uart1, and so on. It is only ever
     * incremented.
     */
    private static int numberOfGeneratedDirectories = 0;

    public static String getOverridingTmpPath() {
        return overridingTmpPath;
    }

    /**
     *  In order to confine the effects of this class to a unit test, the path to the folder where the temporary files will be written can be overridden.
     * @param overridingTmpPath  directory which will contain the system.ptf and command files
     */
    public static void setOverridingTmpPath(String overridingTmpPath) {
        LegacyUtils.overridingTmpPath = overridingTmpPath;
    }


    /**
     * Getter for tidyFlag
     * @return tidyFlag  if true then the set up files are deleted otherwise they are left
     */
    public static boolean isTidy() {
        return isTidy;
    }

    /**
     * Setter for tidyFlag by default it is set to true
     * @param isTidy  if true then the set up files and directories are deleted otherwise they are left
     *  when this class is used to support unit tests, for example, it can be useful to have this switched off,
     * especially if there is an error in the sopc builder methods being called standalone
     */
    public static void setTidy(boolean isTidy) {
        LegacyUtils.isTidy = isTidy;
    }

    /**
     * Getter for verboseFlag
     * @return  Verbose flag  reports the location of the temporary files and writes out the commands run
     */
    public static boolean isVerbose() {
        return isVerbose;
    }

    /**
     * Setter for verboseFlag by default it is set to false
     * @param isVerbose  set to true to report the location of the temporary files and write out the commands run
     */
    public static void setVerbose(boolean isVerbose) {
        LegacyUtils.isVerbose = isVerbose;
    }


    /**
     * Use sopc builder to edit a module instance
     * @param component  Module instance to be edited
     * @param logger logs messages to the user indicating the results of the operation
     */
    public static int editLegacyComponent(final LegacyModule component, IMessageLogger logger) {
        // The edit pass runs first with project name "x". elaboratePorts then starts a second
        // sopc_builder run on the instance the edit wrote back. The method returns the edit pass's
        // exit value, and the elaboration's status is not returned.
        final int returnValue = modifyInstancePTFWithCommand(component,
                new CommandWrapper() {
                    @Override
                    public String[] getCommand(LegacyModule module, String tempDirPath, AltNode systemPTF, String systemPTFPath) {
                        return getLegacyEditorCommand(component, tempDirPath, systemPTF, systemPTFPath, "x");
                    }
                }
        );
        elaboratePorts(component);

        return returnValue;
    }

    /**
     * "-projectname" and the project name are joined with no separator, so "x" gives the single
     * argument "-projectnamex". The component's library root goes in as --sopc_lib_path so the
     * tool can find the module's class.
     */
    static String[] getLegacyEditorCommand(LegacyModule component, String tempDirectoryPath, AltNode systemPTF, String systemPTFPath, String projectName) {
        String[] commandArray;
        String componentClassPath = getComponentDirectory(component);

        String moduleName = component.getName();
        commandArray = buildSopcBuilderCommandArray(
                "--classic",
                "-projectname" + projectName,
                "--sopc_lib_path=" + componentClassPath,
                "--system_directory=" + tempDirectoryPath,  //where temp files will go
                "--cmd=edit_module module=" + moduleName,
                "-show_edit_gui",
                systemPTFPath
        );
        return commandArray;
    }

    /**
     * Takes the first source file of the element class, which is expected to be the class.ptf
     * inside the component's own directory, and goes up two levels; /lib/comps/my_uart/class.ptf
     * gives /lib/comps. An empty source collection makes iterator().next() throw
     * NoSuchElementException.
     */
    private static String getComponentDirectory(LegacyModule component) {
        String componentClassPath;
        Collection<File> sourceFiles = component.getElementClass().getSourceFiles();
        File classPTFFile = sourceFiles.iterator().next();
        componentClassPath = classPTFFile.getParentFile().getParent(); //sopc_lib_path is one level above elements_path
        componentClassPath = AltFile.goodSlash(componentClassPath);
        return componentClassPath;
    }

    /**
     * The element class name is the module kind and the instance name becomes name=, so class
     * altera_uart with instance uart0 gives "--cmd=new_module altera_uart name=uart0".
     */
    static String[] getAddModuleCommand(LegacyModule component, String tempDirectoryPath, AltNode systemPTF, String systemPTFPath, String projectName) {
        String[] commandArray;
        String moduleName = component.getName();
        String moduleKindName = component.getElementClass().getName();
        commandArray = buildSopcBuilderCommandArray(
                "--classic",
                "-projectname" + projectName,
                "--system_directory=" + tempDirectoryPath,
                "--cmd=new_module " + moduleKindName + " name=" + moduleName,
                systemPTFPath
        );
        return commandArray;
    }

    /**
     * On win32 perl is looked for under <QUARTUS_ROOTDIR>/bin/perl; on any other OS it is looked
     * for under <QUARTUS_ROOTDIR>/<shortOS>/perl, using the value Utilities.getShortOS returns.
     */
    private static String getPerlDirectory() {
        String shortOS = Utilities.getShortOS();
        String osSpecificPath;
        if ("win32".equals(shortOS)) osSpecificPath = "/bin"; else osSpecificPath = "/" + shortOS;
        String perlDir = getQuartusHome() + osSpecificPath + "/perl";

        // If the plain perl directory doesn't exist, fall back to the 561 one.
        File dirFile = new File(perlDir);
        // Only the plain directory is tested; the "561" variant is returned without checking that
        // it exists.
        if (! dirFile.exists()) {
            perlDir = perlDir + "561";
        }
        return perlDir;
    }

    /**
     * Builds a comma-separated list. With QUARTUS_ROOTDIR=/q and SOPC_BUILDER_PATH="/a+/b" it
     * gives "/q/sopc_builder/components,/a,/b,<nios2 home>/components". An unset SOPC_BUILDER_PATH
     * adds one empty entry, because splitting an empty string yields one empty element.
     */
    public static String getComponentPathFromEnvironment() {
        // The component path is made up of the sopc builder components,
        // the directories in SOPC_BUILDER_PATH and the nios2 components.

        final String componentpath = getSopcBuilderHome() +"/components";
        final String[] sopcPaths = getSopcBuilderPath();
        final String niospath = getNios2Home()+"/components";
        String path = "";
        if(componentpath != null) path = componentpath;
        for(String sopcPath:sopcPaths) path += "," + sopcPath;
        if(niospath != null ) path += "," + niospath;

        return path;
    }

    /**
     * Turns an unset variable into "" so callers can concatenate without null checks. With
     * QUARTUS_ROOTDIR unset, getSopcBuilderHome therefore returns "/sopc_builder".
     */
    private static String getenv(String name) {
        String result = AltSystem.getenv(name);
        if(result == null) result="";
        return result;
    }

    /**
     * Entries are separated by "+", the same separator getEnvironmentWithUpdatedSopcBuilderPath
     * uses when it builds the variable.
     */
    private static String[] getSopcBuilderPath() {
        String path = getenv("SOPC_BUILDER_PATH");
        return path.split("\\+");
    }

    public static String getQuartusHome() {
        String quartusRootDir = getenv("QUARTUS_ROOTDIR");
        quartusRootDir = AltFile.goodSlash(quartusRootDir);
        return quartusRootDir;
    }

    public static String getNios2Home()
    {
        // Look for nios2eds next to the Quartus root directory,
        // otherwise fall back to the SOPC_KIT_NIOS2 environment variable.
        String sopcKitNios2 = AltFile.getAbsolutePath(AltFile.ensureTrailingSlash(getQuartusHome()), "../nios2eds");
        sopcKitNios2 = AltFile.goodSlash(sopcKitNios2);
        if (!AltFile.isExistingDirectory(sopcKitNios2)) {
            sopcKitNios2 = AltFile.goodSlash(getenv("SOPC_KIT_NIOS2"));
        }
        return sopcKitNios2;
    }

    public static String getComponentEditorScriptName() {
        return getSopcBuilderHome() + "/model/bin/component_editor.pl";
    }

    public static String getSopcBuilderHome() {
        return getQuartusHome()+"/sopc_builder";
    }


    /**
     * Get the class.ptf for a particular legacy component class
     * @param componentClassName
     * @return the CLASS node of the first class.ptf found, or null if there is none
     */
    public static AltNode getClassPTF(String componentClassName) {
        AltNode classPTF = null;
        // Searches componentPath in order and stops at the first directory that holds
        // <componentClassName>/class.ptf, so earlier entries shadow later ones. The result is the
        // CLASS child of the parsed file.
        for (String componentDirectory:componentPath) {
            String classPTFPath = componentDirectory + "/" + componentClassName + "/class.ptf";
            if (AltFile.isExistingFile(classPTFPath)) {
                classPTF = AltNodePTF.ptfFromFileOrURL(classPTFPath);
                classPTF = classPTF.getChild("CLASS");
                break;
            }
        }
        return classPTF;
    }

    public static void setComponentPath(String componentPathCS) {

        // The split pattern allows spaces around each comma, so "a , b" becomes ["a","b"]. The
        // whole stored array is replaced, not added to.
        componentPath = componentPathCS.split(" *, *");
    }

    public static Collection<File> getAllKnownClassPTFs() {
        Vector<File> classPTFs = new Vector<File>();
        // With no component path set, nothing is scanned at all, not even "./".
        if (componentPath != null) {
            Vector<String> componentPathVector = new Vector<String>();
            for (String path:componentPath) {
                componentPathVector.add(path);
            }
            // The current working directory is scanned last, after every configured directory.
            componentPathVector.add("./");

            for (String path:componentPathVector) {
                String[] components = AltFile.readDirectory(path + "/");
                for (String component:components) {
                    // Each name returned by AltFile.readDirectory is joined with "/class.ptf" as
                    // it stands. A directory reached through two path entries is added twice.
                    String classPTFPath = component + "/class.ptf";
                    if (AltFile.isExistingFile(classPTFPath)) {
                        classPTFs.add(new File(classPTFPath));
                    }
                }
            }
        }
        return classPTFs;
    }

    public static String[] getComponentPath() {
        // Returns a copy, so callers cannot change the shared array; it needs componentPath to
        // have been set.
        return componentPath.clone();
    }



    /**
     * Refreshes the module inside a temporary system that holds only this module and stores the
     * refreshed instance node back. The exit value from modifyInstancePTFWithCommand is ignored.
     */
    public static void refreshModule (LegacyModule module) {
        CommandWrapper command = new CommandWrapper() {
            @Override
            public String[] getCommand(LegacyModule mod, String tempDirPath, AltNode systemPTF, String systemPTFPath) {
                return getRefreshCommand(mod, tempDirPath, systemPTF, systemPTFPath, "x");
            }
        };

        modifyInstancePTFWithCommand(module, command);
    }


    /**
     * Run legacy sopc builder elaborator
     * @param component - the component being elaborated
     * @return error status, zero if no error
     */
    public static int elaboratePorts(LegacyModule component) {
        String componentDirectory = getComponentDirectory(component);
        List<File> oneComponent = new Vector<File>();
        oneComponent.add(new File(componentDirectory));
        // Replaces the shared envp so that SOPC_BUILDER_PATH names only this component's library
        // root. The setting stays in force for every later launch in this class until it is
        // replaced.
        updateEnvironmentForLegacySopcBuilderProcesses(oneComponent);
        CommandWrapper command = new CommandWrapper() {
            @Override
            public String[] getCommand(LegacyModule module, String tempDirPath, AltNode systemPTF, String systemPTFPath) {
                return getGeneratorCommand(module, tempDirPath, systemPTF, systemPTFPath, "x");
            }
        };

        return modifyInstancePTFWithCommand(component, command);
    }

    /**
     * Passes -b and limits generation to this module through --system_modules_to_generate. The
     * target module name is the system node's value, which is "system" for a tree built by
     * getEmptySystemPTF.
     */
    static String[] getGeneratorCommand(LegacyModule component,String tempDirectoryPath, AltNode systemPTF, String systemPTFPath, String projectName) {
        String[] commandArray;
        commandArray = buildSopcBuilderCommandArray("--classic",
                "-projectname" + projectName,
                "--system_directory="+tempDirectoryPath,    //where temp files will go
                "-b",
                "--system_modules_to_generate="+component.getName(),
                "--target_module_name="+ systemPTF.getValue(),
                systemPTFPath
        );

        return commandArray;
    }

    static String[] getRefreshCommand(LegacyModule component, String tempDirectoryPath, AltNode systemPTF, String systemPTFPath, String projectName) {
        String[] commandArray;

        // Same classic-mode, project-name and system-directory arguments as the other builders,
        // followed by --refresh and --no-splash before the system file.
        commandArray =  buildSopcBuilderCommandArray("--classic",
                "-projectname" + projectName,
                "--system_directory="+tempDirectoryPath, //where temp files will go
                "--refresh",
                "--no-splash",
                systemPTFPath);
        return commandArray;
    }

    /**
     * Returns -1 if the system PTF cannot be written, or is missing before or after the run. In
     * every other case it returns the launched process's exit value, which is not checked here.
     */
    static int modifyInstancePTFWithCommand(
            LegacyModule module,
            CommandWrapper command
            ) {

        // Recomputes componentPath from the environment on every call, which overwrites any value
        // an earlier setComponentPath stored.
        setComponentPath(getComponentPathFromEnvironment());

        // Make up a temporary name for an unnamed module (potentially legal in a ptf file)
        boolean nameWasNull = false;
        // The name is used in the directory name and in the SYSTEM/MODULE lookup after the run, so
        // a null name gets the placeholder "temp_name" for the whole call.
        if (module.getName() == null) {
            module.setName("temp_name");
            nameWasNull = true;
        }

        //Get an empty system
        AltNode systemPTF = getEmptySystemPTF();
        // add in component being edited
        systemPTF.addChild(module.getInstancePTF());

        // deal with system temp directory and messages relating to file structure
        String tempPath = getTempDir();

        if (isVerbose) {
            System.out.println("using temp directory " + tempPath);
        }
        // With temp dir /tmp/sbidifftmp, module uart and counter 3, this gives
        // /tmp/sbidifftmp/uart3. The system file is then /tmp/sbidifftmp/uart3/system.ptf, because
        // getEmptySystemPTF sets the value "system".
        String componentpath = tempPath +"/" + module.getName()+ numberOfGeneratedDirectories;
        numberOfGeneratedDirectories++;

        //Write out a ptf file containing the empty system
        String systemPTFPath = componentpath + "/" + systemPTF.getValue() + ".ptf";
        AltFile.ensureDirectory(systemPTFPath);
        boolean writtenSystemPTFSuccessfully = AltFile.writeFile(systemPTFPath, AltNodePTF.toPTFString(systemPTF));
        // Both failure returns happen before any tool has been launched.
        if (!writtenSystemPTFSuccessfully) {
            if (nameWasNull) module.setName(null);
            return -1;
        }
        if (!AltFile.isExistingFile(systemPTFPath)) {
            if (nameWasNull) module.setName(null);
            return -1;
        }


        //update install.ptf for system directory
        updateComponentInstallPtf(new File(componentpath), null);

        //update install.ptf in component developer directory
        File componentDirectoryPath = new File(getComponentDirectory(module));
        // Updates install.ptf both in the per-call system directory and in the component's library
        // root. Each call launches sopc_builder and waits for it. Because the logger is null, any
        // failure report goes to the no-op logger, and the boolean results are ignored.
        updateComponentInstallPtf(componentDirectoryPath, null);


        // The system file is checked again after the two sopc_builder runs above.
        if (!AltFile.isExistingFile(systemPTFPath)) {
            if (nameWasNull) module.setName(null);
            return -1;
        }

        //generate command to modify the component
        String[] commandLine = command.getCommand(module, componentpath, systemPTF, systemPTFPath);
        if (isVerbose) {
            // The file holds the command joined by joinCommandArray, with spaces inside arguments
            // escaped as "\ ".
            AltFile.writeFile(componentpath + "/command", joinCommandArray(false, commandLine));
        }


        // Launches with the shared envp, so the SOPC_BUILDER_PATH chosen by earlier calls, such as
        // the one in elaboratePorts, applies to this run.
        Launcher launcher = Launcher.createAndRunCommand(commandLine, envp);
        int exitValue = launcher.exitValue();
        String result = launcher.read();
        result = result + launcher.readStdErr();


        // The exit value is not checked here, it is handed back to the caller

        if (!AltFile.isExistingFile(systemPTFPath)) {
            if (nameWasNull) module.setName(null);
            return -1;
        }

        // Re-parses the file the tool rewrote and finds the module under "SYSTEM/MODULE <name>".
        // That is why the placeholder name must stay in place until after this lookup.
        systemPTF = AltNodePTF.ptfFromFileOrURL(systemPTFPath);
        AltNode modulePTF = systemPTF.getChild("SYSTEM/MODULE "+module.getName());

        module.setInstancePTF(modulePTF);


        // Replace the null name in the module, if the name was originally null
        if (nameWasNull) module.setName(null);

        //delete temp files
        if (isTidy) {
            // Deletes the per-call directory and then the temp base path. With overridingTmpPath
            // set, that base path is the override directory itself.
            AltFile.deleteDirectory(componentpath);
            AltFile.deleteFile(tempPath);
        }

        return exitValue;
    }

    /**
     * Generate the install.ptf file contents from a list of component classes
     * Each class with a class.ptf source file gets a COMPONENT entry.
     * @param moduleClass list of classes known to the sopc builder
     * @return ptf tree corresponding to install.ptf file
     */
    protected static AltNode createInstallPTF(List<ICatalogCard> moduleClass) {
        // Each File source named class.ptf produces a COMPONENT entry named after the class, with
        // its "VERSION 6.0/local" value set to the file's parent directory. Non-File sources and
        // other file names are skipped, and a class with two class.ptf files gets two entries.
        AltNode installPTF = new AltNode();

        installPTF.setKey("PACKAGE");
        installPTF.setValue("install");
        installPTF.setValue("version", "4.01:213");
        for (ICatalogCard klass:moduleClass) {
            Collection sourceFiles = klass.getSourceFiles();
            for (Object o:sourceFiles) {
                if (o instanceof File) {
                    File f = (File)o;
                    if (f.getName().equals("class.ptf")) {
                        AltNode componentEntry = new AltNode();
                        componentEntry.setKey("COMPONENT");
                        componentEntry.setValue(klass.getName());
                        componentEntry.setValue("VERSION 6.0/local",f.getParent());
                        installPTF.addChild(componentEntry);
                    }
                }
            }
        }
        return installPTF;
    }


    private static String getTempDir() {
        //find or create a directory to put temporary files
        String tempDir;

        if (overridingTmpPath == null) {
            String tempBase;

            // Fallback used when none of the variables below qualifies.
            tempBase = "."; //if all else fails use the directory this process is running in

            String[] tmpSearchPath = {"ACE_JOB_STORAGE", "TMP", "TEMP", "HOME"};
            // The first variable that is set and contains no space wins. For example, if
            // ACE_JOB_STORAGE and TMP are unset, TEMP holds a path with a space and HOME=/h, the
            // base is /h and the result is /h/sbidifftmp.
            for (String candidate: tmpSearchPath) {
                String envValue = AltSystem.getenv(candidate);
                if (envValue != null && ! envValue.contains(" ")) {
                    tempBase = envValue;
                    break;
                }
            }
            tempDir = tempBase + "/sbidifftmp";
        } else {
            tempDir = overridingTmpPath;
        }
        tempDir= AltFile.goodSlash(tempDir);
        // A failure to create the directory is only printed, and the path is returned anyway.
        if (!AltFile.ensureDirectory(tempDir + "/")) System.out.println("Failed to create directory " +  tempDir + "/" );
        return tempDir;
    }

    /**
     @return a new system ptf tree containing only the minimum items required for the sopc builder command line tool to accept it as a valid system ptf
     */
    static AltNode getEmptySystemPTF() {
        // The node value "system" becomes both the system file name (system.ptf) and the
        // --target_module_name used by getGeneratorCommand. The remaining keys are fixed wizard
        // settings plus one clock named clk.
        AltNode systemPTF = new AltNode();
        systemPTF.setKey("SYSTEM");
        systemPTF.setValue("system");
        systemPTF.setValue("/System_Wizard_Version", "6.00");
        systemPTF.setValue("/System_Wizard_Build", 163L);
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/device_family", "CYCLONE");
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/device_family_id", "CYCLONE");
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/hdl_language", "verilog");
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/clock_freq",50000000L);
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/board_class","");
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/view_master_columns",1L);
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/view_master_priorities",0L);
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/generate_hdl",1L);
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/hardcopy_compatible",0L);
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/generate_sdk",0L);
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/do_build_sim",0L);
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/bustype_column_width",0L);
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/clock_column_width",80L);
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/name_column_width",247L);
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/desc_column_width",248L);
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/base_column_width",85L);
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/end_column_width",85L);
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/view_frame_window","128:128:1024:768");
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/CLOCKS/CLOCK clk/frequency", 50000000L);
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/CLOCKS/CLOCK clk/source", "external");
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/CLOCKS/CLOCK clk/Is_Clock_Source", 0L);
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/CLOCKS/CLOCK clk/display_name", "clk");
        systemPTF.setValue("/WIZARD_SCRIPT_ARGUMENTS/CLOCKS/CLOCK clk/pipeline", 0L);

        return systemPTF;
    }


    /**
     * Go looking for a legacy addressed module class specified by componentName
     * @param componentName
     * @return the legacy class found or null if none could be found
     */
    public static ICatalogCard findLegacyClass(String componentName) {
        ICatalogCard theClass = null;

        // Every call rescans the disk through findLegacyClasses, which also resets componentPath.
        List<ICatalogCard> allClasses = LegacyUtils.findLegacyClasses();
        for (ICatalogCard aClass:allClasses) {
            if (aClass.getName().equals(componentName)) {
                // The loop does not stop at a match, so when several classes share the name the
                // one found last in scan order is returned; it returns null when no class has the
                // name.
                theClass = aClass; // keep looking, the last match wins
            }
        }
        return theClass;
    }


    /**
     * Find and return the legacy classes known to the sopc builder
     *
     * @return list of the classes found
     */
    public static List<ICatalogCard> findLegacyClasses() {
        String componentpath = getComponentPathFromEnvironment();
        // The component path is replaced with the environment-derived value before scanning.
        LegacyUtils.setComponentPath(componentpath);
        return getAllKnownLegacyClasses();
    }

    /**
     * Known from LegacyUtils.componentPath find all legacy components in directories of known legacy components
     */
    protected static List<ICatalogCard> getAllKnownLegacyClasses() {
        // A single factory handles every class.ptf. analyseFile may return several cards for one
        // file, and null cards are dropped.
        LegacyFactory legacyFactory = LegacyFactory.create();
        List<ICatalogCard> classesFound = new Vector<ICatalogCard>();
        Collection<File> allClassPTFs = LegacyUtils.getAllKnownClassPTFs();
        for (File classPTF:allClassPTFs) {
            Collection<ICatalogCard> classes = legacyFactory.analyseFile(classPTF, null);
            for (ICatalogCard aClass:classes) {
                if (aClass != null) {
                    classesFound.add(aClass);
                }
            }
        }
        return classesFound;
    }

    /**
     * Get the known legacy classes whose names are among the given class names.
     * @param classNames
     * @return the matching classes
     */
    public static List<ICatalogCard> findLegacyClassesByClassName(String[] classNames) {
        List<ICatalogCard> allClasses = LegacyUtils.findLegacyClasses();
        List<ICatalogCard> theClasses = new Vector<ICatalogCard>();
        // The result follows scan order, not the order of classNames. A class is added once for
        // each time its name appears in classNames.
        for (ICatalogCard aClass:allClasses) {
            for (String className:classNames) {
                if (aClass.getName().equals(className)) {
                    theClasses.add(aClass);
                }
            }
        }
        return theClasses;
    }

    /**
     * Run a perl script, given as one whitespace separated string, and return its standard output
     */
    @Deprecated
    public static String executePerlScript(String scriptPathAndArgs) {
        // The string is split on runs of whitespace, so a script path or argument that contains
        // spaces becomes several arguments.
        Vector<String> commandArray = getPerlScriptExecutionCommand(scriptPathAndArgs);
        Launcher launcher = Launcher.createAndRunCommand(commandArray.toArray(new String[commandArray.size()]), envp);
        String result = launcher.read();
        launcher.readStdErr();
        launcher.exitValue();
        // Standard error and the exit value are read but not returned; a null standard output
        // becomes "".
        if (result == null) result = "";
        return result;
    }



    /**
     * Returns the process exit value and appends standard output and standard error to the buffers
     * that are non-null. The launcher's last exception, with its stack trace, is appended only
     * when a stderr buffer is given.
     */
    public static int executePerlScript(List<String> scriptPathAndArgs, StringBuffer stdOutB, StringBuffer stdErrB) {
        List<String> commandList = getPerlScriptExecutionCommand(scriptPathAndArgs);
        String[] commandArray = commandList.toArray(new String[0]);
        Launcher launcher = Launcher.createAndRunCommand(commandArray, envp);
        int result = launcher.exitValue();
        String stdOut = launcher.read();
        if (stdOutB != null) { stdOutB.append(stdOut);};
        String stdErr = launcher.readStdErr();
        if (stdErrB != null) { stdErrB.append(stdErr);
            Exception e = launcher.getLastException();
            if (e != null) {stdErrB.append("Error: " + e.toString() + Arrays.toString(e.getStackTrace()));};
        }
        return result;
    }



    private static Vector<String> getPerlScriptExecutionCommand(String scriptPathAndArgs) {
        String[] scriptPathAndArgsArray = scriptPathAndArgs.split("\\s+");
        List<String> scriptPathAndArgsList = Arrays.asList(scriptPathAndArgsArray);
        return getPerlScriptExecutionCommand(scriptPathAndArgsList);
    }

    /**
     * The command is perl followed by three include options and then the script and its arguments.
     * With sopc_builder home H these are -IH/bin, -IH/bin/perl_lib and -IH/bin/europa.
     */
    private static Vector<String> getPerlScriptExecutionCommand(List<String> scriptPathAndArgsArray) {
        String perlDir = getPerlDirectory();
        String perlExecutable = perlDir + "/bin/perl";
        String includePathBase = "-I" + getSopcBuilderHome() + "/bin";
        String includeEuropa = includePathBase + "/europa";
        String includePerlLib = includePathBase + "/perl_lib";


        Vector<String> commandArray = new Vector<String>();
        commandArray.add(perlExecutable);
        commandArray.add(includePathBase);
        commandArray.add(includePerlLib);
        commandArray.add(includeEuropa);
        commandArray.addAll(scriptPathAndArgsArray);
        return commandArray;
    }


    public static int runComponentEditor(File systemDirectory, File componentFile, IMessageLogger logger) {

        Vector<String> command = new Vector<String>();
        // Uses the same perl chosen by getPerlDirectory, but without the include options that
        // getPerlScriptExecutionCommand adds.
        command.add(getPerlDirectory() + "/bin/perl");

        String componentEditorScriptName = getComponentEditorScriptName();
        command.add(componentEditorScriptName);

        //add system directory
        String systemDirectoryArg = "--systemdirectory=" + AltFile.goodSlash(systemDirectory.getAbsolutePath());
        command.add(systemDirectoryArg);

        // add the component file only if one was given
        if (componentFile != null) {
            String componentFileArg = componentFile.getAbsolutePath();
            command.add(componentFileArg);
        }

        //execute the command
        Launcher.createAndRunCommand(command.toArray(new String[0]), systemDirectory, envp);
        // Returns 0 whatever the launched process does; its result is not examined.
        return 0;
    }

    /**
     * Run sopc_builder on a system.ptf to refresh it.
     * @param filename
     * @return false if sopc_builder reported a failure
     */
    public static boolean refreshSystemPtf(String filename, IMessageLogger logger) {
        filename = AltFile.goodSlash(filename);
        // Builds the command through buildSopcBuilderCommandArray, so on win32 it is wrapped in
        // the cygwin shell.
        String[] commandArray = buildSopcBuilderCommandArray("--classic", "--no_splash", "--refresh", filename);
        Launcher launcher = Launcher.getInstance(commandArray,envp);
        launcher.launch();
        // Polls every 100 ms while the process runs, passing available output to the logger, and
        // drains it once more after exit so the last lines are not lost.
        while (launcher.running()) {
            Utilities.sleep(100L);
            launcherOutputToLogger(launcher, logger);
        }
        int exitValue = launcher.exitValue();
        launcherOutputToLogger(launcher,logger);
        // Only exit values 2 and 4 count as success. Any other value, 0 included, logs
        // FAILED_TO_REFRESH_PTF with the file name and code and returns false.
        if (exitValue != 4 && exitValue != 2) {
            Message msg = Message.create(EMessageID.ValidationRelated);
            msg.setProblemDescription(String.format(LegacyStrings.FAILED_TO_REFRESH_PTF.toString(),filename,exitValue));
            msg.setObject(filename);
            logger.receiveMessage(msg);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Convert a string from a Launcher stdOut or stdErr stream to a message and send it to a logger
     * @param s the string to be logged
     * @param logger the message logger
     */
    public static void infoLineToLogger(String s, IMessageLogger logger) {

        // Defaults to Progress level. The checks run in order, and the first match strips its
        // prefix and sets the level; a line matching none keeps its text at Progress.
        Message m = Message.create(EMessageID.GenerationRelated);
        m.setLevel(EMessageLevel.Progress);
        String lower = s.toLowerCase();
        if (lower.contains("fatal error: ")) {
            // The greedy ".*" removes everything up to the last case-insensitive "fatal error: ".
            // For example "x Fatal Error: a fatal error: b" becomes "b".
            s = s.replaceFirst("^.*[fF][aA][tT][aA][lL] [eE][rR][rR][oO][rR]: ","");
            m.setLevel(EMessageLevel.Error);
        } else if (lower.matches("^\\s*error: .*$")) {
            // The position is found in the lowercase copy; adding 7 skips the length of "error: ".
            s = s.substring(lower.indexOf("error: ") + 7);
            m.setLevel(EMessageLevel.Error);
        } else if (lower.startsWith("warning: ")) {
            s = s.substring(9);
            m.setLevel(EMessageLevel.Warning);
        } else if (lower.startsWith("info: ")) {
            s = s.substring(6);
            m.setLevel(EMessageLevel.Info);
        }

        // Trailing newlines are removed so the logged description ends with visible text.
        while(s.endsWith("\n")) { s = s.substring(0,s.length()-1); }
        m.setProblemDescription(s);
        logger.receiveMessage(m);
    }

    /**
     * Copy to a logger all lines that become available from stdout and stderr of the process run by the associated Launcher
     * @param launcher the source of messages
     * @param logger  destination for those messages
     */
    public static void launcherOutputToLogger(Launcher launcher, IMessageLogger logger) {
        String s;
        // Standard output is drained completely before standard error, so the relative order of
        // lines across the two streams is not kept. Each loop stops at the first null line.
        while ((s = launcher.readLine()) != null) {
            infoLineToLogger(s,logger);
        }
        while ((s = launcher.readLineStdErr()) != null) {
            infoLineToLogger(s,logger);
        }
    }

    /**
     * Create an array of arguments specifying a sopc builder command
     * @param args command strings for the sopc builder
     * @return Array with first element a file path to the sopc_builder script to be executed and remaining elements the arguments
     */
    public static String[] buildSopcBuilderCommandArray(String... args) {
        // On non-Windows systems ("--refresh", "/p/s.ptf") gives
        // ["<Q>/sopc_builder/bin/sopc_builder", "--refresh", "/p/s.ptf"], where Q is the Quartus
        // home.
        String sopcBuilderScript = getSopcBuilderHome() + "/bin/sopc_builder";
        List<String> commandList = new Vector<String>();
        commandList.add(sopcBuilderScript);

        // Copy in the arguments in turn.
        for (String s:args) commandList.add(s);

        String[] commandArray = commandList.toArray(new String[0]);

        //On Windows wrap the command in a cygwin shell from the quartusRoot directory
        String quartusRootDir = getQuartusHome();
        commandArray=  mungeForWindowsIfNeeded(quartusRootDir,commandArray);
        return commandArray;
    }

    /**
     * On Windows, wrap a command line so that it runs in the cygwin shell after sourcing the nios rc file
     * @param quartusRootDir
     * @param command
     * @return the wrapped command, or the command unchanged on other systems
     */
    public static String mungeForWindowsIfNeeded(String quartusRootDir, String command) {
        String os = Utilities.getShortOS();
        // On win32 the result is "<Q>/bin/cygwin/bin/sh.exe -c " followed by the AltString.quote
        // form of ". <Q>/sopc_builder/bin/nios_sh ; <command>". The whole string then goes through
        // goodSlash.
        if (os.equals("win32")) {
            // For Windows, run the command in the cygwin shell after
            // sourcing the nios rc file
            quartusRootDir = AltFile.ensureTrailingSlash(quartusRootDir);
            String shell = "sh";
            String wrappedCommand = quartusRootDir + "bin/cygwin/bin/"+shell+".exe";
            String rcFile = quartusRootDir + "sopc_builder/bin/nios_"+shell;
            wrappedCommand = wrappedCommand + " -c " + AltString.quote(". " + rcFile + " ; " + command);
            wrappedCommand = AltFile.goodSlash(wrappedCommand);
            command = wrappedCommand;

        }
        return command;
    }

    public static String[] mungeForWindowsIfNeeded(String quartusRootDir, String[] commandArray) {
        String os = Utilities.getShortOS();
        // Outside win32 the same array comes back, unchanged.
        if (!"win32".equals(os)) return commandArray;

        // For Windows, run the command in the cygwin shell after
        // sourcing the nios rc file
        quartusRootDir = AltFile.ensureTrailingSlash(quartusRootDir);
        String shell = "sh";
        String shellCommand = quartusRootDir + "bin/cygwin/bin/"+shell+".exe";
        String rcFile = quartusRootDir + "sopc_builder/bin/nios_"+shell;
        rcFile = AltFile.goodSlash(rcFile);
        List<String> subCommandList = new Vector<String>();
        subCommandList.add(".");
        subCommandList.add(rcFile);
        subCommandList.add(";");

        for (String commandArrayPiece: commandArray) {
            // Only arguments that name an existing file or directory go through goodSlash; flags
            // and other text are left as given.
            if (AltFile.isExistingDirectory(commandArrayPiece) || AltFile.isExistingFile(commandArrayPiece)) {
                commandArrayPiece=AltFile.goodSlash(commandArrayPiece);
            }

            subCommandList.add(commandArrayPiece);
        }
        String[] subCommandArray = subCommandList.toArray(new String[0]);
        // Joined with spaces escaped but semicolons left as they are, so the ";" after the rc file
        // separates the sourcing step from the sopc_builder command inside sh.
        String subCommand = joinCommandArray(false, subCommandArray);

        // The result always has three elements: the shell path, "-c" and the single joined command
        // string.
        String[] result = new String[] {
                shellCommand,
                "-c",
                subCommand
        };
        return result;
    }

    /**
     * Escape spaces so the argument stays one argument when the joined command is split on spaces.
     * @param command command arg to be treated
     * @param escapeSemicolons flag, true to also convert ";" into "\;"
     * @return the escaped argument
     */
    private static String escapeCommandBreaks(String command, boolean escapeSemicolons) {
        // The replacement text "\\\\ " produces a literal backslash followed by a space, so "my
        // dir" becomes "my\ dir".
        command = command.replaceAll(" ", "\\\\ ");
        if (escapeSemicolons) {
            // With the flag set, ";" becomes "\;" in the same way.
            command = command.replaceAll(";", "\\\\;");
        }
        return command;
    }

    /**
     * Escapes each argument and joins the results with single spaces; ["ls", "my dir"] gives "ls
     * my\ dir". An empty array returns null.
     */
    public static String joinCommandArray(boolean escapeSemicolons, String[] commandArray) {
        String result = null;
        for (String s:commandArray) {
            s = escapeCommandBreaks(s,escapeSemicolons);
            if (result == null) {
                result = s;
            } else {
                result = result + " " + s;
            }
        }
        return result;
    }

    /**
     * Varargs form of joinCommandArray that takes the same escaping flag.
     */
    public static String joinCommands(boolean escapeSemicolons, String... commands) {
        return joinCommandArray(escapeSemicolons,commands);
    }


    /**
     * Run the sopc_builder wizard_finish command on a ptf file
     * @param filename
     * @param logger
     */
    public static boolean updateSystemPtfToVersion6(String filename, IMessageLogger logger) {
        // Logs a Progress message naming the file before anything is launched.
        Message m = Message.create(EMessageID.Other);
        m.setLevel(EMessageLevel.Progress);
        m.setProblemDescription("Updating "  + filename);
        logger.receiveMessage(m);

        String sopcBuilderScript = getSopcBuilderHome() + "/bin/sopc_builder";
        String ptfFile = AltFile.getName(filename);
        String projectPath = AltFile.getParent(filename);
        // Built directly rather than through buildSopcBuilderCommandArray: the ptf's parent
        // directory is glued onto "-projectname" and wizard_finish receives the bare file name.
        // For /p/sys.ptf this gives "-projectname/p" and "--cmd=wizard_finish sys.ptf".
        String[] commandArray = {
                sopcBuilderScript,
                "--classic",
                "--no_splash",
                "-projectname" + projectPath,
                "--cmd=wizard_finish "+ptfFile,
                };
        commandArray = mungeForWindowsIfNeeded(getQuartusHome(), commandArray);

        Launcher launcher = Launcher.getInstance(commandArray,envp);
        launcher.launch();
        while (launcher.running()) {
            Utilities.sleep(100L);
            launcherOutputToLogger(launcher, logger);
        }
        launcherOutputToLogger(launcher,logger);
        // Output is streamed to the logger, but the exit value is never read, so the result is
        // true in every case.
        return true;
    }


    /**
     * Update the .sopc_builder/install.ptf file of the project directory
     * @param projectDir   file location, top level of current project
     * @param logger       assembler of messages to be reported back to the caller
     */
    public static boolean updateComponentInstallPtf(File projectDir, IMessageLogger logger) {

        // Be sure we have a valid logger with which that will not throw an exception if used.
        if (logger == null) {
            // A no-op logger, so the polling and failure code below can call receiveMessage
            // without null checks.
            logger = new IMessageLogger() {
                @Override
                public void receiveMessage(IMessage message) {
                }
            };
        }

        String projectPath = projectDir.getAbsolutePath();
        // Runs with the shared envp, so it uses whatever SOPC_BUILDER_PATH the last update call
        // set.
        String[] commandArray = buildSopcBuilderCommandArray("--classic", "--no_splash", "--update_classes_and_exit", "--projectpath=" + AltFile.goodSlash(projectPath));
        Launcher launcher = Launcher.getInstance(commandArray,envp);
        launcher.launch();
        while (launcher.running()) {
            try {
                // An interruption is swallowed and polling goes on until the process stops
                // running.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                // Do nothing
            }
            launcherOutputToLogger(launcher, logger);
        }
        // The output left after exit is drained before the result is judged.
        launcherOutputToLogger(launcher,logger);
        // Same rule as refreshSystemPtf: only exit values 2 and 4 count as success. On failure the
        // path <projectDir>/.sopc_builder/install.ptf is put into the message through
        // MessageFormat.
        if (launcher.exitValue() != 4 && launcher.exitValue() != 2) {
            Message msg = Message.create(EMessageID.Other);
            String format = LegacyStrings.FAILED_TO_UPDATE_INSTALL_PTF_FORMAT.toString();
            File installPtf = new File(projectDir, ".sopc_builder/install.ptf");
            String text = MessageFormat.format(format, installPtf.getAbsolutePath());
            msg.setProblemDescription(text);
            msg.setObject(projectDir);
            logger.receiveMessage(msg);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Environment passed to every launch in this class. It is null until an update method runs,
     * and it is set back to null by updateEnvironmentForLegacySopcBuilderProcesses when given a
     * null or empty list.
     */
    private static String[] envp = null;

    /**
     * Joins absolute paths with "+" and skips null entries, so [/a, null, /b] gives "/a+/b". A
     * null or empty list returns null, while a list of only nulls gives SOPC_BUILDER_PATH set to
     * "".
     */
    private static String[] getEnvironmentWithUpdatedSopcBuilderPath(List<File> sopcBuilderPathdirectories) {
        String[] envp = null;
        if (sopcBuilderPathdirectories == null || sopcBuilderPathdirectories.size() == 0) return envp;
        String sopcBuilderPath = "";
        for (File file:sopcBuilderPathdirectories) {
            if (file == null) continue;
            if (sopcBuilderPath.length()>0) sopcBuilderPath = sopcBuilderPath + "+";
            sopcBuilderPath = sopcBuilderPath + file.getAbsolutePath();
        }
        Map<String,String> envMap = AltSystem.getenv();
        envp = updateEnvironmentWithSopcBuilderPath(envMap, sopcBuilderPath);
        return envp;
    }

    /**
     * Produces "key=value" strings in the map's iteration order.
     */
    private static List<String> environmentMapToList(Map<String, String> envMap) {
        List<String> env = new ArrayList<String>();
        for (String key:envMap.keySet()) {
            String value = envMap.get(key);
            env.add(key + "=" +value);
        }
        return env;
    }

    /**
     * Build an environment array from envMap with SOPC_BUILDER_PATH set to the given value
     * @param envMap
     * @param sopcBuilderPath
     * @return the environment as "name=value" strings
     */
    static String[] updateEnvironmentWithSopcBuilderPath(Map<String, String> envMap, String sopcBuilderPath) {
        List<String> envList = environmentMapToList(envMap);
        String sopcBuilderEnv = "SOPC_BUILDER_PATH=" + sopcBuilderPath;
        int oldLocation = -1;
        // Map keys are unique, so at most one SOPC_BUILDER_PATH entry exists; it is replaced in
        // place, or a new entry is appended when there is none.
        for (int index=0; index<envList.size(); index++) {
            if (envList.get(index).startsWith("SOPC_BUILDER_PATH=")) {
                oldLocation = index;
                break;
            }
        }
        if (oldLocation == -1) {
            envList.add(sopcBuilderEnv);
        } else {
            envList.set(oldLocation,sopcBuilderEnv);
        }
        return envList.toArray(new String[0]);
    }

    public static String[] getEnvironmentForLegacySopcBuilderProcesses() {
        // Returns the shared array itself, not a copy.
        return envp;
    }

    /**
     * Set the components for legacy component import, export and system rebuilding when the sopc system builder needs to know where they are.
     * @param sopcBuilderPathdirectories  the directories to be scanned for components
     */
    public static void updateEnvironmentForLegacySopcBuilderProcesses(List<File> sopcBuilderPathdirectories) {
        envp = getEnvironmentWithUpdatedSopcBuilderPath(sopcBuilderPathdirectories);
    }

    /**
     * Set the environment for all processes run subsequently to the system environment without SOPC_BUILDER_PATH
     */
    public static void updateEnvironmentForLegacySopcBuilderProcesses() {
        // Sets envp to the current environment with SOPC_BUILDER_PATH removed, not to null, so
        // later launches get an explicit environment.
        envp = getEnvironmentWithoutSopcBuilderPath();
    }

    private static String[] getEnvironmentWithoutSopcBuilderPath() {
        Map<String,String> envMap = AltSystem.getenv();
        envMap.remove("SOPC_BUILDER_PATH");
        List<String> envList = environmentMapToList(envMap);
        return envList.toArray(new String[0]);

    }

    /**
     * Use the eswtools nios2 eclipse shell to launch the interactive nios2 ide
     * @param quartusRootDir
     * @param projectDir
     * @param systemName
     */
    public static boolean launchNios2IDE(File quartusRootDir, File projectDir, String systemName) {
        List<String> scriptCmdArray = new ArrayList<String>();


        String nios2Home = getNios2Home();
        scriptCmdArray.add(nios2Home +"/bin/launcher/run_eclipse.pl");
        String quartusRootDirPath = AltFile.getAbsolutePath(quartusRootDir);
        String projectDirPath = AltFile.getAbsolutePath(projectDir);

        // One comma-joined argument with five fields: Quartus root, its bin directory, nios2 home,
        // project directory and system name.
        String scriptArg = quartusRootDirPath + "," + quartusRootDirPath + "/bin" +"," +
        nios2Home + "," +
        projectDirPath +"," +
        systemName;
        scriptCmdArray.add(scriptArg);

        List<String> cmdArray = getPerlScriptExecutionCommand(scriptCmdArray);
        Launcher nios2IDE = Launcher.getInstance(cmdArray.toArray(new String[cmdArray.size()]), envp);

        // Returns launch()'s result directly and, unlike refreshSystemPtf, does not poll or wait
        // for the process.
        return nios2IDE.launch();
    }

    public static boolean launchSDKShell(File quartusRootDir, File projectDir, String systemName) {
        List<String> scriptCmdArray = new ArrayList<String>();

        String nios2Home = getNios2Home();
        scriptCmdArray.add(nios2Home +"/bin/launcher/sdk_shell.pl");

        // This script gets four fields and no "<root>/bin" entry, and the paths come from
        // File.getAbsolutePath rather than AltFile.getAbsolutePath.
        String scriptArg = quartusRootDir.getAbsolutePath() + "," +
                nios2Home + "," +
                projectDir.getAbsolutePath() +"," +
                systemName;
        scriptCmdArray.add(scriptArg);

        Vector<String> cmdArray = getPerlScriptExecutionCommand(scriptCmdArray);
        Launcher niosSDK = Launcher.getInstance(cmdArray.toArray(new String[cmdArray.size()]), envp);

        return niosSDK.launch();

    }

    public static boolean launchNios2CommandShell(File quartusRootDir, File projectDir, String systemName) {

        List<String> scriptCmdArray = new ArrayList<String>();

        String nios2Home = getNios2Home();
        scriptCmdArray.add(nios2Home +"/bin/launcher/nios2_command_shell.pl");

        // Same four-field argument as the SDK shell, passed to nios2_command_shell.pl.
        String scriptArg = quartusRootDir.getAbsolutePath() + "," +
                nios2Home + "," +
                projectDir.getAbsolutePath() +"," +
                systemName;
        scriptCmdArray.add(scriptArg);

        Vector<String> cmdArray = getPerlScriptExecutionCommand(scriptCmdArray);
        Launcher nios2CommandShell = Launcher.getInstance(cmdArray.toArray(new String[cmdArray.size()]), envp);

        return nios2CommandShell.launch();

    }

    /**
     * Use the eswtools nios2 bsp editor gui to edit bsp options
     * @param quartusRootDir
     * @param projectDir
     * @param systemName
     */
    public static boolean launchNios2BspEditor(File quartusRootDir, File projectDir, String systemName) {
        List<String> scriptCmdArray = new ArrayList<String>();

        String nios2Home = getNios2Home();
        scriptCmdArray.add(nios2Home +"/bin/launcher/run_bsp_editor.pl");

        String quartusRootDirPath = AltFile.getAbsolutePath(quartusRootDir);
        String projectDirPath = AltFile.getAbsolutePath(projectDir);
        // Same five-field argument as launchNios2IDE, passed to run_bsp_editor.pl.
        String scriptArg = quartusRootDirPath +"," +
                quartusRootDirPath + "/bin"+"," +
                nios2Home + "," +
                projectDirPath +"," +
                systemName;
        scriptCmdArray.add(scriptArg);

        List<String> cmdArray = getPerlScriptExecutionCommand(scriptCmdArray);
        Launcher nios2BspEditor = Launcher.getInstance(cmdArray.toArray(new String[cmdArray.size()]), envp);

        return nios2BspEditor.launch();
    }

    /**
     * Use the eswtools nios2 eclipse shell to launch the interactive nios2-eclipse application
     * @param quartusRootDir
     * @param projectDir
     * @param systemName
     */
    public static boolean launchEclipseNios2(File quartusRootDir, File projectDir, String systemName) {
        List<String> scriptCmdArray = new ArrayList<String>();


        String nios2Home = getNios2Home();
        scriptCmdArray.add(nios2Home +"/bin/launcher/run_eclipse_nios2.pl");
        String quartusRootDirPath = AltFile.getAbsolutePath(quartusRootDir);
        String projectDirPath = AltFile.getAbsolutePath(projectDir);

        // Same five-field argument, passed to run_eclipse_nios2.pl, and the launch result is
        // returned without waiting.
        String scriptArg = quartusRootDirPath +"," +
                quartusRootDirPath+ "/bin" +"," +
                nios2Home + "," +
                projectDirPath +"," +
                systemName;
        scriptCmdArray.add(scriptArg);

        List<String> cmdArray = getPerlScriptExecutionCommand(scriptCmdArray);
        Launcher eclipseNios2 = Launcher.getInstance(cmdArray.toArray(new String[cmdArray.size()]), envp);

        return eclipseNios2.launch();

    }



    /**
     * Supplies the sopc builder command run by modifyInstancePTFWithCommand
     */
    static interface CommandWrapper {

        /**
         * Command to execute a sopc builder operation given a working directory
         * @param tempDirPath  working directory for the temporary system
         * @return argument to sopc builder process execution
         */
        String[] getCommand(LegacyModule module, String tempDirPath, AltNode systemPTF, String systemPTFPath);
    }


}
