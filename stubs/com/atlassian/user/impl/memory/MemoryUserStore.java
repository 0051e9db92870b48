// Stand-in for an unserved package: a user-management configuration over in-memory repositories.
package com.atlassian.user.impl.memory;

import com.atlassian.user.Entity;
import com.atlassian.user.EntityException;
import com.atlassian.user.Group;
import com.atlassian.user.GroupManager;
import com.atlassian.user.User;
import com.atlassian.user.UserManager;
import com.atlassian.user.configuration.Configuration;
import com.atlassian.user.configuration.ConfigurationException;
import com.atlassian.user.configuration.DelegationAccessor;
import com.atlassian.user.impl.DefaultGroup;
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
import com.atlassian.user.search.query.GroupNameTermQuery;
import com.atlassian.user.search.query.Query;
import com.atlassian.user.security.authentication.Authenticator;
import com.atlassian.user.security.password.Credential;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.module.propertyset.memory.MemoryPropertySet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class MemoryUserStore implements Configuration, DelegationAccessor, UserManager, GroupManager, Authenticator,
		PropertySetFactory, EntityQueryParser
{
	private final List<Repository> repositories;
	private final Map<String, PropertySet> propertySets = new HashMap<String, PropertySet>();
	private boolean initialized;

	// A read-only repository stands for a directory whose users already exist: fill it with addUser.
	public static class Repository implements RepositoryIdentifier
	{
		private final String key;
		private final boolean readOnly;
		private final Map<String, User> users = new HashMap<String, User>();
		private final Map<String, String> passwords = new HashMap<String, String>();
		// The member names of each group that this repository holds.
		private final Map<String, Set<String>> members = new HashMap<String, Set<String>>();

		public Repository(String key, boolean readOnly)
		{
			this.key = key;
			this.readOnly = readOnly;
		}

		public String getKey()
		{
			return key;
		}

		public void addUser(User user, String password)
		{
			users.put(user.getName(), user);
			passwords.put(user.getName(), password);
		}
	}

	public MemoryUserStore(Repository... repositories)
	{
		this.repositories = Arrays.asList(repositories);
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	public void init() throws ConfigurationException
	{
		if (repositories.isEmpty())
		{
			throw new ConfigurationException("No repository is configured");
		}
		initialized = true;
	}

	public DelegationAccessor getDelegationAccessor()
	{
		return this;
	}

	public UserManager getUserManager()
	{
		return this;
	}

	public GroupManager getGroupManager()
	{
		return this;
	}

	public Authenticator getAuthenticator()
	{
		return this;
	}

	public PropertySetFactory getPropertySetFactory()
	{
		return this;
	}

	public EntityQueryParser getEntityQueryParser()
	{
		return this;
	}

	public RepositoryIdentifier getRepository(Entity entity)
	{
		for (Repository repository : repositories)
		{
			if (entity instanceof User ? repository.users.containsKey(entity.getName())
					: entity instanceof Group && repository.members.containsKey(entity.getName()))
			{
				return repository;
			}
		}
		return null;
	}

	private Repository holder(Entity entity, boolean toWrite) throws EntityException
	{
		Repository repository = (Repository) getRepository(entity);
		if (repository == null || toWrite && repository.readOnly)
		{
			throw new EntityException("No " + (toWrite ? "writable " : "") + "repository holds this entity");
		}
		return repository;
	}

	private Repository firstWritable(Entity entity) throws EntityException
	{
		if (getRepository(entity) != null)
		{
			throw new EntityException("[" + entity.getName() + "] exists");
		}
		for (Repository repository : repositories)
		{
			if (!repository.readOnly)
			{
				return repository;
			}
		}
		throw new EntityException("No repository is writable");
	}

	public RepositoryIdentifier getIdentifier()
	{
		return new DelegatingRepository(new ArrayList<RepositoryIdentifier>(repositories));
	}

	public Pager<String> getUserNames()
	{
		Set<String> names = new TreeSet<String>();
		for (Repository repository : repositories)
		{
			names.addAll(repository.users.keySet());
		}
		return new DefaultPager<String>(new ArrayList<String>(names));
	}

	public Pager<User> getUsers()
	{
		List<User> users = new ArrayList<User>();
		for (String name : getUserNames())
		{
			users.add(getUser(name));
		}
		return new DefaultPager<User>(users);
	}

	public User getUser(String name)
	{
		Repository repository = (Repository) getRepository(new DefaultUser(name, null, null, true));
		return repository == null ? null : repository.users.get(name);
	}

	public User createUser(User template, Credential credential) throws EntityException
	{
		firstWritable(template).addUser(template, credential.getPassword());
		return template;
	}

	public User createUser(String name) throws EntityException
	{
		return createUser(new DefaultUser(name, null, null, true), Credential.unencrypted(null));
	}

	public void alterPassword(User user, String plainTextPassword) throws EntityException
	{
		holder(user, true).passwords.put(user.getName(), plainTextPassword);
	}

	public void saveUser(User user) throws EntityException
	{
		holder(user, true).users.put(user.getName(), user);
	}

	public void removeUser(User user) throws EntityException
	{
		holder(user, true).users.remove(user.getName());
		for (Repository repository : repositories)
		{
			for (Set<String> members : repository.members.values())
			{
				members.remove(user.getName());
			}
		}
	}

	public boolean isReadOnly(User user) throws EntityException
	{
		return holder(user, false).readOnly;
	}

	public Pager<Group> getGroups()
	{
		return groupsWith(null);
	}

	public Pager<Group> getGroups(User user) throws EntityException
	{
		holder(user, false);
		return groupsWith(user.getName());
	}

	// The groups, sorted by name, that have this member, or all groups for null.
	private Pager<Group> groupsWith(String member)
	{
		Set<String> names = new TreeSet<String>();
		for (Repository repository : repositories)
		{
			for (Map.Entry<String, Set<String>> group : repository.members.entrySet())
			{
				if (member == null || group.getValue().contains(member))
				{
					names.add(group.getKey());
				}
			}
		}
		List<Group> groups = new ArrayList<Group>();
		for (String name : names)
		{
			groups.add(new DefaultGroup(name));
		}
		return new DefaultPager<Group>(groups);
	}

	public Group getGroup(String name)
	{
		Group group = new DefaultGroup(name);
		return getRepository(group) == null ? null : group;
	}

	public Group createGroup(String name) throws EntityException
	{
		Group group = new DefaultGroup(name);
		firstWritable(group).members.put(name, new TreeSet<String>());
		return group;
	}

	public void removeGroup(Group group) throws EntityException
	{
		holder(group, true).members.remove(group.getName());
	}

	public void addMembership(Group group, User user) throws EntityException
	{
		holder(user, false);
		holder(group, true).members.get(group.getName()).add(user.getName());
	}

	public void removeMembership(Group group, User user) throws EntityException
	{
		holder(user, false);
		holder(group, true).members.get(group.getName()).remove(user.getName());
	}

	public boolean hasMembership(Group group, User user) throws EntityException
	{
		holder(user, false);
		return holder(group, false).members.get(group.getName()).contains(user.getName());
	}

	public Pager<String> getMemberNames(Group group) throws EntityException
	{
		return members(group, null);
	}

	public Pager<String> getLocalMemberNames(Group group) throws EntityException
	{
		return members(group, true);
	}

	public Pager<String> getExternalMemberNames(Group group) throws EntityException
	{
		return members(group, false);
	}

	// The member names: all for null, else those that the group's own repository holds, or not.
	private Pager<String> members(Group group, Boolean local) throws EntityException
	{
		Repository repository = holder(group, false);
		List<String> names = new ArrayList<String>();
		for (String name : repository.members.get(group.getName()))
		{
			if (local == null || local == repository.users.containsKey(name))
			{
				names.add(name);
			}
		}
		return new DefaultPager<String>(names);
	}

	public boolean authenticate(String username, String password)
	{
		User user = getUser(username);
		Repository repository = (Repository) getRepository(user);
		return repository != null && user.isEnabled() && password != null
				&& password.equals(repository.passwords.get(username));
	}

	public PropertySet getPropertySet(Entity entity) throws EntityException
	{
		holder(entity, false);
		String key = (entity instanceof User ? "user:" : "group:") + entity.getName();
		if (!propertySets.containsKey(key))
		{
			PropertySet propertySet = new MemoryPropertySet()
			{
				// A flag that was never set reads as false.
				@Override
				public boolean getBoolean(String name)
				{
					return exists(name) && super.getBoolean(name);
				}
			};
			propertySet.init(null, null);
			propertySets.put(key, propertySet);
		}
		return propertySets.get(key);
	}

	public SearchResult findUsers(Query query) throws EntityException
	{
		if (!(query instanceof EmailTermQuery))
		{
			throw new EntityException("Unsupported query");
		}
		List<User> users = new ArrayList<User>();
		for (User user : getUsers())
		{
			if (((EmailTermQuery) query).getTerm().equalsIgnoreCase(user.getEmail()))
			{
				users.add(user);
			}
		}
		return new DefaultSearchResult(new DefaultPager<User>(users));
	}

	public SearchResult findGroups(Query query) throws EntityException
	{
		if (!(query instanceof GroupNameTermQuery))
		{
			throw new EntityException("Unsupported query");
		}
		List<Group> groups = new ArrayList<Group>();
		for (Group group : getGroups())
		{
			if (((GroupNameTermQuery) query).getTerm().equalsIgnoreCase(group.getName()))
			{
				groups.add(group);
			}
		}
		return new DefaultSearchResult(new DefaultPager<Group>(groups));
	}
}
