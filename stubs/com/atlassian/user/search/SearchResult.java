// Stand-in for an unserved package: the entities that a search found.
package com.atlassian.user.search;

import com.atlassian.user.search.page.Pager;

public interface SearchResult
{
	Pager pager();
}
