// Stand-in for the host API: a module extension telling which PTF interface section wires a port.
package com.torrazo.sopcmodel.extensions;

public interface IModuleSpecifyPortPtfLocation
{
    String getPortInterfaceName(String portName);
}
