// Stand-in for an unserved package: checks a user's password.
package com.atlassian.user.security.authentication;

import com.atlassian.user.EntityException;

public interface Authenticator
{
	boolean authenticate(String username, String password) throws EntityException;
}
