// Stand-in for the host API: how serious a message is.
package com.torrazo.entityinterfaces.message;

public enum EMessageLevel
{
    Error, Warning, Info, Progress
}
