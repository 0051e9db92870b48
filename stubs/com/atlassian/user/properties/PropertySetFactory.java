// Stand-in for an unserved package: hands out the property set of a user or group.
package com.atlassian.user.properties;

import com.atlassian.user.Entity;
import com.atlassian.user.EntityException;
import com.opensymphony.module.propertyset.PropertySet;

public interface PropertySetFactory
{
	PropertySet getPropertySet(Entity entity) throws EntityException;
}
