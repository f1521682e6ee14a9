// Stand-in for the host API: a connection written as a Java bean.
package com.torrazo.sopcmodel.beanelement;

import com.torrazo.entityinterfaces.IConnection;
import com.torrazo.entityinterfaces.IConnectionPoint;

public abstract class BeanConnection implements IConnection
{
    private IConnectionPoint start;
    private IConnectionPoint end;

    protected BeanConnection(BeanElementClass<?> elementClass)
    {
    }

    public IConnectionPoint getStart() { return start; }
    public void setStart(IConnectionPoint start) { this.start = start; }
    public IConnectionPoint getEnd() { return end; }
    public void setEnd(IConnectionPoint end) { this.end = end; }
}
