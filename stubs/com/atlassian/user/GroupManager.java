// Stand-in for an unserved package: the groups and memberships of a user store.
package com.atlassian.user;

import com.atlassian.user.repository.RepositoryIdentifier;
import com.atlassian.user.search.page.Pager;

public interface GroupManager
{
	Pager<Group> getGroups() throws EntityException;

	Pager<Group> getGroups(User user) throws EntityException;

	Group getGroup(String name) throws EntityException;

	Group createGroup(String name) throws EntityException;

	void removeGroup(Group group) throws EntityException;

	void addMembership(Group group, User user) throws EntityException;

	void removeMembership(Group group, User user) throws EntityException;

	boolean hasMembership(Group group, User user) throws EntityException;

	Pager<String> getMemberNames(Group group) throws EntityException;

	Pager<String> getLocalMemberNames(Group group) throws EntityException;

	Pager<String> getExternalMemberNames(Group group) throws EntityException;

	RepositoryIdentifier getRepository(Entity entity) throws EntityException;
}
