// Stand-in for the test agent's SDK: the base class of a launcher, configured from an XML file.
package com.zenrano.xagent.launcher;

import com.zenrano.xcommon.CAttribute;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.CParamParsingException;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class CLauncher
{
    private final String       traceHeader;
    private final Vector<File> attachments = new Vector<File> ();
    private Document           configuration;
    private String             sutDetails;

    protected CLauncher (String traceHeader)
    {
        this.traceHeader = traceHeader;
    }

    public void setConfiguration (File configuration)
    {
        this.configuration = CXmlDocumentFactory.createXMLDoc (configuration);
    }

    public Vector<File> getAttachments ()
    {
        return attachments;
    }

    protected void setSutDetails (int sutId, String sutName, String sutVersion)
    {
        sutDetails = "SUT " + sutId + ": " + sutName + " " + sutVersion;
    }

    protected void printConfiguration ()
    {
        traceln ((short) 3, sutDetails);
        NodeList params = selectParams ("");
        for (int index = 0; index < params.getLength (); index++)
        {
            Element param = (Element) params.item (index);
            traceln ((short) 3, ((Element) param.getParentNode ()).getAttribute ("name") + "/"
                                + param.getAttribute ("name") + " = " + param.getAttribute ("value"));
        }
    }

    protected String getStringParamValue (String category, String name) throws CParamParsingException
    {
        NodeList params = selectParams ("[../@name='" + category + "' and @name='" + name + "']");
        if (params.getLength () == 0)
            throw new CParamParsingException ("missing parameter \"" + name + "\" in category \"" + category + "\"");
        return ((Element) params.item (0)).getAttribute ("value");
    }

    private NodeList selectParams (String predicate)
    {
        return CXmlDocumentFactory.getNodeObjListFromXPath (configuration, "/configuration/category/param" + predicate);
    }

    protected void traceln (short level, String text)
    {
        System.out.println (traceHeader + text);
    }

    protected void addAttachment (File file)
    {
        attachments.add (file);
    }

    public abstract CReturnStatus initialize (int sutId, String sutName, String sutVersion);

    public abstract CReturnStatus preRun (int testId, String testPath, String testName,
                                          Vector<CAttribute> attributes, String testDetails);

    public abstract CReturnStatus run (int testId, String testPath, String testName, int iterationNo,
                                       int iterationId, String iterationSuffix,
                                       Vector<CParam> iterationParameters, String iterationDetails);

    public abstract CReturnStatus postRun (int testId, String testPath, String name);

    public abstract CReturnStatus terminate ();
}
