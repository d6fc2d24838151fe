// Stand-in for the test agent's SDK.
package com.zenrano.xcommon.utils;

public class CFileUtils
{
    public static String quoteFilePath (String path)
    {
        return "\"" + path + "\"";
    }
}
