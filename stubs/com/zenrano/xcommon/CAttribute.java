// Stand-in for the test agent's SDK: a test attribute.
package com.zenrano.xcommon;

public class CAttribute
{
}
