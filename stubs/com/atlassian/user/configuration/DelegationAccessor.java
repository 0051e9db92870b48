// Stand-in for an unserved package: the managers of a configuration.
package com.atlassian.user.configuration;

import com.atlassian.user.GroupManager;
import com.atlassian.user.UserManager;
import com.atlassian.user.properties.PropertySetFactory;
import com.atlassian.user.search.query.EntityQueryParser;
import com.atlassian.user.security.authentication.Authenticator;

public interface DelegationAccessor
{
	UserManager getUserManager();

	GroupManager getGroupManager();

	Authenticator getAuthenticator();

	PropertySetFactory getPropertySetFactory();

	EntityQueryParser getEntityQueryParser();
}
