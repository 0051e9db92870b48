// Stand-in for an unserved package: a password.
package com.atlassian.user.security.password;

public class Credential
{
	private final String password;

	private Credential(String password)
	{
		this.password = password;
	}

	public static Credential unencrypted(String password)
	{
		return new Credential(password);
	}

	public String getPassword()
	{
		return password;
	}
}
