// Stand-in for the host API: an Avalon streaming (Atlantic) sink interface.
package com.torrazo.sopcmodel.atlantic;

import com.torrazo.sopcmodel.beanelement.BeanConnectionPoint;

public class AtlanticSinkConnectionPoint extends BeanConnectionPoint
{
    private AtlanticSinkConnectionPoint()
    {
        super("avalon_streaming", false);
    }

    public static AtlanticSinkConnectionPoint create()
    {
        return new AtlanticSinkConnectionPoint();
    }
}
