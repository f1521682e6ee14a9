// Stand-in for the host API: converts parameter values between their types and their string forms.
package com.torrazo.sopcmodel.internal.conversions;

public class Converter
{
    private static final Converter BASIC = new Converter();

    public static Converter getBasicConverter()
    {
        return BASIC;
    }

    /**
     * A String[] becomes its items joined with commas and a String becomes a String[] split at
     * commas; other values of the wanted type come back as they are. With quiet set a value that
     * can't be converted gives null, otherwise an IllegalArgumentException.
     */
    public Object convert(Object value, Class<?> from, Class<?> to, boolean quiet)
    {
        if (value == null || to.isInstance(value)) return value;
        if (from == String[].class && to == String.class) return String.join(",", (String[]) value);
        if (from == String.class && to == String[].class)
        {
            return ((String) value).isEmpty() ? new String[0] : ((String) value).split(",");
        }
        if (quiet) return null;
        throw new IllegalArgumentException("cannot convert " + from.getName() + " to " + to.getName());
    }
}
