// Stand-in for the host API: helpers on the modules of a system.
package com.torrazo.sopcmodel.ensemble;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;

public class EnsembleUtils
{
    /** A new module of the same element class with every parameter copied in its string form. */
    public static IModule cloneModule(IModule module)
    {
        IModule clone = (IModule) module.getElementClass().createInstance();
        for (IParameterDescriptor descriptor : module.getParameterDescriptors())
        {
            clone.setValueString(descriptor.getName(), module.getValueString(descriptor.getName()));
        }
        return clone;
    }
}
