package com.torrazo.legacy.generator;

import com.torrazo.entityinterfaces.FileType;

/**
 * What the fileset generators share.
 */
public interface IPTBFilesetsGenerator
{
    /**
     * The type of a generated file from its extension: .v and .sv are Verilog, .vhd and .vhdl are
     * VHDL, anything else is other.
     */
    static FileType guessFileType(String fileName)
    {
        String lower = fileName.toLowerCase();
        if (lower.endsWith(".v") || lower.endsWith(".sv")) return FileType.VERILOG;
        if (lower.endsWith(".vhd") || lower.endsWith(".vhdl")) return FileType.VHDL;
        return FileType.OTHER;
    }
}
