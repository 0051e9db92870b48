// Stand-in for an unserved package: a search query.
package com.atlassian.user.search.query;

public interface Query
{
}
