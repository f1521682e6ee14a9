// Stand-in for the host API: the common part of the connection points: name, type, side, module, ports and associated clock.
package com.torrazo.sopcmodel.beanelement;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IPort;

import java.util.ArrayList;
import java.util.List;

public abstract class BeanConnectionPoint implements IMutableConnectionPoint
{
    private final String type;
    private final boolean start;
    private String name;
    private IModule module;
    private String associatedClock;
    private final List<IPort> ports = new ArrayList<IPort>();

    protected BeanConnectionPoint(String type, boolean start)
    {
        this.type = type;
        this.start = start;
    }

    public String getType() { return type; }
    public boolean isStart() { return start; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public IModule getModule() { return module; }
    public void setModule(IModule module) { this.module = module; }
    public List<IPort> getPorts() { return new ArrayList<IPort>(ports); }
    public void addPort(IPort port) { ports.add(port); }
    public String getAssociatedClock() { return associatedClock; }
    public void setAssociatedClock(String associatedClock) { this.associatedClock = associatedClock; }
}
