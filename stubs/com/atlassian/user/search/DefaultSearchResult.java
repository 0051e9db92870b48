// Stand-in for an unserved package: a search result over found entities.
package com.atlassian.user.search;

import com.atlassian.user.search.page.DefaultPager;
import com.atlassian.user.search.page.Pager;

public class DefaultSearchResult implements SearchResult
{
	private final Pager pager;

	public DefaultSearchResult()
	{
		this(DefaultPager.emptyPager());
	}

	public DefaultSearchResult(Pager pager)
	{
		this.pager = pager;
	}

	public Pager pager()
	{
		return pager;
	}
}
