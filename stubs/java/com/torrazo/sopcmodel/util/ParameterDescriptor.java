// Stand-in for the host API: describes one parameter of a module: its name, type and flags.
package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.IParameterDescriptor;

public class ParameterDescriptor<T> implements IParameterDescriptor
{
    private String name;
    private Class<?> type;
    private boolean enabled;
    private boolean visible;
    private boolean currentlyValid;
    private boolean derived;

    public static <T> ParameterDescriptor<T> create()
    {
        return new ParameterDescriptor<T>();
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setType(Class<?> type) { this.type = type; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setCurrentlyValid(boolean currentlyValid) { this.currentlyValid = currentlyValid; }
    public void setDerived(boolean derived) { this.derived = derived; }
}
