/*
 * Runs Marathon GUI tests in batch mode as a launcher. initialize reads the general and Marathon
 * parameters and builds one java command line. run then adds the dotted test name to that command
 * and executes it in the test root directory. Each run clears the trace file and the XML report,
 * waits for the process through CRunner, attaches both files, and turns the report's testcase
 * entries into execution steps and one overall status. run relies on testRootPath and
 * marathonInterpreter, which only initialize sets, so initialize must succeed first.
 */
package com.zenrano.xlauncher.marathon;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CLauncherImpl extends CLauncher implements IConstantsResults
{
    /**
     * Prefix passed to the base class for this launcher's trace lines; the local TRACE_HEADER
     * constants in preRun, run and postRun shadow it inside those methods.
     */
    static final String  TRACE_HEADER = "{marathon      }  ";

    private String  testRootPath         = null;
    private String  marathonHome         = null;
    private String  javaInstallPath      = null;
    private String  marathonClassPath    = null;

    /**
     * Full command prefix built once in initialize: java executable, classpath, the two home
     * properties, the Marathon main class, batch mode, the XML report path and finally the quoted
     * test root; run appends only the test name.
     */
    private String  marathonInterpreter  = null;
    /**
     * Directory the Marathon process runs in, reset to the test root on every run.
     */
    private File    workingDir           = null;

    /**
     * Executable name for java as returned by CUtils, appended to the bin folder of the configured
     * Java install path.
     */
    private static final String  JAVA_INTERPRETER_EXE   = CUtils.getExecutableName ("java");
    private static final String  MARATHON_RUNNER_CLASS  = "net.sourceforge.marathon.Main";

    public CLauncherImpl ()
    {
        super (TRACE_HEADER);
    }


    @Override
    public CReturnStatus initialize (int sutId, String sutName, String sutVersion)
    {
        setSutDetails (sutId, sutName, sutVersion);

        printConfiguration ();

        Vector <CExecutionStep> executionSteps = new Vector <CExecutionStep> ();
    
        // Any missing or malformed parameter aborts the whole block, leaving marathonInterpreter
        // null; the caller then gets status 2 with the exception message as a step.
        try
        {
            testRootPath        = getStringParamValue("General", "Test root path");


            marathonHome        = getStringParamValue ("Marathon", "Marathon home");
            marathonClassPath   = getStringParamValue ("Marathon", "Marathon classpath");
            javaInstallPath     = getStringParamValue ("Marathon", "Java install path");

            // Paths go through quoteFilePath so spaces survive on the command line; the report is
            // written to marathon_report.xml under the test root, the same path run deletes and
            // parseResultFile reads back.
            marathonInterpreter = CFileUtils.quoteFilePath (javaInstallPath + "/bin/" + JAVA_INTERPRETER_EXE) + " "
                                + "-classpath " + CFileUtils.quoteFilePath (marathonClassPath) + " "
                                + "-Dmarathon.home=\"" + marathonHome + ".\" "
                                + "-Dpython.home=\"" + marathonHome + ".\" "
                                + MARATHON_RUNNER_CLASS + " "
                                + "-batch "
                                + "-xml " + CFileUtils.quoteFilePath(testRootPath + "/marathon_report.xml") + " " 
                                + CFileUtils.quoteFilePath (testRootPath);
        }
        catch (CParamParsingException e)
        {
            traceln ((short) 1, "parsing error during initialization");

            executionSteps.add (new CExecutionStep ((short) 2, "Exception during initialize: " + e.getMessage()));

            // Besides returning status 2, the user is shown a dialog asking for a new
            // configuration in the Configuration tab, since the stored parameters lack what this
            // launcher asks for.
            CUtils.showErrorMessage(null,
                                    "Error: Outdated configuration",
                                    "At least one launcher is requiring some missing configuration parameters.<br/>"
                                    +"This may happen when a launcher is updated and needs new or modified parameters.",
                                    "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>"
                                    +"(and of course select this new configuration)",
                                    0);
            
            return new CReturnStatus ((short) 2, executionSteps);
        }
        
        return new CReturnStatus ((short) 1, executionSteps);
    }


    @Override
    public CReturnStatus preRun (int testId,
                                 String testPath,
                                 String testName,
                                 Vector<CAttribute> attributes,
                                 String testDetails)
    {
        // preRun only traces its arguments and returns status 1 with no steps.
        final String TRACE_HEADER = "preRun";

        traceln((short) 3, TRACE_HEADER + " testId=" + testId
            + " testPath=" + testPath
            + " [" + testName + "]...");

        Vector <CExecutionStep> executionSteps = new Vector <CExecutionStep> ();
        return new CReturnStatus ((short) 1, executionSteps);
    }
    
    @Override
    public CReturnStatus run (int testId,
            String testPath,
            String testName,
            int iterationNo,
            int iterationId,
            String iterationSuffix,
            Vector<CParam> iterationParameters,
            String iterationDetails)
    {
        final String TRACE_HEADER = "run";

        traceln((short) 3, TRACE_HEADER + " testId=" + testId
            + " testPath=" + testRootPath + "/" + testPath + "/" + testName
            + " testcaseIndex=" + iterationId + "...");

        Vector <CExecutionStep> executionSteps = new Vector <CExecutionStep> ();

        workingDir = new File (testRootPath);

        // The trace file path is relative, so it resolves against the process's current directory;
        // it is deleted and recreated so each test's attachment holds only that test's output.
        File traceFile = new File ("marathon_traces.txt");
        if (traceFile.exists ())
            traceFile.delete ();
        // The previous test's report must not be read as this one's.
        new File (testRootPath + "/marathon_report.xml").delete ();
        try
        {
            // A failed create is only traced; the test is still launched.
            traceFile.createNewFile ();
        }
        catch (IOException e)
        {
            traceln ((short) 1, "Could not create file \"marathon_traces.txt\"...");
        }
        // Example: testPath "suite" and testName "login" append suite.login to the command, while
        // an empty testPath appends just login. requestAction gets two short arguments and the
        // trace file, and its result chooses the branch below.
        short actionResult = new CRunner ("["+testId+"] " + testPath + "." + testName,
                                          marathonInterpreter + " "
                                              + (testPath.length () > 0 ? testPath + "." : "")
                                              + testName,
                                         workingDir)
                                 .requestAction ((short) 0,
                                                 (short) -2,
                                                 traceFile);

        // Both files are attached whatever the outcome, even when no report was produced.
        addAttachment (traceFile);
        addAttachment (new File (testRootPath + "/marathon_report.xml"));

        // A result of 2 still parses the report so the per-testcase steps are recorded, but the
        // returned status is fixed at 2 whatever the report says.
        if (actionResult == 2)
        {
            executionSteps.add (new CExecutionStep ((short) 2, "execution process failed"));
            parseResultFile (executionSteps);
            
            return new CReturnStatus ((short) 2, executionSteps);
        }
        else
            executionSteps.add (new CExecutionStep ((short) 1, "execution process succeeded"));
            
        return parseResultFile (executionSteps);
    }

    @Override
    public CReturnStatus postRun (int testId, String testPath, String name)
    {
        // postRun only traces and reports a fixed step with status 1.
        final String TRACE_HEADER = "postRun";

        traceln((short) 3, TRACE_HEADER + " testId=" + testId
            + " testPath=" + testPath + ":" + name + "...");

        Vector <CExecutionStep> executionSteps = new Vector <CExecutionStep> ();
        executionSteps.add (new CExecutionStep ((short) 1, TRACE_HEADER + ": succeeded"));
        return new CReturnStatus ((short) 1, executionSteps);
    }

    @Override
    public CReturnStatus terminate ()
    {
        Vector <CExecutionStep> executionSteps = new Vector <CExecutionStep> ();
        executionSteps.add (new CExecutionStep ((short) 1, "Terminate"));
        return new CReturnStatus ((short) 1, executionSteps);
    }




    private CReturnStatus parseResultFile (Vector <CExecutionStep> executionSteps)
    {
        // Starts at 2 and is changed only by the two checks after the loop.
        int statusGlobal = 2;
        int nbErrors    = 0;
        int nbFailures  = 0;
        int nbSuccess   = 0;

        // Check that the result file exists
        File file = new File (testRootPath + "/marathon_report.xml");
        // Without a report there are no testcase steps, and the status is 2.
        if (!file.exists ())
        {
            traceln ((short) 1, "Result file not found!");
            executionSteps.add (new CExecutionStep ((short) 2, "run: result file not found!"));
            return new CReturnStatus ((short) 2, executionSteps);
        }
        else
        {
            executionSteps.add (new CExecutionStep ((short) 1, "run: result file found"));
        }

        // Selects every testcase element anywhere in the report, searching from the document's
        // first child.
        NodeList listNodes = CXmlDocumentFactory.getNodeObjListFromXPath (CXmlDocumentFactory.createXMLDoc (file).getFirstChild (), "//testcase");
        for (int index = 0; index < listNodes.getLength (); index++)
        {
        	Node currentNode = listNodes.item(index);
            // Each testcase supplies status, time and name; time becomes the step's first argument
            // and also appears in its text.
            String status 	= currentNode.getAttributes().getNamedItem ("status").getNodeValue();
            String time 	= currentNode.getAttributes().getNamedItem ("time").getNodeValue();
            String name 	= currentNode.getAttributes().getNamedItem ("name").getNodeValue();
            
            // Marathon status: 0 = success, 1 = failure, 2 = error
            if (status.equalsIgnoreCase ("0"))
            {
            	executionSteps.add (new CExecutionStep (time, (short) 1, name + " (" + time + ")"));
                ++nbSuccess;
            }
            else if (status.equalsIgnoreCase ("1"))
            {
            	executionSteps.add (new CExecutionStep (time, (short) 2, name + " (" + time + ")"));
                ++nbFailures;
            }
            else if (status.equalsIgnoreCase ("2"))
            {
            	executionSteps.add (new CExecutionStep (time, (short) 6, name + " (" + time + ")"));
                ++nbErrors;
            }
            else
            	executionSteps.add (new CExecutionStep (time, (short) 6, name + " (" + time + ")"));
        }
        // Examples: 3 successes alone give 1; no successes and no failures give 0, even with 2
        // errors or an empty report; any failure, or errors next to successes, leave 2.
        if ((nbFailures == 0) && (nbErrors == 0) && (nbSuccess > 0))
            statusGlobal = 1;
        else if ((nbFailures == 0) && (nbSuccess == 0))
            statusGlobal = 0;
        
        return new CReturnStatus ((short) statusGlobal, executionSteps);
    }
}
