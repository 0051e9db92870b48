/*
 * Copies Hibernate properties from a HibernateConfig into Spring's Hibernate 5 session factory
 * bean and makes them win over properties given through setHibernateProperties, whichever setter
 * runs first. It also selects the legacy hbm implicit naming strategy.
 */
package bucket.core.persistence.hibernate;

import com.atlassian.config.db.HibernateConfig;

import java.util.Properties;

import org.hibernate.boot.model.naming.ImplicitNamingStrategyLegacyHbmImpl;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;

/**
 * A custom LocalSessionFactoryBean that allows the 'new-style' HibernateConfig to configure Hibernate.
 */
public class ConfigurableLocalSessionFactoryBean extends LocalSessionFactoryBean
{
    private Properties hibernatePropertiesFromConfig;

    public void setHibernateConfig(final HibernateConfig hibernateConfig)
	{
        this.hibernatePropertiesFromConfig = hibernateConfig.getHibernateProperties();
        // Merging into the current set covers the case where setHibernateProperties ran earlier;
        // the stored copy covers a later call.
        getHibernateProperties().putAll(hibernatePropertiesFromConfig);
        setImplicitNamingStrategy(ImplicitNamingStrategyLegacyHbmImpl.INSTANCE);
    }

    @Override
    public void setHibernateProperties(Properties hibernateProperties)
	{
        super.setHibernateProperties(hibernateProperties);
        // properties from HibernateConfig should always override configured properties
        if (hibernatePropertiesFromConfig != null)
		{
            getHibernateProperties().putAll(hibernatePropertiesFromConfig);
        }
    }

	public void setMappingResources(final MappingResources mappingResources) {
		// Turns the mapping holder into the array form that the parent setter takes.
		setMappingResources(mappingResources.getMappingsAsArray());
	}
}
