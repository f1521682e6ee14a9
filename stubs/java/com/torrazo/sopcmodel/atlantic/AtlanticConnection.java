// Stand-in for the host API: a connection from a streaming source to a sink.
package com.torrazo.sopcmodel.atlantic;

import com.torrazo.sopcmodel.beanelement.BeanConnection;
import com.torrazo.sopcmodel.beanelement.BeanElementClass;

public class AtlanticConnection extends BeanConnection
{
    public AtlanticConnection(BeanElementClass<?> elementClass)
    {
        super(elementClass);
    }
}
