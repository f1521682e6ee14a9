// Stand-in for the host API: an element extension writing the element's section of a system PTF.
package com.torrazo.sopcmodel.ptf;

import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.utilities.altNode.AltNode;

public interface IElementGeneratePTF
{
    AltNode generatePTF(IMessageLogger receiver);
}
