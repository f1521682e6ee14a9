// Stand-in for the host API: an Avalon memory-mapped master interface.
package com.torrazo.sopcmodel.avalon;

import com.torrazo.sopcmodel.beanelement.BeanConnectionPoint;

public class AvalonMasterConnectionPoint extends BeanConnectionPoint
{
    private boolean doStreamReads;
    private boolean readable;
    private boolean writeable;

    private AvalonMasterConnectionPoint()
    {
        super("avalon", true);
    }

    public static AvalonMasterConnectionPoint create()
    {
        return new AvalonMasterConnectionPoint();
    }

    public void setDoStreamReads(boolean doStreamReads) { this.doStreamReads = doStreamReads; }
    public void setIsReadable(boolean readable) { this.readable = readable; }
    public void setIsWriteable(boolean writeable) { this.writeable = writeable; }
}
