/*
 * Generates fileset outputs for a module by placing a renamed clone of it in a throwaway system,
 * running the shared legacy Generator on that system into a temporary directory, and copying back
 * the files whose names match the output name. Before generation, each clock input of the clone
 * gets its own clock source. Each Avalon and streaming interface gets a stub export module that
 * has the opposite role and is clocked from the clone's matching source. The three offered
 * filesets differ only in HDL language and whether legacy simulation is requested. Failures are
 * reported through the message logger instead of being thrown.
 */
package com.torrazo.legacy.generator;

import com.torrazo.entityinterfaces.FileType;
import com.torrazo.entityinterfaces.IConnection;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IGenerateCallbacks;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateFileSets;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.sopcmodel.atlantic.AtlanticConnection;
import com.torrazo.sopcmodel.atlantic.AtlanticSinkConnectionPoint;
import com.torrazo.sopcmodel.atlantic.AtlanticSourceConnectionPoint;
import com.torrazo.sopcmodel.avalon.AvalonConnection;
import com.torrazo.sopcmodel.avalon.AvalonMasterConnectionPoint;
import com.torrazo.sopcmodel.avalon.AvalonSlaveConnectionPoint;
import com.torrazo.sopcmodel.beanelement.BeanConnection;
import com.torrazo.sopcmodel.beanelement.BeanElementAnnotation;
import com.torrazo.sopcmodel.beanelement.BeanElementClass;
import com.torrazo.sopcmodel.beanelement.BeanModule;
import com.torrazo.sopcmodel.clock.ClockConnection;
import com.torrazo.sopcmodel.clock.ClockEndConnectionPoint;
import com.torrazo.sopcmodel.clock.ClockSource;
import com.torrazo.sopcmodel.ensemble.Ensemble;
import com.torrazo.sopcmodel.ensemble.EnsembleUtils;
import com.torrazo.sopcmodel.ptf.IElementGeneratePTF;
import com.torrazo.sopcmodel.util.ElementUtils;
import com.torrazo.sopcmodel.util.Message;
import com.torrazo.sopcmodel.util.MessageUtils;
import com.torrazo.sopcmodel.util.Port;
import com.torrazo.utilities.AltFile;
import com.torrazo.utilities.AltSystem;
import com.torrazo.utilities.AltTempDir;
import com.torrazo.utilities.altNode.AltNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LegacyGenerateFilesets implements IModuleGenerateFileSets {
	private final IModule root;
	private final List<IFileSet> filesets;
	/**
	 * One Generator instance serves every fileset; generateFileset sets its root directory,
	 * ensemble, output directory and logger again before each generate() call.
	 */
	private final Generator generator;

	/**
	 * Uses a new Generator; the package-private constructor lets a caller supply a different one.
	 */
	static public LegacyGenerateFilesets create(IModule module) {
		return new LegacyGenerateFilesets(module, new Generator());
	}

	/**
	 * Read each time a fileset is generated, so setDeviceFamily affects only generations started
	 * after it.
	 */
	private IDeviceFamily.EDeviceFamily family = IDeviceFamily.EDeviceFamily.STRATIXII;

	LegacyGenerateFilesets(IModule origModule, Generator generator) {
		root = origModule;
		this.generator = generator;
		// Each fileset carries one purpose, in the order SIM_VHDL, SYNTH_VERILOG, SIM_VERILOG, and
		// callers cannot change the list.
		List<IFileSet> fs = new ArrayList<IModuleGenerateFileSets.IFileSet>(3);
		fs.add(new LegacyFileSet(EFilesetPurpose.SIM_VHDL));
		fs.add(new LegacyFileSet(EFilesetPurpose.SYNTH_VERILOG));
		fs.add(new LegacyFileSet(EFilesetPurpose.SIM_VERILOG));
		filesets = Collections.unmodifiableList(fs);
	}

	public void setDeviceFamily(IDeviceFamily.EDeviceFamily family) {
		this.family = family;
	}

	@Override
	public List<IFileSet> getAvailableFilesets() {
		return filesets;
	}

	private class LegacyFileSet implements IFileSet {
		private final EFilesetPurpose[] purposes;

		public LegacyFileSet(EFilesetPurpose... purposes) {
			this.purposes = purposes;
		}

		@Override
		public String getDisplayName() { return null; }
		@Override
		public Collection<EFilesetPurpose> getPurpose() { return Arrays.asList(purposes); }
		@Override
		public void generate(String outputName, IMessageLogger logger,
				IGenerateCallbacks link) {
			// SIM_VHDL gives VHDL with simulation; SYNTH_VERILOG gives Verilog without simulation;
			// SIM_VERILOG gives Verilog with simulation.
			List<EFilesetPurpose> purposeList = Arrays.asList(purposes);
			boolean inVhdl = purposeList.contains(EFilesetPurpose.SIM_VHDL);
			boolean needSim = purposeList.contains(EFilesetPurpose.SIM_VERILOG) ||
						 purposeList.contains(EFilesetPurpose.SIM_VHDL);
			generateFileset(outputName, logger, link, inVhdl, needSim);
		}
		
	}

	private void generateFileset(String outputName, IMessageLogger logger,
			IGenerateCallbacks link, boolean inVhdl, boolean needSim) {
		AltTempDir tmpDir = null;
		try {
			// A new builder per call keeps one run's ensemble and clock map out of the next run.
			EnsembleBuilder builder = new EnsembleBuilder();
			builder.family = family;
			Ensemble ensemble = builder.build(root, outputName);
			ensemble.setHdlLanguage(inVhdl ? IModuleGenerateHDL.HDLLanguage.VHDL :IModuleGenerateHDL.HDLLanguage.VERILOG);
			ensemble.setGenerateLegacySim(needSim);
			tmpDir = new AltTempDir("sopclgen");
			String hdlDir = AltFile.getAbsolutePath(tmpDir.getCleanDir());
			generator.setQuartusRootDir(AltSystem.getenv("QUARTUS_ROOTDIR"));
			generator.setEnsemble(ensemble);
			generator.setOutputDirectory(hdlDir);
			generator.setLogger(logger);
			generator.setSourceTcl(false);
			generator.generate();
			// Top-level files are sent first; afterwards only one level of subdirectories is
			// searched, and only those whose names end in "_sim".
			maybeSendFilesInDirectory(hdlDir, outputName, link, logger);
			// special case simulation
			String[] files = AltFile.readDirectory(hdlDir);
			// For example, a directory "cpu_sim" is searched, but the files inside it must still
			// pass the name test against the output name.
			for (String maybeSimDir: files) {
				String dirName = AltFile.getBaseName(maybeSimDir);
				boolean isSimDirectory = AltFile.isExistingDirectory(maybeSimDir) && dirName.endsWith("_sim");
				if (isSimDirectory) {
					maybeSendFilesInDirectory(maybeSimDir, outputName, link, logger);
				}
			}
		} catch (Exception e) {
			logException(logger, e);
		} finally {
			if (tmpDir != null) tmpDir.delete();
		}
	}

	private void maybeSendFilesInDirectory(String directory, String outputName, IGenerateCallbacks link, IMessageLogger logger) {
		String[] genFiles = AltFile.readDirectory(directory);
		for (String genFile : genFiles) {
			if (isWantedFile(genFile, outputName)) {
				// The file type is guessed from the file name by a helper shared with another
				// fileset generator.
				FileType type = IPTBFilesetsGenerator.guessFileType(genFile);
				sendSingleFile(new File(genFile), type, link, logger);
			}
		}
	}

	/**
	 * Keeps existing regular files whose base name starts or ends with the output name; with
	 * output "cpu", "cpu_inst.v" passes, and a directory named "cpu" fails because it is not a
	 * file.
	 */
	private boolean isWantedFile(String genFile, String prefixOrSuffix) {
		String genBaseName = AltFile.getBaseName(genFile);
		boolean isFile = AltFile.isExistingFile(genFile);
		boolean nameOk = genBaseName.startsWith(prefixOrSuffix) || genBaseName.endsWith(prefixOrSuffix);
		return isFile && nameOk;
	}
	
	/**
	 * Builds the wrapper system; build() resets its state, so one builder can be used for several
	 * builds in turn.
	 */
	static class EnsembleBuilder {
		private Ensemble ensemble;
		private IDeviceFamily.EDeviceFamily family = IDeviceFamily.EDeviceFamily.STRATIXII;
		private String prefix;
		/**
		 * Maps each clock input on the clone to the "clk" point of the ClockSource created for it;
		 * written when clocks are wired and read by findClockDriving.
		 */
		private Map<IConnectionPoint, IConnectionPoint> clockSourceFor;

		public Ensemble build(IModule origModule, String outputName) {
			clockSourceFor = new HashMap<IConnectionPoint, IConnectionPoint>();
			ensemble = Ensemble.create();
			ensemble.setEuropaMode(true);
			// Helper names get "yy", or "xx" when the output name starts with "yy" in any case, so
			// for output "YYcore" the system is "xxsystem"; helper names never share their first
			// two letters with the output name.
			prefix = "yy";
			if (outputName.toLowerCase().startsWith("yy")) {
				prefix = "xx";
			}
			ensemble.setName(prefix+"system");
			ensemble.setDeviceFamily(family);
			// The clone takes the output name, which is the name isWantedFile later matches files
			// against.
			IModule module = EnsembleUtils.cloneModule(origModule);
			module.setName(outputName);
			ensemble.addElement(module);
			List<IConnectionPoint> cps = module.getConnectionPoints();
			// Points are handled in list order, so an interface finds a driving clock source only
			// if its associated clock input came earlier in the list.
			for (IConnectionPoint cp : cps) {
				connectToSomething(cp);
			}
			return ensemble;
		}

		private void connectToSomething(IConnectionPoint cp) {
			String type = cp.getType();
			// Clock outputs, conduits and any other types get no added elements.
			if (type.equals("clock")) {
				if (!cp.isStart()) {
					// input clocks get a clock source driving them
					connectClockSourceToSomething(cp);
				}
			} else if (type.equals("avalon")) {
				connectAvalonToSomething(cp);
			} else if ("avalon_streaming".equals(type)) {
				connectAtlanticToSomething(cp);
			} else if (type.equals("conduit")) {
				// in an exported module
			}
		}

		/**
		 * Adds a stub module named prefix + "export_" + the point's name that carries an opposing
		 * streaming point called "opp", clocks it, and links the two so that the original point is
		 * the start when it is a source.
		 */
		private void connectAtlanticToSomething(IConnectionPoint origCp) {
			IMutableConnectionPoint outerCp = createOpposingAtlanticConnectionPoint(origCp);
			outerCp.setName("opp");
			ExportModule em = makeExportModule(outerCp);
			String exportModuleName = prefix + "export_"+ origCp.getName();
			em.setName(exportModuleName);
			ensemble.addElement(em);
			IConnectionPoint clock = ElementUtils.getConnectionPoint(em, "clock");
			IConnectionPoint clockSource = findClockDriving(origCp);
			IConnectionPoint outer = ElementUtils.getConnectionPoint(em, em.getCpName());
			// The clock source is null when the original point has no associated clock or when
			// that clock has not been mapped.
			addConnection(ClockConnection.class, clockSource,	clock);
			if (origCp.isStart()) {
				addConnection(AtlanticConnection.class, origCp, outer);
			} else {
				addConnection(AtlanticConnection.class, outer, origCp);
			}
		}

		/**
		 * Each clock input gets its own ClockSource named prefix + "clock_" + the point name, and
		 * its "clk" output is recorded for later lookups.
		 */
		private void connectClockSourceToSomething(IConnectionPoint cp) {
			IModule cs = ClockSource.create();
			String name = prefix + "clock_"+ cp.getName();
			cs.setName(name);
			ensemble.addElement(cs);
			IConnectionPoint source = ElementUtils.getConnectionPoint(cs, "clk");
			addConnection(ClockConnection.class, source, cp);
			clockSourceFor.put(cp, source);
		}

		/**
		 * Same pattern as the streaming case, with master and slave in place of source and sink.
		 */
		private void connectAvalonToSomething(IConnectionPoint origCp) {
			IMutableConnectionPoint outerCp = createOppositeAvalonConnectionPoint(origCp);
			outerCp.setName("opp");
			ExportModule em = makeExportModule(outerCp);
			String name = prefix + "export_"+ origCp.getName();
			em.setName(name);
			ensemble.addElement(em);
			IConnectionPoint clock = ElementUtils.getConnectionPoint(em, "clock");
			IConnectionPoint clockSource = findClockDriving(origCp);
			addConnection(ClockConnection.class, clockSource,	clock);
			IConnectionPoint outer = ElementUtils.getConnectionPoint(em, em.getCpName());
			if (origCp.isStart()) {
				addConnection(AvalonConnection.class, origCp, outer);
			} else {
				addConnection(AvalonConnection.class, outer, origCp);
			}
		}

		/**
		 * Two-step lookup from the interface to its associated clock input, then from that input
		 * to the source created for it; it returns null if either step finds nothing.
		 */
		private IConnectionPoint findClockDriving(IConnectionPoint origCp) {
			IConnectionPoint clockIn = ElementUtils.getAssociatedClock(origCp);
			if (clockIn == null) return null;
			return clockSourceFor.get(clockIn);
		}

		private ExportModule makeExportModule(IMutableConnectionPoint cp) {
			// Instances are made through the bean element class; the cast passes through Object to
			// leave the generic return type.
			ExportModule em = (ExportModule) (Object) BeanElementClass.newInstance(ExportModule.class);
			cp.setModule(em);
			em.setConnectionPoint(cp);
			return em;
		}

		private IMutableConnectionPoint createOppositeAvalonConnectionPoint(
				IConnectionPoint origCp) {
			// A master on the original gets an 8-bit-address, 32-bit-data slave stub; a slave gets
			// a readable, writeable master stub with a 32-bit address and waitrequest. These
			// widths are fixed and do not depend on the original's ports.
			if (origCp.isStart()) {
				AvalonSlaveConnectionPoint cp = AvalonSlaveConnectionPoint.create();
				cp.addPort(Port.create("address", IPort.Direction.Input, 8));
				cp.addPort(Port.create("read", IPort.Direction.Input, 1));
				cp.addPort(Port.create("readdata", IPort.Direction.Output, 32));
				cp.addPort(Port.create("write", IPort.Direction.Input, 1));
				cp.addPort(Port.create("writedata", IPort.Direction.Input, 32));
				return cp;
			} else {
				AvalonMasterConnectionPoint cp = AvalonMasterConnectionPoint.create();
				cp.setDoStreamReads(true);
				cp.setIsReadable(true);
				cp.setIsWriteable(true);
				cp.addPort(Port.create("address", IPort.Direction.Output, 32));
				cp.addPort(Port.create("waitrequest", IPort.Direction.Input, 1));
				cp.addPort(Port.create("read", IPort.Direction.Output, 1));
				cp.addPort(Port.create("readdata", IPort.Direction.Input, 32));
				cp.addPort(Port.create("write", IPort.Direction.Output, 1));
				cp.addPort(Port.create("writedata", IPort.Direction.Output, 32));
				return cp;
			}
		}

		private IMutableConnectionPoint createOpposingAtlanticConnectionPoint(IConnectionPoint origCp) {
			// A streaming source on the original faces a sink stub, and a sink faces a source
			// stub; both use valid, ready and 8-bit data.
			if (origCp.isStart()) {
				AtlanticSinkConnectionPoint sink = AtlanticSinkConnectionPoint.create();
				sink.addPort(Port.create("valid", IPort.Direction.Input, 1));
				sink.addPort(Port.create("ready", IPort.Direction.Output, 1));
				sink.addPort(Port.create("data", IPort.Direction.Input, 8));
				return sink;
			} else {
				AtlanticSourceConnectionPoint src = AtlanticSourceConnectionPoint.create();
				src.addPort(Port.create("valid", IPort.Direction.Output, 1));
				src.addPort(Port.create("ready", IPort.Direction.Input, 1));
				src.addPort(Port.create("data", IPort.Direction.Output, 8));
				return src;
			}
		}

		/**
		 * The start argument is the driving side: the clock source, master or source.
		 */
		private void addConnection(Class<? extends BeanConnection> clazz, IConnectionPoint start, IConnectionPoint end) {
			IConnection conn = (IConnection)BeanElementClass.newInstance(clazz);
			conn.setStart(start);
			conn.setEnd(end);
			ensemble.addElement(conn);
		}
	}

	/**
	 * Stub module with one clock input named "clock" and one interface; its PTF node sets
	 * Do_Not_Generate and clears Instantiate_In_System_Module and Is_Bridge.
	 */
	public static class ExportModule extends BeanModule implements IElementGeneratePTF {
		static final String CLK_NAME = "clock";
		private ClockEndConnectionPoint clock;
		private List<IConnectionPoint> cps = Collections.emptyList();
		private String cpName;

		public ExportModule(BeanElementClass<?> elementClass) {
			super((BeanElementClass) elementClass);
			clock = ClockEndConnectionPoint.create(CLK_NAME,	"clk","reset");
		}

		@BeanElementAnnotation.NotAParameter
		public void setConnectionPoint(IMutableConnectionPoint cp) {
			// The interface is tied to the "clock" input through its associatedClock value.
			// Listeners are notified with null as the old value.
			cpName = cp.getName();
			cp.setModule(this);
			ElementUtils.setValue(cp, "associatedClock", CLK_NAME);
			cps = Arrays.asList(new IConnectionPoint[] { clock, cp });
			fireChangeEvent("connectionPoint", null, cp);
		}
		
		@BeanElementAnnotation.NotAParameter
		public String getCpName() { return cpName; }

		@Override
		public void init() {
			// Registers this object as its own IElementGeneratePTF extension, which supplies
			// generatePTF below.
			addExtension(this, IElementGeneratePTF.class);
		}

		@Override
		public List<? extends IConnectionPoint> elaborate() {
			// Returns the clock and then the interface; the list stays empty until
			// setConnectionPoint runs.
			return cps;
		}

		@Override
		protected boolean validateSelf(IMessageLogger messageLogger) {
			return true;
		}
	
		@Override
		public AltNode generatePTF(IMessageLogger receiver) {
			AltNode modulePTF = new AltNode();
			modulePTF.setKey("MODULE");
			modulePTF.setValue(getName());
			modulePTF.setValue("class","no_legacy_module");
			modulePTF.setValue("class_version","1.0");
			modulePTF.setValue("SYSTEM_BUILDER_INFO/Do_Not_Generate", true);
			modulePTF.setValue("SYSTEM_BUILDER_INFO/Instantiate_In_System_Module", false);
			modulePTF.setValue("SYSTEM_BUILDER_INFO/Is_Bridge", false);
			return modulePTF;
		}
	}

	private void sendSingleFile(File file, FileType type, IGenerateCallbacks link, IMessageLogger logger) {
		// Only the leaf name is sent, so files from a "_sim" subdirectory arrive without their
		// directory. Each stream is nulled after a successful close so that the finally block does
		// not close it again.
		InputStream is = null; OutputStream os = null;
		try {
		String leafName = file.getName();
		is = new FileInputStream(file);
		os = link.getOutputStream(leafName, type, IGenerateCallbacks.FileCategory.FILESET);
		byte[] data = new byte[4096];
		int n;
		// Copies in 4096-byte chunks until read returns -1 at end of file.
		while ((n = is.read(data,0, data.length)) >  0) {
			os.write(data, 0, n);
		}
		is.close(); is = null;
		os.close(); os = null;
		} catch (IOException e) {
			// Copy failures are reported against the root module and do not stop the remaining
			// files.
			MessageUtils.errorF(logger, root, EMessageID.GenerationRelated, e.getMessage());
		} finally {
			if (is != null) {
				try { is.close(); } catch (IOException e) {}
			}
			if (os != null) {
				try { os.close(); } catch (IOException e) {}
			}
		}
	}


	/**
	 * Logs one error holding the exception text, followed by one error message per stack frame.
	 */
	private void logException(IMessageLogger logger, Exception e) {
		String format = "Exception during generation: {0}";
		String description = MessageFormat.format(format, e.toString());
		logGenerationMessage(logger, EMessageLevel.Error, description);
		StackTraceElement[] stack = e.getStackTrace();
		for (StackTraceElement element: stack) {
			logGenerationMessage(logger, EMessageLevel.Error, element.toString());
		}
	}

	private void logGenerationMessage(IMessageLogger logger,
			EMessageLevel level, String description) {
		// Every generation message uses the GenerationRelated ID at the level given.
		Message m = Message.create(EMessageID.GenerationRelated);
		m.setLevel(level);
		m.setProblemDescription(description);
		logger.receiveMessage(m);
	}


}
