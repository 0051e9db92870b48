/*
 * Puts the UserAccessor methods in front of an atlassian-user Configuration and reaches the user,
 * group, authenticator, property-set and query services through its delegation accessor. Each
 * service getter first calls checkConfiguration, which initialises the configuration lazily, so
 * setAtlassianUserConfiguration must be called before any other method. Checked EntityExceptions
 * are handled in one of two ways. Most add, remove and save methods rethrow them as
 * InfrastructureException, while most lookups log them and return null, false or an empty result.
 * Deactivation is stored as a boolean in the user's property set.
 */
package bucket.user;

import com.atlassian.core.exception.InfrastructureException;
import com.atlassian.user.Entity;
import com.atlassian.user.EntityException;
import com.atlassian.user.Group;
import com.atlassian.user.GroupManager;
import com.atlassian.user.User;
import com.atlassian.user.UserManager;
import com.atlassian.user.configuration.Configuration;
import com.atlassian.user.configuration.ConfigurationException;
import com.atlassian.user.impl.DefaultUser;
import com.atlassian.user.impl.delegation.repository.DelegatingRepository;
import com.atlassian.user.properties.PropertySetFactory;
import com.atlassian.user.repository.RepositoryIdentifier;
import com.atlassian.user.search.DefaultSearchResult;
import com.atlassian.user.search.SearchResult;
import com.atlassian.user.search.page.DefaultPager;
import com.atlassian.user.search.page.Pager;
import com.atlassian.user.search.query.EmailTermQuery;
import com.atlassian.user.search.query.EntityQueryParser;
import com.atlassian.user.search.query.Query;
import com.atlassian.user.search.query.QueryContext;
import com.atlassian.user.security.authentication.Authenticator;
import com.atlassian.user.security.password.Credential;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.util.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class DefaultUserAccessor implements UserAccessor
{
	private static final Logger log = Logger.getLogger(DefaultUserAccessor.class);
	private Configuration atlassianUserConfiguration;

	/**
	 * Users go to the user manager and groups to the group manager. Any other entity, including
	 * null, leaves the identifier null, which is logged and returned rather than thrown.
	 */
	public RepositoryIdentifier getRepository(Entity entity) throws EntityException
	{
		RepositoryIdentifier identifier = null;

		if (entity instanceof User)
		{
			identifier = getUserManager().getRepository(entity);
		} else if (entity instanceof Group)
		{
			identifier = getGroupManager().getRepository(entity);
		}

		if (identifier == null)
		{
			log.error("Could not identify repository for externalEntity: ["
					+ (entity == null ? "null" : entity.getName()) + "]");
		}

		return identifier;
	}

	/**
	 * Cached by getDefaultGroup after the first lookup that is not null. A null lookup is not
	 * cached, so the next call retries it.
	 */
	public Group defaultGroup;

	public final String DEFAULT_GROUP_NAME = "users";

	/**
	 * Creates the user, then adds it to each named group, creating missing groups on the way, and
	 * saves the user last. A null array adds no memberships. Group names reach
	 * getGroupCreateIfNecessary unchanged, unlike addGroup, which lowercases them.
	 */
	public User addUser(String username, String password, boolean enabled, String email, String fullname, String[] groups)
	{

		try
		{
			User user = addUser(username, password, enabled, email, fullname);
			if (groups != null)
			{
				for (String groupName : groups)
				{
					Group group = getGroupCreateIfNecessary(groupName);
					getGroupManager().addMembership(group, user);
				}
			}
			getUserManager().saveUser(user);
			return user;
		} catch (EntityException e)
		{
			throw new InfrastructureException(e);
		}
	}


	public User addUser(String username, String password, boolean enabled, String email, String fullname)
	{
		try
		{
			// The username is lowercased, so "Alice" is created as "alice". The password is handed
			// to the user manager as an unencrypted credential.
			DefaultUser userTemplate = new DefaultUser(username.toLowerCase(), fullname, email, enabled);

			return getUserManager().createUser(userTemplate, Credential.unencrypted(password));
		} catch (EntityException e)
		{
			throw new InfrastructureException(e);
		}
	}

	/**
	 * Returns null, not an empty pager, when the manager throws, so callers must check for null.
	 */
	public Pager<String> getUserNames()
	{
		Pager<String> pager = null;
		try
		{
			pager = getUserManager().getUserNames();
		} catch (EntityException e)
		{
			log.error(e.getMessage(), e);
		}
		return pager;
	}

	public Pager<User> getUsers()
	{
		Pager<User> pager = null;
		try
		{
			pager = getUserManager().getUsers();
		} catch (EntityException e)
		{
			log.error("Error in getUsers():" + e.getMessage(), e);
		}
		return pager;
	}

	public User getUser(String name)
	{
		// Names that TextUtils.stringSet rejects, such as null, return null without calling the
		// manager.
		if (!TextUtils.stringSet(name))
		{
			return null;
		}

		User user = null;
		try
		{
			user = getUserManager().getUser(name);
		} catch (EntityException e)
		{
			// The lowercased retry happens only when the exact-case lookup throws. A lookup that
			// returns null is not retried, so null can mean a missing user or two failed lookups.
			try
			{
				user = getUserManager().getUser(name.toLowerCase());
			} catch (EntityException e1)
			{
				log.error("Error in getUser():" + e1.getMessage(), e1);
			}
		}
		return user;
	}

	public Pager<Group> getGroups()
	{
		Pager<Group> pager = null;
		try
		{
			pager = getGroupManager().getGroups();
		} catch (EntityException e)
		{
			log.error("Error in getGroups():" + e.getMessage(), e);
		}
		return pager;
	}

	public Group addGroup(String name)
	{
		if (!TextUtils.stringSet(name))
		{
			throw new IllegalArgumentException("Invalid group name specified.");
		}

		try
		{
			// Lowercased here, the same way addUser treats usernames.
			return getGroupManager().createGroup(name.toLowerCase());
		} catch (EntityException e)
		{
			throw new InfrastructureException(e);
		}
	}

	public void removeGroup(Group group)
	{
		try
		{
			getGroupManager().removeGroup(group);
		} catch (EntityException e)
		{
			throw new InfrastructureException(e);
		}
	}

	public void removeUser(User user)
	{
		try
		{
			getUserManager().removeUser(user);
		} catch (EntityException e)
		{
			throw new InfrastructureException(e);
		}
	}

	public void saveUser(User user)
	{
		try
		{
			getUserManager().saveUser(user);
		} catch (EntityException e)
		{
			throw new InfrastructureException(e);
		}
	}

	public SearchResult findUsers(Query query) throws EntityException
	{
		return getEntityQueryParser().findUsers(query);
	}

	public SearchResult findGroups(Query query) throws EntityException
	{
		return getEntityQueryParser().findGroups(query);
	}

	public SearchResult findUsers(Query query, QueryContext context) throws EntityException
	{
		return getEntityQueryParser().findUsers(query);
	}

	public SearchResult findGroups(Query query, QueryContext context) throws EntityException
	{
		return getEntityQueryParser().findGroups(query);
	}


	/**
	 * A blank email gives an empty DefaultSearchResult. A query failure is logged without its
	 * stack trace and gives null instead.
	 */
	public SearchResult getUsersByEmail(String email)
	{
		if (!TextUtils.stringSet(email))
		{
			return new DefaultSearchResult();
		}

		SearchResult results = null;
		Query emailQuery = new EmailTermQuery(email);
		try
		{
			results = getEntityQueryParser().findUsers(emailQuery);
		} catch (EntityException e)
		{
			log.error(e.getMessage());
		}
		return results;
	}

	public Group getGroup(String name)
	{
		if (!TextUtils.stringSet(name))
		{
			return null;
		}

		Group group = null;
		try
		{
			group = getGroupManager().getGroup(name);
		} catch (EntityException e)
		{
			log.error(e.getMessage());
		}
		return group;
	}

	/**
	 * Looks up the exact name and creates the group only if it is absent, without lowercasing. A
	 * manager failure is both logged and rethrown as InfrastructureException.
	 */
	public Group getGroupCreateIfNecessary(String name)
	{
		if (!TextUtils.stringSet(name))
		{
			throw new IllegalArgumentException("Invalid group name specified");
		}

		try
		{
			Group group = getGroupManager().getGroup(name);
			if (group == null)
			{
				group = getGroupManager().createGroup(name);
			}
			return group;
		} catch (EntityException e)
		{
			log.error("Failed to retrieve or create group: " + name, e);
			throw new InfrastructureException("Failed to retrieve or create group: " + name, e);
		}
	}

	/**
	 * Visits every group and asks the manager to remove the user from each, whether or not the
	 * user is a member. The first failure ends the walk and is rethrown.
	 */
	protected void removeUserFromAllGroups(User user)
	{
		try
		{
			Iterator iter = getGroupManager().getGroups().iterator();
			while (iter.hasNext())
			{
				getGroupManager().removeMembership((Group) iter.next(), user);
			}
		} catch (EntityException e)
		{
			throw new InfrastructureException(e);
		}
	}

	/**
	 * Sets only a boolean flag in the user's property set; reactivateUser clears the same key and
	 * isDeactivated reads it.
	 */
	public void deactivateUser(User user)
	{
		PropertySet ps = null;
		try
		{
			ps = getPropertySetFactory().getPropertySet(user);
			ps.setBoolean("confluence.user.deactivated", true);
		} catch (EntityException e)
		{
			throw new InfrastructureException(e);
		}
	}

	public void reactivateUser(User user)
	{
		PropertySet ps = null;
		try
		{
			ps = getPropertySetFactory().getPropertySet(user);
			ps.setBoolean("confluence.user.deactivated", false);
		} catch (EntityException e)
		{
			throw new InfrastructureException(e);
		}
	}

	public Pager<User> getUsersWithConfluenceAccess()
	{
		Pager<User> pager = getUsers();
		List<User> activeUsers = new ArrayList<User>();

		while (pager.iterator().hasNext())
		{
			User user = pager.iterator().next();

			PropertySet ps = null;
			try
			{
				ps = getPropertySetFactory().getPropertySet(user);
				// Only users whose flag reads false are kept. If a user's property set cannot be
				// read, the error is logged and the user is left out.
				if (!ps.getBoolean("confluence.user.deactivated"))
				{
					activeUsers.add(user);
				}
			} catch (EntityException e)
			{
				log.error(e.getMessage());
			}

		}

		return new DefaultPager(activeUsers);
	}

	public boolean isLicensedToAddMoreUsers()
	{
		return true;
	}

	public boolean isUserRemovable(User user) throws EntityException
	{
		return !getUserManager().isReadOnly(user);
	}

	// Group operations

	public Group getDefaultGroup()
	{
		if (defaultGroup == null)
		{
			defaultGroup = getGroup(DEFAULT_GROUP_NAME);
		}

		return defaultGroup;
	}

	/**
	 * A failure gives an empty pager here rather than null.
	 */
	public Pager<Group> getGroups(User user)
	{
		Pager<Group> pager;
		try
		{
			pager = getGroupManager().getGroups(user);
		} catch (EntityException e)
		{
			log.error(e.getMessage(), e);
			pager = DefaultPager.<Group> emptyPager();
		}

		return pager;
	}

	public boolean hasMembership(Group group, User user)
	{
		// Null arguments and manager failures both report no membership.
		if (group == null || user == null)
		{
			return false;
		}
		boolean result = false;

		try
		{
			result = getGroupManager().hasMembership(group, user);
		} catch (EntityException e)
		{
			log.error(e.getMessage(), e);
		}

		return result;
	}

	/**
	 * An unknown group or blank username gives false, and an unknown user throws
	 * IllegalArgumentException. A manager failure during the lookups is logged and gives false.
	 */
	public boolean hasMembership(String groupname, String username)
	{
		try
		{
			Group group = getGroupManager().getGroup(groupname);
			if (group == null || !TextUtils.stringSet(username))
			{
				return false;
			} else
			{
				User user = getUserManager().getUser(username);
				if (user != null)
				{
					return hasMembership(group, user);
				} else
				{
					throw new IllegalArgumentException("No such user: [" + username + "]");
				}
			}
		} catch (EntityException e)
		{
			log.error(e.getMessage());
		}
		return false;
	}

	public void addMembership(Group group, User user)
	{
		try
		{
			getGroupManager().addMembership(group, user);
		} catch (EntityException e)
		{
			throw new InfrastructureException(e);
		}
	}

	/**
	 * A lookup failure is only logged and nothing is added. A failure inside the add itself is
	 * rethrown as InfrastructureException by addMembership(Group, User).
	 */
	public void addMembership(String groupname, String username)
	{
		try
		{
			Group group = getGroupManager().getGroup(groupname);
			User user = getUserManager().getUser(username);
			this.addMembership(group, user);
		} catch (EntityException e)
		{
			log.error(e);
		}
	}

	/**
	 * Returns false only when the manager throws; otherwise it returns true, even if the user was
	 * not a member.
	 */
	public boolean removeMembership(Group group, User user)
	{
		try
		{
			getGroupManager().removeMembership(group, user);
		} catch (EntityException e)
		{
			log.error(e);
			return false;
		}
		return true;
	}

	public boolean removeMembership(String groupname, String username)
	{
		Group group = getGroup(groupname);
		User user = getUser(username);

		// False when the group or user cannot be found. Otherwise the result of
		// removeMembership(Group, User) is returned, which is false when the manager throws.
		if (group != null && user != null)
		{
			return removeMembership(group, user);
		} else
		{
			return false;
		}
	}

	/**
	 * A null user gives null without a lookup, and a factory failure is logged and also gives
	 * null.
	 */
	public PropertySet getPropertySet(User user)
	{
		if (user == null)
		{
			return null;
		}
		PropertySet ps = null;
		try
		{
			ps = getPropertySetFactory().getPropertySet(user);
		} catch (EntityException e)
		{
			log.error(e.getMessage(), e);
		}

		return ps;
	}

	/**
	 * Rejects a null group before calling the manager, and gives null if the manager throws.
	 */
	public Pager<String> getMemberNames(Group group)
	{
		Pager<String> pager = null;

		if (group == null)
		{
			throw new IllegalArgumentException("There are no members in a null group");
		}

		try
		{
			pager = getGroupManager().getMemberNames(group);
		} catch (EntityException e)
		{
			log.error(e);
		}
		return pager;
	}

    /**
     * Gives null when the manager throws.
     */
    public Pager<String> getLocalMembers(Group group) {
        Pager<String> pager = null;

        try {
            pager = getGroupManager().getLocalMemberNames(group);
        } catch (EntityException e)
		{
			log.error(e);
        }

        return pager;
    }

    public Pager<String> getExternallMembers(Group group) {
        Pager<String> pager = null;

        try {
            pager = getGroupManager().getExternalMemberNames(group);
        } catch (EntityException e)
		{
			log.error(e);
        }

        return pager;
    }

	/**
	 * Passes the name to the manager as given, without the lowercasing that addUser applies. A
	 * failure is logged and gives null.
	 */
	@Override
	public User createUser( String username )
	{
        User user = null ;

        try
		{
            user = getUserManager().createUser(username);
        }
		catch (EntityException e)
		{
			log.error(e.getMessage(), e);
		}

		return user;
	}


	@Override
	public Group createGroup( String groupname )
	{
        Group group = null ;

        try
		{
            group = getGroupManager().createGroup( groupname );
        }
		catch (EntityException e)
		{
			log.error(e.getMessage(), e);
		}

		return group;
	}


	/**
	 * Reads the flag written by deactivateUser. A null user or a property-set failure reads as not
	 * deactivated.
	 */
	public boolean isDeactivated(User user)
	{
		if (user == null)
		{
			return false;
        }

		boolean result = false;

		try
		{
			result = getPropertySetFactory().getPropertySet(user).getBoolean("confluence.user.deactivated");
		} catch (EntityException e)
		{
			log.error(e.getMessage(), e);
        }

		return result;
    }

	/**
	 * The user is found through getUser, so its case fallback applies, and an unknown user counts
	 * as not deactivated.
	 */
	public boolean isDeactivated(String username)
	{
		User user = getUser(username);
		if (user != null)
		{
			return isDeactivated(user);
		} else
		{
			return false;
		}
	}


	//Operations to authenticators

	public boolean authenticate(String username, String password)
	{
		// Authenticator failures are logged and count as a failed login.
		boolean result = false;

		try
		{
			result = getAuthenticator().authenticate(username, password);
		} catch (EntityException e)
		{
			log.error(e.getMessage(), e);
		}

		return result;
	}

	public void alterPassword(User user, String plainTextPassword) throws EntityException
	{

		getUserManager().alterPassword(user, plainTextPassword);
	}

	/**
	 * Returns the repositories behind a delegating user-manager identifier, or null for any other
	 * kind of identifier.
	 */
	public List getDelegatingRepositories()
	{
		RepositoryIdentifier repo = this.getUserManager().getIdentifier();
		if (repo instanceof DelegatingRepository)
		{
			return ((DelegatingRepository) repo).getRepositories();
		} else
		{
			return null;
		}
	}


	protected UserManager getUserManager()
	{
		// Each manager accessor initialises the configuration on first use. If init fails, it
		// throws InfrastructureException.
		checkConfiguration();
		return atlassianUserConfiguration.getDelegationAccessor().getUserManager();
	}

	protected GroupManager getGroupManager()
	{
		checkConfiguration();
		return atlassianUserConfiguration.getDelegationAccessor().getGroupManager();
	}

	protected Authenticator getAuthenticator()
	{
		checkConfiguration();
		return atlassianUserConfiguration.getDelegationAccessor().getAuthenticator();
	}

	protected PropertySetFactory getPropertySetFactory()
	{
		checkConfiguration();
		return atlassianUserConfiguration.getDelegationAccessor().getPropertySetFactory();
	}
	
	protected EntityQueryParser getEntityQueryParser() {
		checkConfiguration();
		return atlassianUserConfiguration.getDelegationAccessor().getEntityQueryParser();
	}

	/**
	 * Asks isInitialized on every call, so a failed init is retried on the next access.
	 * ConfigurationException is wrapped as InfrastructureException.
	 */
	protected void checkConfiguration()
	{

		if (!atlassianUserConfiguration.isInitialized())
		{
			try
			{
				atlassianUserConfiguration.init();
			} catch (ConfigurationException e)
			{
				throw new InfrastructureException(e);
			}
		}

	}

	public void setAtlassianUserConfiguration(Configuration atlassianUserConfiguration)
	{
		this.atlassianUserConfiguration = atlassianUserConfiguration;
	}
}
