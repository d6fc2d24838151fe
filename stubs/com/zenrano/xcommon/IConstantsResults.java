// Stand-in for the test agent's SDK: the result constants, none of which the launcher uses.
package com.zenrano.xcommon;

public interface IConstantsResults
{
}
