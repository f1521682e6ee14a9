// Stand-in for the host API: a connection from a driving connection point to a driven one.
package com.torrazo.entityinterfaces;

public interface IConnection
{
    void setStart(IConnectionPoint start);
    void setEnd(IConnectionPoint end);
}
