// Stand-in for the host API: a message to the user; one made without a level is an error.
package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;

public class Message implements IMessage
{
    private final EMessageID id;
    private EMessageLevel level = EMessageLevel.Error;
    private Object object;
    private String objectName;
    private String problemDescription;

    private Message(EMessageID id)
    {
        this.id = id;
    }

    public static Message create(EMessageID id)
    {
        return new Message(id);
    }

    public EMessageID getID() { return id; }
    public EMessageLevel getLevel() { return level; }
    public void setLevel(EMessageLevel level) { this.level = level; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public String getProblemDescription() { return problemDescription; }
    public void setProblemDescription(String problemDescription) { this.problemDescription = problemDescription; }
}
