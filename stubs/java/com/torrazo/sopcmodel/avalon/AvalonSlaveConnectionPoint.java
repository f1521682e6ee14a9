// Stand-in for the host API: an Avalon memory-mapped slave interface.
package com.torrazo.sopcmodel.avalon;

import com.torrazo.sopcmodel.beanelement.BeanConnectionPoint;

public class AvalonSlaveConnectionPoint extends BeanConnectionPoint
{
    private AvalonSlaveConnectionPoint()
    {
        super("avalon", false);
    }

    public static AvalonSlaveConnectionPoint create()
    {
        return new AvalonSlaveConnectionPoint();
    }
}
