// Stand-in for the host API: writes C preprocessor macro values into a map of assignments.
package com.torrazo.sopcmodel.embeddedsw;

import com.torrazo.utilities.AltString;

import java.util.Map;

public class CMacros
{
    private final Map<String, String> assignments;

    public CMacros(Map<String, String> assignments)
    {
        this.assignments = assignments;
    }

    public void addSigned32(String name, long value)
    {
        assignments.put(name, Long.toString((int) value));
    }

    /** An unsigned value carries the C suffix u, 3000000000 giving "3000000000u". */
    public void addUnsigned32(String name, long value)
    {
        assignments.put(name, Long.toString(value & 0xFFFFFFFFL) + "u");
    }

    public void addQuotedString(String name, String value)
    {
        assignments.put(name, AltString.quote(value));
    }
}
