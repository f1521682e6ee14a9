// Stand-in for the host API: runs a command as a process and hands its output on line by line.
package com.torrazo.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The command runs with the given environment ("name=value" strings; null inherits this
 * process's). Two threads collect standard output and standard error into lines that readLine
 * and readLineStdErr hand out as they come.
 */
public class Launcher
{
    private final String[] command;
    private final String[] envp;
    private final File directory;
    private Process process;
    private Thread outPump;
    private Thread errPump;
    private Exception lastException;
    private final LinkedBlockingQueue<String> outLines = new LinkedBlockingQueue<String>();
    private final LinkedBlockingQueue<String> errLines = new LinkedBlockingQueue<String>();

    private Launcher(String[] command, File directory, String[] envp)
    {
        this.command = command;
        this.directory = directory;
        this.envp = envp;
    }

    public static Launcher getInstance(String[] command, String[] envp)
    {
        return new Launcher(command, null, envp);
    }

    /** Starts the command; exitValue and read wait for it to end. */
    public static Launcher createAndRunCommand(String[] command, String[] envp)
    {
        return createAndRunCommand(command, null, envp);
    }

    public static Launcher createAndRunCommand(String[] command, File directory, String[] envp)
    {
        Launcher launcher = new Launcher(command, directory, envp);
        launcher.launch();
        return launcher;
    }

    /** False, with the reason in getLastException, when the process can't be started. */
    public boolean launch()
    {
        try
        {
            ProcessBuilder builder = new ProcessBuilder(command);
            if (directory != null) builder.directory(directory);
            if (envp != null)
            {
                Map<String, String> environment = builder.environment();
                environment.clear();
                for (String setting : envp)
                {
                    int equals = setting.indexOf('=');
                    if (equals > 0) environment.put(setting.substring(0, equals), setting.substring(equals + 1));
                }
            }
            process = builder.start();
            outPump = pump(process.getInputStream(), outLines);
            errPump = pump(process.getErrorStream(), errLines);
            return true;
        }
        catch (IOException e)
        {
            lastException = e;
            return false;
        }
    }

    private Thread pump(final InputStream stream, final LinkedBlockingQueue<String> lines)
    {
        Thread thread = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream)))
            {
                String line;
                while ((line = reader.readLine()) != null) lines.add(line);
            }
            catch (IOException e)
            {
                lastException = e;
            }
        });
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** True while the process runs or its output is still being collected. */
    public boolean running()
    {
        return process != null && (process.isAlive() || outPump.isAlive() || errPump.isAlive());
    }

    /** Waits for the process and its output; -1 when it never started. */
    public int exitValue()
    {
        if (process == null) return -1;
        try
        {
            process.waitFor();
            outPump.join();
            errPump.join();
        }
        catch (InterruptedException e)
        {
            lastException = e;
            Thread.currentThread().interrupt();
        }
        return process.exitValue();
    }

    /** The next line of standard output collected so far, or null. */
    public String readLine()
    {
        return outLines.poll();
    }

    public String readLineStdErr()
    {
        return errLines.poll();
    }

    /** All standard output not yet read, once the process has ended. */
    public String read()
    {
        exitValue();
        return drain(outLines);
    }

    public String readStdErr()
    {
        exitValue();
        return drain(errLines);
    }

    private static String drain(LinkedBlockingQueue<String> lines)
    {
        StringBuilder result = new StringBuilder();
        String line;
        while ((line = lines.poll()) != null) result.append(line).append('\n');
        return result.toString();
    }

    public Exception getLastException()
    {
        return lastException;
    }
}
