// Stand-in for the host API: a connection point that can be named, placed on a module and given ports.
package com.torrazo.entityinterfaces;

public interface IMutableConnectionPoint extends IConnectionPoint
{
    void setName(String name);
    void setModule(IModule module);
    void addPort(IPort port);
    void setAssociatedClock(String clockName);
}
