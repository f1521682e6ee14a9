// Stand-in for the host API: looks up and sets the parts of system elements.
package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;

import java.lang.reflect.Method;

public class ElementUtils
{
    /** The module's connection point of that name, or null. */
    public static IConnectionPoint getConnectionPoint(IModule module, String name)
    {
        if (module == null) return null;
        for (IConnectionPoint cp : module.getConnectionPoints())
        {
            if (cp.getName().equals(name)) return cp;
        }
        return null;
    }

    /** The clock input of the point's module that the point names as its associated clock. */
    public static IConnectionPoint getAssociatedClock(IConnectionPoint cp)
    {
        if (cp.getAssociatedClock() == null) return null;
        return getConnectionPoint(cp.getModule(), cp.getAssociatedClock());
    }

    /** Sets a parameter of an element through its bean setter, "associatedClock" through setAssociatedClock. */
    public static void setValue(Object element, String parameterName, Object value)
    {
        String setter = "set" + Character.toUpperCase(parameterName.charAt(0)) + parameterName.substring(1);
        for (Method method : element.getClass().getMethods())
        {
            if (method.getName().equals(setter) && method.getParameterCount() == 1)
            {
                try
                {
                    method.invoke(element, value);
                    return;
                }
                catch (ReflectiveOperationException e)
                {
                    throw new IllegalArgumentException(parameterName, e);
                }
            }
        }
        throw new IllegalArgumentException("no parameter " + parameterName + " on " + element);
    }
}
