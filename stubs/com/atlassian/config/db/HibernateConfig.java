// Stand-in for an outside package that no registry serves: the Hibernate properties of the application's configuration.
package com.atlassian.config.db;

import java.util.Properties;

public class HibernateConfig
{
	private final Properties hibernateProperties;

	public HibernateConfig(Properties hibernateProperties)
	{
		this.hibernateProperties = hibernateProperties;
	}

	public Properties getHibernateProperties()
	{
		return hibernateProperties;
	}
}
