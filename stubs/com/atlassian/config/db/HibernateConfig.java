// Stand-in for an unserved package: the application's Hibernate properties.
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
