/*
 * Checks, through Example.sessionFactory, three things about the factory bean: it builds a working
 * SessionFactory from mapping resource names, HibernateConfig properties win over those passed to
 * setHibernateProperties, and a build leaves its mapping metadata in MetadataImplementorHolder.
 */
package bucket.core.persistence.hibernate;

import static org.junit.Assert.*;

import bucket.core.persistence.hibernate.schema.MetadataImplementorHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.hibernate.Session;
import org.junit.Test;

import example.Example;

public class ConfigurableLocalSessionFactoryBeanTest
{
	@Test
	public void buildsSessionFactoryFromMappingResources() throws Exception
	{
		try (Session session = Example.sessionFactory(new Properties()).openSession())
		{
			session.beginTransaction();
			// Note is saved as a plain Map under its entity name, and the query in the same
			// session reads it back without any commit.
			session.save("Note", new HashMap<String, Object>(Collections.singletonMap("text", "hello")));
			assertEquals("hello", ((Map) session.createQuery("from Note").uniqueResult()).get("text"));
		}
	}

	@Test
	public void keepsConfigPropertiesOverLaterConfiguredOnes() throws Exception
	{
		Properties configured = new Properties();
		configured.setProperty("hibernate.hbm2ddl.auto", "validate");
		// Example puts create in the HibernateConfig and validate here, so the built factory must
		// still report create.
		assertEquals("create", Example.sessionFactory(configured).getProperties().get("hibernate.hbm2ddl.auto"));
	}

	@Test
	public void holderRecordsMetadataOfBuiltFactory() throws Exception
	{
		Example.sessionFactory(new Properties());
		assertNotNull(MetadataImplementorHolder.getMetadataImplementor().getEntityBinding("Note"));
	}
}
