// Stand-in for an outside package that no registry serves: a user.
package com.atlassian.user;

public interface User extends Entity
{
	String getFullName();

	String getEmail();

	boolean isEnabled();
}
