// Stand-in for the host API: a connection from an Avalon master to a slave.
package com.torrazo.sopcmodel.avalon;

import com.torrazo.sopcmodel.beanelement.BeanConnection;
import com.torrazo.sopcmodel.beanelement.BeanElementClass;

public class AvalonConnection extends BeanConnection
{
    public AvalonConnection(BeanElementClass<?> elementClass)
    {
        super(elementClass);
    }
}
