/*
 * Declares one facade for user management: creating, finding, saving and removing users and
 * groups, memberships, searches, deactivation, authentication, password changes and per-user
 * property sets. Collections come back as Pager objects and searches as SearchResult, and both are
 * iterated rather than indexed. Membership calls come in pairs: one takes loaded Group and User
 * objects and the other takes only names, so a caller need not fetch entities first. Only the
 * repository, search, removability and password methods declare the checked EntityException, so
 * the other methods can pass failures to callers only as unchecked exceptions.
 */
package bucket.user;

import com.atlassian.user.Entity;
import com.atlassian.user.EntityException;
import com.atlassian.user.Group;
import com.atlassian.user.User;
import com.atlassian.user.repository.RepositoryIdentifier;
import com.atlassian.user.search.SearchResult;
import com.atlassian.user.search.page.Pager;
import com.atlassian.user.search.query.Query;
import com.atlassian.user.search.query.QueryContext;
import com.opensymphony.module.propertyset.PropertySet;

import java.util.List;

/**
 * The user, group, membership, search, deactivation, password and property set operations.
 */
public interface UserAccessor
{
	RepositoryIdentifier getRepository(Entity entity) throws EntityException;
	User addUser(String username, String password, boolean enabled, String email, String fullname, String[] groups);
	User addUser(String username, String password, boolean enabled, String email, String fullname);
	Pager<String> getUserNames();
	Pager<User> getUsers();
	User getUser(String name);
	Pager<Group> getGroups();
	Group addGroup(String name);
	void removeGroup(Group group);
	void removeUser(User user);
	void saveUser(User user);
	SearchResult findUsers(Query query) throws EntityException;
	SearchResult findGroups(Query query) throws EntityException;
	SearchResult findUsers(Query query, QueryContext context) throws EntityException;
	SearchResult findGroups(Query query, QueryContext context) throws EntityException;
	SearchResult getUsersByEmail(String email);
	Group getGroup(String name);
	/**
	 * For a name that has no group, the tests expect a group with that exact name back, not the
	 * null that getGroup gives.
	 */
	Group getGroupCreateIfNecessary(String name);
	void deactivateUser(User user);
	void reactivateUser(User user);
	Pager<User> getUsersWithConfluenceAccess();
	boolean isLicensedToAddMoreUsers();
	boolean isUserRemovable(User user) throws EntityException;
	Group getDefaultGroup();
	Pager<Group> getGroups(User user);
	boolean hasMembership(Group group, User user);
	boolean hasMembership(String groupname, String username);
	void addMembership(Group group, User user);
	void addMembership(String groupname, String username);
	boolean removeMembership(Group group, User user);
	boolean removeMembership(String groupname, String username);
	PropertySet getPropertySet(User user);
	Pager<String> getMemberNames(Group group);
	Pager<String> getLocalMembers(Group group);
	Pager<String> getExternallMembers(Group group);
	User createUser(String username);
	Group createGroup(String groupname);
	boolean isDeactivated(User user);
	boolean isDeactivated(String username);
	boolean authenticate(String username, String password);
	void alterPassword(User user, String plainTextPassword) throws EntityException;
	List getDelegatingRepositories();
}
