// Stand-in for an unserved package: a named user or group.
package com.atlassian.user;

public interface Entity
{
	String getName();
}
