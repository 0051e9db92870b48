// Stand-in for an unserved package: the users of a user store.
package com.atlassian.user;

import com.atlassian.user.repository.RepositoryIdentifier;
import com.atlassian.user.search.page.Pager;
import com.atlassian.user.security.password.Credential;

public interface UserManager
{
	Pager<User> getUsers() throws EntityException;

	Pager<String> getUserNames() throws EntityException;

	User getUser(String name) throws EntityException;

	User createUser(User template, Credential credential) throws EntityException;

	User createUser(String name) throws EntityException;

	void alterPassword(User user, String plainTextPassword) throws EntityException;

	void saveUser(User user) throws EntityException;

	void removeUser(User user) throws EntityException;

	boolean isReadOnly(User user) throws EntityException;

	RepositoryIdentifier getIdentifier();

	RepositoryIdentifier getRepository(Entity entity) throws EntityException;
}
