// Stand-in for the host API: a module's HDL generator, and the HDL languages.
package com.torrazo.entityinterfaces.moduleext;

public interface IModuleGenerateHDL
{
    enum HDLLanguage { VERILOG, VHDL }
}
