// Stand-in for the host API: the host's string helpers, with only the members the legacy bridge calls.
package com.torrazo.utilities;

public class AltString
{
    /** Puts double quotes around the text, escaping backslashes and quotes inside it. */
    public static String quote(String text)
    {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** True for a whole decimal number, or a hexadecimal one written 0x..., with an optional sign. */
    public static boolean stringIsInt(String text)
    {
        return text != null && text.trim().matches("[-+]?(\\d+|0[xX][0-9a-fA-F]+)");
    }

    public static long stringToLong(String text)
    {
        return Long.decode(text.trim());
    }
}
