// Stand-in for the host API: describes one parameter of a module.
package com.torrazo.entityinterfaces;

public interface IParameterDescriptor
{
    String getName();
}
