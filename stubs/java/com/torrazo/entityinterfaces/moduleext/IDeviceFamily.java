// Stand-in for the host API: the device families a system is built for.
package com.torrazo.entityinterfaces.moduleext;

public interface IDeviceFamily
{
    enum EDeviceFamily { STRATIXII }
}
