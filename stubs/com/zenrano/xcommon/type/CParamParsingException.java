// Stand-in for the test agent's SDK: a configuration parameter that cannot be read.
package com.zenrano.xcommon.type;

public class CParamParsingException extends Exception
{
    public CParamParsingException (String message)
    {
        super (message);
    }
}
