// Stand-in for the host API: a module instance of a system, with only the members the legacy bridge calls.
package com.torrazo.entityinterfaces;

import java.util.Collection;
import java.util.List;

public interface IModule
{
    String getName();
    void setName(String name);
    IElementClass getElementClass();
    Collection<IParameterDescriptor> getParameterDescriptors();
    String getValueString(String parameterName);
    void setValueString(String parameterName, String parameterValue);
    List<IConnectionPoint> getConnectionPoints();
    <T> T getExtension(Class<T> clazz);
}
