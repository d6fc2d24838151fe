// Stand-in for the test agent's SDK: runs a command line through the system shell.
package com.zenrano.xagent.launcher.runner;

import java.io.File;
import java.io.IOException;

public class CRunner
{
    private final String commandLine;
    private final File   workingDir;

    public CRunner (String name, String commandLine, File workingDir)
    {
        this.commandLine = commandLine;
        this.workingDir  = workingDir;
    }

    // Starts the command in workingDir with its output in traceFile and waits for it:
    // 1 when it exited with 0, else 2.
    public short requestAction (short action, short wait, File traceFile)
    {
        ProcessBuilder builder = System.getProperty ("os.name").startsWith ("Windows")
                               ? new ProcessBuilder ("cmd", "/c", commandLine)
                               : new ProcessBuilder ("sh", "-c", commandLine);
        try
        {
            Process process = builder.directory (workingDir).redirectErrorStream (true)
                                     .redirectOutput (traceFile.getAbsoluteFile ()).start ();
            return process.waitFor () == 0 ? (short) 1 : (short) 2;
        }
        catch (IOException | InterruptedException e)
        {
            return 2;
        }
    }
}
