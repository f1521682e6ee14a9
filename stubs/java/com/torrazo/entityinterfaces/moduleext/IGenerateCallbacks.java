// Stand-in for the host API: where a generator hands the files it makes.
package com.torrazo.entityinterfaces.moduleext;

import com.torrazo.entityinterfaces.FileType;

import java.io.IOException;
import java.io.OutputStream;

public interface IGenerateCallbacks
{
    enum FileCategory { FILESET }

    OutputStream getOutputStream(String fileName, FileType type, FileCategory category) throws IOException;
}
