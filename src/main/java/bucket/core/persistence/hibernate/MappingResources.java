/*
 * Keeps the class path names of Hibernate mapping files, replaced as a whole by setMappings and
 * read back as a String array.
 */
package bucket.core.persistence.hibernate;

import java.util.ArrayList;
import java.util.List;

/**
 * The class path locations of the Hibernate mapping files.
 */
public class MappingResources
{
	private List<String> mappings = new ArrayList<String>();

	public void setMappings(List<String> mappings)
	{
		this.mappings = mappings;
	}

	public String[] getMappingsAsArray()
	{
		return mappings.toArray(new String[0]);
	}
}
