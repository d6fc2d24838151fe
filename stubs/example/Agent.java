// Stand-in for the test agent: loads the launcher with a configuration and runs each test through it.
// Usage: example.Agent <configuration.xml> <testPath/testName>...
package example;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xlauncher.marathon.CLauncherImpl;

import java.io.File;
import java.util.Vector;

public class Agent
{
    public static void main (String[] args)
    {
        CLauncherImpl launcher = new CLauncherImpl ();
        launcher.setConfiguration (new File (args[0]));
        if (print ("initialize", launcher.initialize (1, "SUT", "1.0")) != 1)
            System.exit (1);
        for (int testId = 1; testId < args.length; testId++)
        {
            int    slash    = args[testId].lastIndexOf ('/');
            String testPath = slash < 0 ? "" : args[testId].substring (0, slash);
            String testName = args[testId].substring (slash + 1);
            print ("preRun", launcher.preRun (testId, testPath, testName, new Vector<CAttribute> (), ""));
            print ("run", launcher.run (testId, testPath, testName, 1, 1, "", new Vector<CParam> (), ""));
            for (File attachment : launcher.getAttachments ())
                System.out.println ("  attachment: " + attachment);
            launcher.getAttachments ().clear ();
            print ("postRun", launcher.postRun (testId, testPath, testName));
        }
        print ("terminate", launcher.terminate ());
    }

    private static short print (String call, CReturnStatus result)
    {
        System.out.println (call + ": " + result.getStatus ());
        for (CExecutionStep step : result.getExecutionSteps ())
            System.out.println ("  [" + step.getStatus () + "] "
                                + (step.getTime () == null ? "" : step.getTime () + "s ") + step.getMessage ());
        return result.getStatus ();
    }
}
