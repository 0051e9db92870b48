// Stand-in for an unserved package: a pager over a list.
package com.atlassian.user.search.page;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DefaultPager<T> implements Pager<T>
{
	private final Iterator<T> iterator;

	public DefaultPager(List<T> items)
	{
		this.iterator = items.iterator();
	}

	public static <T> DefaultPager<T> emptyPager()
	{
		return new DefaultPager<T>(Collections.<T> emptyList());
	}

	public Iterator<T> iterator()
	{
		return iterator;
	}
}
