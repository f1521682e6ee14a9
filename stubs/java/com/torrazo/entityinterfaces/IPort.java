// Stand-in for the host API: a port of a connection point.
package com.torrazo.entityinterfaces;

public interface IPort
{
    enum Direction { Input, Output, Bidir }

    String getName();
    Direction getDirection();
    int getWidth();
}
