/*
 * Tests the launcher end to end by writing an XML configuration and one-function Python scripts
 * into a temporary folder, then calling the lifecycle methods and checking their status codes and
 * execution steps. Helpers build the configuration, create the scripts under the "test root"
 * folder and flatten each result's steps into "status message" strings. Most tests must call
 * initialize with status 1 before running anything.
 */
package com.zenrano.xlauncher.marathon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.type.CParam;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CLauncherImplTest
{
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so configurations and
     * scripts never leak between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder ();

    // Configured as the agent does, a folder with a space in its name as test root; no "Marathon classpath" when null.
    private CLauncherImpl launcher (String classPath) throws IOException
    {
        // The folder itself is not created here; script creates it and its subfolders through
        // mkdirs.
        File root          = new File (folder.getRoot (), "test root");
        File configuration = folder.newFile ();
        // Values go into the XML unescaped, so paths must not contain a quote, < or &.
        Files.writeString (configuration.toPath (), "<configuration><category name=\"General\">"
            + param ("Test root path", root.getPath ()) + "</category><category name=\"Marathon\">"
            + param ("Marathon home", root + "/") + param ("Java install path", System.getProperty ("java.home"))
            + (classPath == null ? "" : param ("Marathon classpath", classPath)) + "</category></configuration>");
        CLauncherImpl launcher = new CLauncherImpl ();
        launcher.setConfiguration (configuration);
        return launcher;
    }

    private static String param (String name, String value)
    {
        // For example, param ("Marathon home", "/tmp/x/") gives <param name="Marathon home"
        // value="/tmp/x/"/>.
        return "<param name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    private CLauncherImpl initialized () throws IOException
    {
        // The test JVM's own classpath becomes the "Marathon classpath" parameter, and initialize
        // must then report status 1.
        CLauncherImpl launcher = launcher (System.getProperty ("java.class.path"));
        assertEquals (1, launcher.initialize (1, "SUT", "1.0").getStatus ());
        return launcher;
    }

    private void script (String path, String body) throws IOException
    {
        // The path is relative to "test root", and body becomes the single line of test(), so
        // script ("suite/a_pass.py", "assert 1 + 1 == 2") writes "def test():\n    assert 1 + 1 ==
        // 2\n".
        File file = new File (folder.getRoot (), "test root/" + path);
        file.getParentFile ().mkdirs ();
        Files.writeString (file.toPath (), "def test():\n    " + body + "\n");
    }

    private static CReturnStatus run (CLauncherImpl launcher, String testPath, String testName)
    {
        // Runs iteration 1 with id 1, an empty suffix, no parameters and empty details.
        return launcher.run (1, testPath, testName, 1, 1, "", new Vector<CParam> (), "");
    }

    private static List<String> steps (CReturnStatus result)
    {
        List<String> steps = new ArrayList<String> ();
        for (CExecutionStep step : result.getExecutionSteps ())
            steps.add (step.getStatus () + " " + step.getMessage ().replaceAll ("\\(\\d+\\.\\d{3}\\)", "(time)"));
        return steps;
    }

    @Test
    public void initializeReadsTheConfigurationAndFailsOnAMissingParameter () throws IOException
    {
        CReturnStatus result = launcher (System.getProperty ("java.class.path")).initialize (1, "SUT", "1.0");
        assertEquals (1, result.getStatus ());
        assertEquals (List.of (), steps (result));

        // Without the "Marathon classpath" parameter, initialize gives status 2 and a single step
        // whose message names that parameter.
        result = launcher (null).initialize (1, "SUT", "1.0");
        assertEquals (2, result.getStatus ());
        assertEquals (1, result.getExecutionSteps ().size ());
        String message = result.getExecutionSteps ().get (0).getMessage ();
        assertTrue (message, message.startsWith ("Exception during initialize: ") && message.contains ("Marathon classpath"));
    }

    @Test
    public void lifecycleCallsSucceed () throws IOException
    {
        CLauncherImpl launcher = initialized ();
        // preRun adds no steps, while postRun and terminate each add exactly one.
        CReturnStatus result = launcher.preRun (1, "", "login", new Vector<CAttribute> (), "");
        assertEquals (1, result.getStatus ());
        assertEquals (List.of (), steps (result));
        result = launcher.postRun (1, "", "login");
        assertEquals (1, result.getStatus ());
        assertEquals (List.of ("1 postRun: succeeded"), steps (result));
        result = launcher.terminate ();
        assertEquals (1, result.getStatus ());
        assertEquals (List.of ("1 Terminate"), steps (result));
    }

    @Test
    public void runTurnsEachTestcaseOfASuiteIntoAStep () throws IOException
    {
        // The three scripts pass, fail an assertion and raise another error, and in name order
        // they must map to step statuses 1, 2 and 6.
        script ("suite/a_pass.py", "assert 1 + 1 == 2");
        script ("suite/b_fail.py", "assert 1 + 1 == 3");
        script ("suite/c_error.py", "raise ValueError('boom')");
        CLauncherImpl launcher = initialized ();

        // An empty test path with the name "suite" runs every script in that folder, and the run's
        // overall status is 2.
        CReturnStatus result = run (launcher, "", "suite");
        assertEquals (2, result.getStatus ());
        assertEquals (List.of ("1 execution process succeeded", "1 run: result file found", "1 suite.a_pass (time)",
                               "2 suite.b_fail (time)", "6 suite.c_error (time)"), steps (result));
        // The traces file is expected relative to the current directory, while the report is
        // expected inside the test root.
        assertEquals (Arrays.asList (new File ("marathon_traces.txt"), new File (folder.getRoot (), "test root/marathon_report.xml")),
                      launcher.getAttachments ());
    }

    @Test
    public void runResultFollowsTheTestcasesAndTheProcess () throws IOException
    {
        script ("lone/ok.py", "pass");
        script ("lone/error.py", "undefined_name");
        CLauncherImpl launcher = initialized ();

        assertEquals (1, run (launcher, "lone", "ok").getStatus ());
        // A lone script that raises a NameError gives an overall status of 0.
        assertEquals (0, run (launcher, "lone", "error").getStatus ());
        // With no script found, both the process step and the result-file step report 2.
        CReturnStatus result = run (launcher, "", "missing");
        assertEquals (2, result.getStatus ());
        assertEquals (List.of ("2 execution process failed", "2 run: result file not found!"), steps (result));
    }
}
