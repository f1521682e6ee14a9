// Stand-in for the host API: an Avalon streaming (Atlantic) source interface.
package com.torrazo.sopcmodel.atlantic;

import com.torrazo.sopcmodel.beanelement.BeanConnectionPoint;

public class AtlanticSourceConnectionPoint extends BeanConnectionPoint
{
    private AtlanticSourceConnectionPoint()
    {
        super("avalon_streaming", true);
    }

    public static AtlanticSourceConnectionPoint create()
    {
        return new AtlanticSourceConnectionPoint();
    }
}
