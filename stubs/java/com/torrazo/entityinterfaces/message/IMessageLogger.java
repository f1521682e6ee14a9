// Stand-in for the host API: receives the messages of an operation.
package com.torrazo.entityinterfaces.message;

public interface IMessageLogger
{
    void receiveMessage(IMessage message);
}
