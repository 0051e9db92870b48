// Stand-in for an unserved package: a user-management configuration.
package com.atlassian.user.configuration;

public interface Configuration
{
	boolean isInitialized();

	void init() throws ConfigurationException;

	DelegationAccessor getDelegationAccessor();
}
