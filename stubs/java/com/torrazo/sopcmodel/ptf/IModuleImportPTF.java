// Stand-in for the host API: a module extension reading the module back from its section of a system PTF.
package com.torrazo.sopcmodel.ptf;

import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.utilities.altNode.AltNode;

public interface IModuleImportPTF
{
    void importPTF(AltNode moduleSection, IMessageLogger receiver);
}
