// Stand-in for the host API: the host's file and path helpers, with only the members the legacy bridge calls.
package com.torrazo.utilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AltFile
{
    /** Turns backslashes into forward slashes. */
    public static String goodSlash(String path)
    {
        return path == null ? null : path.replace('\\', '/');
    }

    public static String ensureTrailingSlash(String path)
    {
        return path.endsWith("/") ? path : path + "/";
    }

    /** Resolves a path against a base directory, ".." and "." folded away. */
    public static String getAbsolutePath(String base, String path)
    {
        File file = new File(path);
        if (!file.isAbsolute()) file = new File(base, path);
        return goodSlash(file.toPath().toAbsolutePath().normalize().toString());
    }

    public static String getAbsolutePath(File file)
    {
        return goodSlash(file.getAbsolutePath());
    }

    public static boolean isExistingFile(String path)
    {
        return path != null && new File(path).isFile();
    }

    public static boolean isExistingDirectory(String path)
    {
        return path != null && new File(path).isDirectory();
    }

    /** The full paths of the directory's entries, sorted; empty when it is not a directory. */
    public static String[] readDirectory(String directory)
    {
        String[] names = new File(directory).list();
        if (names == null) return new String[0];
        java.util.Arrays.sort(names);
        String[] result = new String[names.length];
        for (int i = 0; i < names.length; i++)
        {
            result[i] = goodSlash(new File(directory, names[i]).getPath());
        }
        return result;
    }

    /** The directory part of a path: everything up to its last slash. */
    public static String getDirectory(String path)
    {
        path = goodSlash(path);
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "." : path.substring(0, slash + 1);
    }

    /** Creates the directory part of the path, so "a/b/" makes a/b and "a/b/f.ptf" makes a/b. */
    public static boolean ensureDirectory(String path)
    {
        File directory = new File(getDirectory(path));
        return directory.isDirectory() || directory.mkdirs();
    }

    public static String getRelativePath(String fromPath, String toPath)
    {
        File from = new File(fromPath).getAbsoluteFile();
        if (!from.isDirectory()) from = from.getParentFile();
        return goodSlash(from.toPath().normalize().relativize(new File(toPath).getAbsoluteFile().toPath().normalize()).toString());
    }

    public static boolean writeFile(String path, String contents)
    {
        try
        {
            Files.write(new File(path).toPath(), contents.getBytes(StandardCharsets.UTF_8));
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public static boolean deleteFile(String path)
    {
        return new File(path).delete();
    }

    /** Deletes a directory and everything under it. */
    public static boolean deleteDirectory(String path)
    {
        File directory = new File(path);
        for (String entry : readDirectory(path))
        {
            if (isExistingDirectory(entry)) deleteDirectory(entry); else deleteFile(entry);
        }
        return directory.delete();
    }

    /** The leaf name of a path. */
    public static String getName(String path)
    {
        return new File(path).getName();
    }

    public static String getParent(String path)
    {
        return goodSlash(new File(path).getParent());
    }

    /** The leaf name without its last extension: "/x/cpu_inst.v" gives "cpu_inst". */
    public static String getBaseName(String path)
    {
        String name = getName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
