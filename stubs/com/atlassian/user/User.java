// Stand-in for an unserved package: a user.
package com.atlassian.user;

public interface User extends Entity
{
	String getFullName();

	String getEmail();

	boolean isEnabled();
}
