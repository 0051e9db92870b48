// Stand-in for an unserved package: a plain group.
package com.atlassian.user.impl;

import com.atlassian.user.Group;

public class DefaultGroup implements Group
{
	private final String name;

	public DefaultGroup(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
