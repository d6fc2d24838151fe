// Stand-in for the test agent's SDK: XML reading with the JDK's DOM and XPath.
package com.zenrano.xcommon;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CXmlDocumentFactory
{
    public static Document createXMLDoc (File file)
    {
        try
        {
            return DocumentBuilderFactory.newInstance ().newDocumentBuilder ().parse (file);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException ("cannot read " + file, e);
        }
    }

    public static NodeList getNodeObjListFromXPath (Node node, String xpath)
    {
        try
        {
            return (NodeList) XPathFactory.newInstance ().newXPath ().evaluate (xpath, node, XPathConstants.NODESET);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException ("bad XPath " + xpath, e);
        }
    }
}
