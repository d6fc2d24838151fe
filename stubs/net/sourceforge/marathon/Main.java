// Stand-in for Marathon, the GUI test tool, which no reachable registry serves: runs a project's
// test scripts in batch mode with Jython and writes the XML report.
// Usage: -batch -xml <report> <project> <test>...; a test a.b.c is <project>/a/b/c.py, or every
// .py in the folder <project>/a/b/c, in name order.
package net.sourceforge.marathon;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.python.core.Py;
import org.python.core.PyException;
import org.python.util.PythonInterpreter;

public class Main
{
    public static void main (String[] args) throws Exception
    {
        File         report = null;
        List<String> tests  = new ArrayList<String> ();
        for (int index = 0; index < args.length; index++)
        {
            if (args[index].equals ("-xml"))
                report = new File (args[++index]);
            else if (!args[index].equals ("-batch"))
                tests.add (args[index]);
        }
        File project = new File (tests.remove (0));

        Map<String, File> scripts = new LinkedHashMap<String, File> ();
        for (String test : tests)
        {
            File path   = new File (project, test.replace ('.', '/'));
            File script = new File (path + ".py");
            if (path.isDirectory ())
            {
                File[] files = path.listFiles ((dir, name) -> name.endsWith (".py"));
                Arrays.sort (files);
                for (File file : files)
                    scripts.put (test + "." + file.getName ().replaceFirst ("\\.py$", ""), file);
            }
            else if (script.isFile ())
                scripts.put (test, script);
            else
            {
                System.err.println ("No test script found for " + test);
                System.exit (1);
            }
        }

        StringBuilder xml = new StringBuilder ("<testsuite>\n");
        for (Map.Entry<String, File> script : scripts.entrySet ())
        {
            long start  = System.nanoTime ();
            int  status = runScript (script.getValue ());
            xml.append (String.format (Locale.ROOT, "  <testcase name=\"%s\" status=\"%d\" time=\"%.3f\"/>\n",
                                       script.getKey (), status, (System.nanoTime () - start) / 1e9));
        }
        Files.writeString (report.toPath (), xml.append ("</testsuite>\n"));
    }

    // 0 when test() returns, 1 when it raises AssertionError, 2 for any other error.
    private static int runScript (File script)
    {
        try (PythonInterpreter interpreter = new PythonInterpreter ())
        {
            interpreter.execfile (script.getPath ());
            interpreter.exec ("test()");
            return 0;
        }
        catch (PyException e)
        {
            System.err.println (e);
            return e.match (Py.AssertionError) ? 1 : 2;
        }
    }
}
