// Stand-in for the host API: the kind of a generated file.
package com.torrazo.entityinterfaces;

public enum FileType
{
    VERILOG, VHDL, OTHER
}
