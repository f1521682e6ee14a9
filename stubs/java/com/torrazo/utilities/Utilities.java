// Stand-in for the host API: the host's operating-system helpers.
package com.torrazo.utilities;

public class Utilities
{
    /** "win32" on Windows, otherwise the lower-case OS name, "linux" here. */
    public static String getShortOS()
    {
        String os = System.getProperty("os.name").toLowerCase();
        if (os.startsWith("windows")) return "win32";
        return os.split("\\s+")[0];
    }

    public static void sleep(long milliseconds)
    {
        try
        {
            Thread.sleep(milliseconds);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
