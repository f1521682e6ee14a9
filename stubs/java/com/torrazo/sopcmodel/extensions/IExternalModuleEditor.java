// Stand-in for the host API: a module extension that edits the module in an external editor.
package com.torrazo.sopcmodel.extensions;

import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.io.File;

public interface IExternalModuleEditor
{
    enum Status { OK, ERROR }

    enum EditorType { }

    Status launchEditor(EditorType type, File projectDir, String quartusProject, IMessageLogger logger);
}
