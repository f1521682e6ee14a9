// Stand-in for the host API: a module written as a Java bean: name, extensions, change events and its own connection points.
package com.torrazo.sopcmodel.beanelement;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BeanModule implements IModule
{
    private final BeanElementClass<?> elementClass;
    private final Map<Class<?>, Object> extensions = new HashMap<Class<?>, Object>();
    private final List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
    private String name;

    protected BeanModule(BeanElementClass<?> elementClass)
    {
        this.elementClass = elementClass;
    }

    /** Runs once after construction, to register extensions. */
    public void init()
    {
    }

    /** The module's connection points. */
    public abstract List<? extends IConnectionPoint> elaborate();

    protected abstract boolean validateSelf(IMessageLogger messageLogger);

    protected void addExtension(Object extension, Class<?> clazz)
    {
        extensions.put(clazz, extension);
    }

    public <T> T getExtension(Class<T> clazz)
    {
        return clazz.cast(extensions.get(clazz));
    }

    protected void fireChangeEvent(String propertyName, Object oldValue, Object newValue)
    {
        for (PropertyChangeListener listener : listeners)
        {
            listener.propertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
        }
    }

    public void addChangeListener(PropertyChangeListener listener)
    {
        listeners.add(listener);
    }

    public String getName() { return name; }

    public void setName(String name)
    {
        String oldValue = this.name;
        this.name = name;
        fireChangeEvent("name", oldValue, name);
    }

    public IElementClass getElementClass() { return elementClass; }

    public List<IConnectionPoint> getConnectionPoints()
    {
        return new ArrayList<IConnectionPoint>(elaborate());
    }

    /** A bean of this stand-in keeps its settings in fields, not as parameters. */
    public Collection<IParameterDescriptor> getParameterDescriptors()
    {
        return new ArrayList<IParameterDescriptor>();
    }

    public String getValueString(String parameterName) { return null; }
    public void setValueString(String parameterName, String parameterValue) { }
}
