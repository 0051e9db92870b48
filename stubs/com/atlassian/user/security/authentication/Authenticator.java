// Stand-in for an outside package that no registry serves: checks a user's password.
package com.atlassian.user.security.authentication;

import com.atlassian.user.EntityException;

public interface Authenticator
{
	boolean authenticate(String username, String password) throws EntityException;
}
