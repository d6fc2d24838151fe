// Stand-in for the test agent's SDK: one step of a launcher call's result.
package com.zenrano.xagent.launcher;

public class CExecutionStep
{
    private final String time;
    private final short  status;
    private final String message;

    public CExecutionStep (short status, String message)
    {
        this (null, status, message);
    }

    public CExecutionStep (String time, short status, String message)
    {
        this.time    = time;
        this.status  = status;
        this.message = message;
    }

    public String getTime ()
    {
        return time;
    }

    public short getStatus ()
    {
        return status;
    }

    public String getMessage ()
    {
        return message;
    }
}
