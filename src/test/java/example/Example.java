/*
 * Runs the user accessor and the Hibernate session factory the way a caller would and prints each
 * result on a labelled line. It first builds users, groups and memberships over two in-memory
 * repositories, then searches, deactivates, authenticates and reads property sets. It ends by
 * saving and querying a Note through a factory built by sessionFactory. The shown method turns
 * entities, repositories and pagers into names, keys and lists so that the output can be read.
 */
package example;

import bucket.core.persistence.hibernate.ConfigurableLocalSessionFactoryBean;
import bucket.core.persistence.hibernate.MappingResources;
import bucket.core.persistence.hibernate.schema.MetadataImplementorHolder;
import bucket.user.DefaultUserAccessor;
import bucket.user.UserAccessor;
import com.atlassian.config.db.HibernateConfig;
import com.atlassian.user.Entity;
import com.atlassian.user.Group;
import com.atlassian.user.User;
import com.atlassian.user.impl.DefaultUser;
import com.atlassian.user.impl.memory.MemoryUserStore;
import com.atlassian.user.repository.RepositoryIdentifier;
import com.atlassian.user.search.query.EmailTermQuery;
import com.atlassian.user.search.query.GroupNameTermQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Calls the library's jobs the way a caller does, and prints what comes back.
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		MemoryUserStore.Repository directory = new MemoryUserStore.Repository("directory", true);
		directory.addUser(new DefaultUser("carol", "Carol Reed", "carol@example.com", true), "cherry");
		DefaultUserAccessor defaultUserAccessor = new DefaultUserAccessor();
		// The layout matches the tests: a writable local repository first, then a read-only
		// directory that already holds carol.
		defaultUserAccessor.setAtlassianUserConfiguration(new MemoryUserStore(new MemoryUserStore.Repository("local", false), directory));
		UserAccessor users = defaultUserAccessor;

		User alice = users.addUser("Alice", "apple", true, "alice@example.com", "Alice Smith", new String[] { "users", "Admins" });
		User bob = users.addUser("bob", "banana", true, "bob@example.com", "Bob Jones");
		// Replaces the stored bob, so the full name printed below is Robert Jones, while the
		// variable bob still refers to the first object.
		users.saveUser(new DefaultUser("bob", "Robert Jones", "bob@example.com", true));
		users.removeUser(users.createUser("dave"));
		print("users", users.getUsers(), users.getUserNames(), users.getUser("bob").getFullName());

		Group editors = users.addGroup("Editors");
		Group readers = users.getGroupCreateIfNecessary("readers");
		users.removeGroup(users.createGroup("guests"));
		print("groups", users.getGroups(), users.getDefaultGroup(), users.getGroup("Admins"));
		users.addMembership(readers, bob);
		// The lower-case name matches the group that addGroup stored as editors, and carol joins
		// it from the read-only directory.
		users.addMembership("editors", "carol");
		users.addMembership(editors, alice);
		// Arguments are evaluated left to right, so this prints true, true and false, then alice's
		// groups Admins, editors and users.
		print("memberships", users.hasMembership(readers, bob), users.removeMembership("readers", "bob"), users.hasMembership("readers", "bob"),
				users.getGroups(alice));
		// The members of editors are alice and carol; alice counts as local because local holds
		// the group, and carol counts as external.
		print("members", users.getMemberNames(editors), users.getLocalMembers(editors), users.getExternallMembers(editors));
		print("found", users.findUsers(new EmailTermQuery("ALICE@example.com")).pager(), users.findGroups(new GroupNameTermQuery("EDITORS"), null).pager(),
				users.getUsersByEmail("carol@example.com").pager());

		users.deactivateUser(bob);
		print("deactivated, active", users.isDeactivated(bob), users.getUsersWithConfluenceAccess());
		users.reactivateUser(bob);
		print("reactivated", !users.isDeactivated("bob"));
		// Read before alterPassword, so the line below prints true, false, true.
		boolean before = users.authenticate("alice", "apple");
		users.alterPassword(alice, "pear");
		print("apple, then apple, pear", before, users.authenticate("alice", "apple"), users.authenticate("alice", "pear"));
		users.getPropertySet(alice).setString("theme", "dark");
		print("theme", users.getPropertySet(alice).getString("theme"));
		User carol = users.getUser("carol");
		// shown prints both repositories as their keys, local and directory, and prints the
		// delegating list as the same two keys.
		print("repositories", users.getRepository(alice), users.getRepository(carol), users.getDelegatingRepositories());
		print("removable, licensed", users.isUserRemovable(alice), users.isUserRemovable(carol), users.isLicensedToAddMoreUsers());

		// The transaction is never committed, yet the query sees the Note because it runs in the
		// same session.
		try (Session session = sessionFactory(new Properties()).openSession())
		{
			session.beginTransaction();
			session.save("Note", new HashMap<String, Object>(Collections.singletonMap("text", "hello")));
			print("notes", session.createQuery("from Note").list());
		}
		print("entities", MetadataImplementorHolder.getMetadataImplementor().getImports().keySet());
	}

	// The example's mapping on H2 in memory; the configured properties are set after the HibernateConfig.
	public static SessionFactory sessionFactory(Properties configured) throws Exception
	{
		Properties fromConfig = new Properties();
		fromConfig.setProperty("hibernate.connection.url", "jdbc:h2:mem:example");
		fromConfig.setProperty("hibernate.hbm2ddl.auto", "create");
		ConfigurableLocalSessionFactoryBean factory = new ConfigurableLocalSessionFactoryBean();
		factory.setHibernateConfig(new HibernateConfig(fromConfig));
		factory.setHibernateProperties(configured);
		MappingResources mappings = new MappingResources();
		mappings.setMappings(Collections.singletonList("example/Note.hbm.xml"));
		factory.setMappingResources(mappings);
		factory.afterPropertiesSet();
		return factory.getObject();
	}

	private static void print(String label, Object... values)
	{
		System.out.println(label + ": " + shown(Arrays.asList(values)));
	}

	// Names for entities, keys for repositories, lists for pagers.
	public static Object shown(Object value)
	{
		// Recurses, so pagers nested in the printed list become lists too; for example, true and a
		// pager of two users show as [true, [alice, bob]].
		if (value instanceof Iterable)
		{
			List<Object> items = new ArrayList<Object>();
			for (Object item : (Iterable<?>) value)
			{
				items.add(shown(item));
			}
			return items;
		}
		// Any other value, such as a String, a Boolean or a Note map, prints through its own
		// toString.
		return value instanceof Entity ? ((Entity) value).getName()
				: value instanceof RepositoryIdentifier ? ((RepositoryIdentifier) value).getKey() : value;
	}
}
