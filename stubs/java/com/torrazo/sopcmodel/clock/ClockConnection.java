// Stand-in for the host API: a connection from a clock output to a clock input.
package com.torrazo.sopcmodel.clock;

import com.torrazo.sopcmodel.beanelement.BeanConnection;
import com.torrazo.sopcmodel.beanelement.BeanElementClass;

public class ClockConnection extends BeanConnection
{
    public ClockConnection(BeanElementClass<?> elementClass)
    {
        super(elementClass);
    }
}
