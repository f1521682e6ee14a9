// Stand-in for the host API: a system: its elements, name, device family, HDL language and legacy-simulation flag.
package com.torrazo.sopcmodel.ensemble;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.util.ArrayList;
import java.util.List;

public class Ensemble
{
    private final List<Object> elements = new ArrayList<Object>();
    private String name;
    private boolean europaMode;
    private IDeviceFamily.EDeviceFamily deviceFamily;
    private IModuleGenerateHDL.HDLLanguage hdlLanguage = IModuleGenerateHDL.HDLLanguage.VERILOG;
    private boolean generateLegacySim;

    public static Ensemble create()
    {
        return new Ensemble();
    }

    /** Adds a module or a connection. */
    public void addElement(Object element) { elements.add(element); }
    public List<Object> getElements() { return new ArrayList<Object>(elements); }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setEuropaMode(boolean europaMode) { this.europaMode = europaMode; }
    public IDeviceFamily.EDeviceFamily getDeviceFamily() { return deviceFamily; }
    public void setDeviceFamily(IDeviceFamily.EDeviceFamily deviceFamily) { this.deviceFamily = deviceFamily; }
    public IModuleGenerateHDL.HDLLanguage getHdlLanguage() { return hdlLanguage; }
    public void setHdlLanguage(IModuleGenerateHDL.HDLLanguage hdlLanguage) { this.hdlLanguage = hdlLanguage; }
    public boolean isGenerateLegacySim() { return generateLegacySim; }
    public void setGenerateLegacySim(boolean generateLegacySim) { this.generateLegacySim = generateLegacySim; }
}
