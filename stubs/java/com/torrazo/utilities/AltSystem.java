// Stand-in for the host API: the host's access to the process environment.
package com.torrazo.utilities;

import java.util.LinkedHashMap;
import java.util.Map;

public class AltSystem
{
    /** A copy of the process environment, which the caller may change. */
    public static Map<String, String> getenv()
    {
        return new LinkedHashMap<String, String>(System.getenv());
    }

    public static String getenv(String name)
    {
        return System.getenv(name);
    }
}
