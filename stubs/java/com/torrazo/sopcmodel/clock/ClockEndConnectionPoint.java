// Stand-in for the host API: a clock input, with its clock port and, when named, its reset port.
package com.torrazo.sopcmodel.clock;

import com.torrazo.entityinterfaces.IPort;
import com.torrazo.sopcmodel.beanelement.BeanConnectionPoint;
import com.torrazo.sopcmodel.util.Port;

public class ClockEndConnectionPoint extends BeanConnectionPoint
{
    private ClockEndConnectionPoint()
    {
        super("clock", false);
    }

    public static ClockEndConnectionPoint create(String name, String clockPortName, String resetPortName)
    {
        ClockEndConnectionPoint cp = new ClockEndConnectionPoint();
        cp.setName(name);
        cp.addPort(Port.create(clockPortName, IPort.Direction.Input, 1));
        if (resetPortName != null) cp.addPort(Port.create(resetPortName, IPort.Direction.Input, 1));
        return cp;
    }
}
