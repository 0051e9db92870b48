// Stand-in for an unserved package: runs queries for users and groups.
package com.atlassian.user.search.query;

import com.atlassian.user.EntityException;
import com.atlassian.user.search.SearchResult;

public interface EntityQueryParser
{
	SearchResult findUsers(Query query) throws EntityException;

	SearchResult findGroups(Query query) throws EntityException;
}
