/*
 * Captures the Hibernate boot metadata when Hibernate asks this factory for a session factory
 * builder. It keeps that metadata in a static reference so other code can read it later.
 */
package bucket.core.persistence.hibernate.schema;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.hibernate.boot.SessionFactoryBuilder;
import org.hibernate.boot.spi.MetadataImplementor;
import org.hibernate.boot.spi.SessionFactoryBuilderFactory;
import org.hibernate.boot.spi.SessionFactoryBuilderImplementor;

public class MetadataImplementorHolder implements SessionFactoryBuilderFactory {
	private static final AtomicReference<MetadataImplementor> METADATA_IMPLEMENTOR = new AtomicReference<>();

	@Override
	public SessionFactoryBuilder getSessionFactoryBuilder(final MetadataImplementor metadata, final SessionFactoryBuilderImplementor defaultBuilder) {
		// A later call replaces the earlier value.
		METADATA_IMPLEMENTOR.set(metadata);
		// Returning null supplies no custom builder.
		return null;
	}

	public static MetadataImplementor getMetadataImplementor() {
		// Fails with a NullPointerException if called before any metadata was captured.
		return Objects.requireNonNull(METADATA_IMPLEMENTOR.get(), "Metadata not initialised");
	}
}
