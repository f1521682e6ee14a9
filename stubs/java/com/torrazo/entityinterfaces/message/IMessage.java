// Stand-in for the host API: a message to the user.
package com.torrazo.entityinterfaces.message;

public interface IMessage
{
    EMessageID getID();
    EMessageLevel getLevel();
    Object getObject();
    String getObjectName();
    String getProblemDescription();
}
