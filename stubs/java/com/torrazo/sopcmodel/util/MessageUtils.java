// Stand-in for the host API: formats a message with java.text.MessageFormat and sends it to a logger.
package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.text.MessageFormat;

public class MessageUtils
{
    public static void errorF(IMessageLogger logger, Object source, EMessageID id, String format, Object... args)
    {
        send(logger, EMessageLevel.Error, source, id, format, args);
    }

    public static void warningF(IMessageLogger logger, Object source, EMessageID id, String format, Object... args)
    {
        send(logger, EMessageLevel.Warning, source, id, format, args);
    }

    private static void send(IMessageLogger logger, EMessageLevel level, Object source, EMessageID id, String format, Object... args)
    {
        Message message = Message.create(id);
        message.setLevel(level);
        message.setObject(source);
        if (source instanceof IModule) message.setObjectName(((IModule) source).getName());
        message.setProblemDescription(args.length == 0 ? format : MessageFormat.format(format, args));
        logger.receiveMessage(message);
    }
}
