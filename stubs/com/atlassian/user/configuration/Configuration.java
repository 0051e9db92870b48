// Stand-in for an outside package that no registry serves: a user-management configuration.
package com.atlassian.user.configuration;

public interface Configuration
{
	boolean isInitialized();

	void init() throws ConfigurationException;

	DelegationAccessor getDelegationAccessor();
}
