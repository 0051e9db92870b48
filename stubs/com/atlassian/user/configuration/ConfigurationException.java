// Stand-in for an unserved package: a configuration that cannot start.
package com.atlassian.user.configuration;

public class ConfigurationException extends Exception
{
	public ConfigurationException(String message)
	{
		super(message);
	}
}
