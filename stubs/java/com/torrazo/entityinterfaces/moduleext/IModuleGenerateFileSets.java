// Stand-in for the host API: a module extension that generates its files, one fileset at a time.
package com.torrazo.entityinterfaces.moduleext;

import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.util.Collection;
import java.util.List;

public interface IModuleGenerateFileSets
{
    enum EFilesetPurpose { SIM_VHDL, SYNTH_VERILOG, SIM_VERILOG }

    interface IFileSet
    {
        String getDisplayName();
        Collection<EFilesetPurpose> getPurpose();
        void generate(String outputName, IMessageLogger logger, IGenerateCallbacks link);
    }

    List<IFileSet> getAvailableFilesets();
}
