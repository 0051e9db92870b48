// Stand-in for an outside package that no registry serves: a configuration that cannot start.
package com.atlassian.user.configuration;

public class ConfigurationException extends Exception
{
	public ConfigurationException(String message)
	{
		super(message);
	}
}
