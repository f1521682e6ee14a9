// Stand-in for the host API: an element extension giving the name-to-value assignments for embedded software.
package com.torrazo.sopcmodel.extensions;

import java.util.Map;

public interface IElementExtAssignments
{
    Map<String, String> getExtAssignments();
}
