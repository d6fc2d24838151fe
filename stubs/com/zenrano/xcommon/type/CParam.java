// Stand-in for the test agent's SDK: a test iteration parameter.
package com.zenrano.xcommon.type;

public class CParam
{
}
