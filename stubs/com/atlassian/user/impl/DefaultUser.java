// Stand-in for an unserved package: a plain user.
package com.atlassian.user.impl;

import com.atlassian.user.User;

/**
 * Immutable in this stub, unlike the library's DefaultUser, which has setters.
 */
public class DefaultUser implements User
{
	private final String name;
	private final String fullName;
	private final String email;
	private final boolean enabled;

	public DefaultUser(String name, String fullName, String email, boolean enabled)
	{
		this.name = name;
		this.fullName = fullName;
		this.email = email;
		this.enabled = enabled;
	}

	public String getName()
	{
		return name;
	}

	public String getFullName()
	{
		return fullName;
	}

	public String getEmail()
	{
		return email;
	}

	public boolean isEnabled()
	{
		return enabled;
	}
}
