/*
 * Drives DefaultUserAccessor through the UserAccessor interface over an in-memory store with a
 * writable local repository and a read-only directory repository. Every test starts from the state
 * that setUp builds: alice in local as a member of Admins, and carol only in the directory. The
 * expectations fix name handling, sorted listings, the split between local and external members,
 * and which failures come out as IllegalArgumentException or InfrastructureException.
 */
package bucket.user;

import static example.Example.shown;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.atlassian.core.exception.InfrastructureException;
import com.atlassian.user.EntityException;
import com.atlassian.user.Group;
import com.atlassian.user.User;
import com.atlassian.user.impl.DefaultUser;
import com.atlassian.user.impl.memory.MemoryUserStore;
import com.atlassian.user.search.query.EmailTermQuery;
import com.atlassian.user.search.query.GroupNameTermQuery;

import org.junit.Before;
import org.junit.Test;

public class DefaultUserAccessorTest
{
	private final DefaultUserAccessor accessor = new DefaultUserAccessor();
	/**
	 * Most tests use this interface view; accessor stays for setAtlassianUserConfiguration and
	 * removeUserFromAllGroups, which UserAccessor does not declare.
	 */
	private final UserAccessor users = accessor;
	private final User carol = new DefaultUser("carol", "Carol", "carol@example.com", true);
	private User alice;

	@Before
	public void setUp()
	{
		MemoryUserStore.Repository directory = new MemoryUserStore.Repository("directory", true);
		directory.addUser(carol, "cherry");
		// Repository order matters: the store looks up entities in list order and puts new users
		// and groups into the first writable repository, which is local.
		accessor.setAtlassianUserConfiguration(new MemoryUserStore(new MemoryUserStore.Repository("local", false), directory));
		// The name is given as Alice but looked up as alice later, so the accessor is expected to
		// lower-case user names, while Admins keeps its case.
		alice = users.addUser("Alice", "apple", true, "alice@example.com", "Alice", new String[] { "Admins" });
	}

	@Test
	public void addsAndLooksUpUsers()
	{
		users.addUser("bob", "banana", true, "bob@example.com", "Bob");
		users.createUser("dave");
		assertEquals(asList("alice", "bob", "carol", "dave"), shown(users.getUsers()));
		assertEquals(asList("alice", "bob", "carol", "dave"), shown(users.getUserNames()));
		assertEquals(asList("Admins"), shown(users.getGroups(users.getUser("alice"))));
		assertTrue(users.isLicensedToAddMoreUsers());
	}

	@Test
	public void savesAndRemovesUsers()
	{
		users.saveUser(new DefaultUser("alice", "Alice Jones", "alice@example.com", true));
		assertEquals("Alice Jones", users.getUser("alice").getFullName());
		users.removeUser(alice);
		assertNull(users.getUser("alice"));
		assertEquals(asList(), shown(users.getMemberNames(users.getGroup("Admins"))));
	}

	@Test
	public void managesGroups()
	{
		assertNull(users.getDefaultGroup());
		assertEquals("editors", users.addGroup("Editors").getName());
		users.createGroup("users");
		assertEquals("Readers", users.getGroupCreateIfNecessary("Readers").getName());
		users.removeGroup(users.getGroup("editors"));
		// addGroup stored editors in lower case, and that group was then removed;
		// getGroupCreateIfNecessary kept Readers. String ordering puts capitals before lower case,
		// which gives Admins, Readers, users.
		assertEquals(asList("Admins", "Readers", "users"), shown(users.getGroups()));
		assertEquals("users", users.getDefaultGroup().getName());
	}

	@Test
	public void managesMemberships()
	{
		Group admins = users.getGroup("Admins");
		// carol lives in the read-only directory yet can join Admins, because the store needs only
		// the group's repository to be writable.
		users.addMembership("Admins", "carol");
		assertTrue(users.hasMembership(admins, carol));
		assertEquals(asList("alice", "carol"), shown(users.getMemberNames(admins)));
		// Local members are those held by the group's own repository: alice is in local like
		// Admins, while carol is in directory and so counts as external.
		assertEquals(asList("alice"), shown(users.getLocalMembers(admins)));
		assertEquals(asList("carol"), shown(users.getExternallMembers(admins)));
		assertTrue(users.removeMembership("Admins", "carol"));
		assertFalse(users.hasMembership("Admins", "carol"));
		users.addMembership(users.addGroup("readers"), alice);
		accessor.removeUserFromAllGroups(alice);
		assertEquals(asList(), shown(users.getGroups(alice)));
	}

	@Test
	public void findsUsersAndGroups() throws EntityException
	{
		// Matching on email and on group name ignores case, a null QueryContext is accepted, and
		// an empty email finds nobody instead of failing.
		assertEquals(asList("alice"), shown(users.findUsers(new EmailTermQuery("ALICE@example.com")).pager()));
		assertEquals(asList("carol"), shown(users.findUsers(new EmailTermQuery("carol@example.com"), null).pager()));
		assertEquals(asList("Admins"), shown(users.findGroups(new GroupNameTermQuery("admins")).pager()));
		assertEquals(asList("Admins"), shown(users.findGroups(new GroupNameTermQuery("ADMINS"), null).pager()));
		assertEquals(asList("carol"), shown(users.getUsersByEmail("carol@example.com").pager()));
		assertEquals(asList(), shown(users.getUsersByEmail("").pager()));
	}

	@Test
	public void deactivatesAndReactivatesUsers()
	{
		// A directory user can be deactivated even though its repository is read-only, and
		// afterwards carol drops out of the users with access.
		users.deactivateUser(carol);
		assertTrue(users.isDeactivated("carol"));
		assertEquals(asList("alice"), shown(users.getUsersWithConfluenceAccess()));
		users.reactivateUser(carol);
		assertFalse(users.isDeactivated(carol));
	}

	@Test
	public void authenticatesAndAltersPasswords() throws EntityException
	{
		assertTrue(users.authenticate("carol", "cherry"));
		users.alterPassword(alice, "pear");
		assertFalse(users.authenticate("alice", "apple"));
		assertTrue(users.authenticate("alice", "pear"));
	}

	@Test
	public void keepsPropertySets()
	{
		users.getPropertySet(alice).setString("theme", "dark");
		// A fresh lookup of alice reaches the same property set, so property sets are kept by name
		// rather than by object.
		assertEquals("dark", users.getPropertySet(users.getUser("alice")).getString("theme"));
	}

	@Test
	public void identifiesRepositories() throws EntityException
	{
		assertEquals("directory", users.getRepository(carol).getKey());
		assertEquals(asList("local", "directory"), shown(users.getDelegatingRepositories()));
		assertTrue(users.isUserRemovable(alice));
		assertFalse(users.isUserRemovable(carol));
	}

	@Test(expected = IllegalArgumentException.class)
	public void rejectsBlankNames()
	{
		assertNull(users.getUser(""));
		users.addGroup("");
	}

	@Test(expected = InfrastructureException.class)
	public void refusesDuplicateUser()
	{
		// carol already exists in the directory and the store refuses the duplicate; the accessor
		// is expected to turn that refusal into the unchecked InfrastructureException.
		users.addUser("carol", "x", true, "c@example.com", "Carol");
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesMembershipOfUnknownUser()
	{
		users.hasMembership("Admins", "nobody");
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesMembersOfNullGroup()
	{
		users.getMemberNames(null);
	}

	@Test(expected = InfrastructureException.class)
	public void leavesReadOnlyUsersAlone()
	{
		users.removeUser(carol);
	}
}
