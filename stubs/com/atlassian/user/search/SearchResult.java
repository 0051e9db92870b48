// Stand-in for an outside package that no registry serves: the entities that a search found.
package com.atlassian.user.search;

import com.atlassian.user.search.page.Pager;

public interface SearchResult
{
	Pager pager();
}
