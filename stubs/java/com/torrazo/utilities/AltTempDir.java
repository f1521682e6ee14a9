// Stand-in for the host API: a temporary directory that the caller cleans and deletes.
package com.torrazo.utilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class AltTempDir
{
    private final File directory;

    public AltTempDir(String prefix) throws IOException
    {
        directory = Files.createTempDirectory(prefix).toFile();
    }

    /** The directory, emptied of anything left in it. */
    public File getCleanDir()
    {
        for (String entry : AltFile.readDirectory(directory.getPath()))
        {
            if (AltFile.isExistingDirectory(entry)) AltFile.deleteDirectory(entry); else AltFile.deleteFile(entry);
        }
        return directory;
    }

    public void delete()
    {
        AltFile.deleteDirectory(directory.getPath());
    }
}
