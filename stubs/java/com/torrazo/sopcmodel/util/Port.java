// Stand-in for the host API: a named port with a direction and a width.
package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.IPort;

public class Port implements IPort
{
    private final String name;
    private final Direction direction;
    private final int width;

    private Port(String name, Direction direction, int width)
    {
        this.name = name;
        this.direction = direction;
        this.width = width;
    }

    public static Port create(String name, Direction direction, int width)
    {
        return new Port(name, direction, width);
    }

    public String getName() { return name; }
    public Direction getDirection() { return direction; }
    public int getWidth() { return width; }
}
