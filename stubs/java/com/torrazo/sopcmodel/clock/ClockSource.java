// Stand-in for the host API: a module that drives one clock output named "clk".
package com.torrazo.sopcmodel.clock;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.sopcmodel.beanelement.BeanConnectionPoint;
import com.torrazo.sopcmodel.beanelement.BeanElementClass;
import com.torrazo.sopcmodel.beanelement.BeanModule;
import com.torrazo.sopcmodel.util.Port;

import java.util.Collections;
import java.util.List;

public class ClockSource extends BeanModule
{
    private final BeanConnectionPoint clk = new BeanConnectionPoint("clock", true) { };

    public ClockSource(BeanElementClass<?> elementClass)
    {
        super(elementClass);
        clk.setName("clk");
        clk.setModule(this);
        clk.addPort(Port.create("clk", IPort.Direction.Output, 1));
    }

    public static IModule create()
    {
        return BeanElementClass.newInstance(ClockSource.class);
    }

    @Override
    public List<? extends IConnectionPoint> elaborate()
    {
        return Collections.singletonList(clk);
    }

    @Override
    protected boolean validateSelf(IMessageLogger messageLogger)
    {
        return true;
    }
}
