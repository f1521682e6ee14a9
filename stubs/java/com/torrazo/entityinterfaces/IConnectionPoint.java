// Stand-in for the host API: an interface of a module, such as an Avalon slave or a clock input.
package com.torrazo.entityinterfaces;

import java.util.List;

public interface IConnectionPoint
{
    String getName();
    /** "clock", "avalon", "avalon_streaming" or "conduit". */
    String getType();
    /** True for the driving side: a clock output, a master or a streaming source. */
    boolean isStart();
    IModule getModule();
    List<IPort> getPorts();
    /** The name of the module's clock input this interface is clocked by, or null. */
    String getAssociatedClock();
}
