// Stand-in for an outside package that no registry serves: a named user or group.
package com.atlassian.user;

public interface Entity
{
	String getName();
}
