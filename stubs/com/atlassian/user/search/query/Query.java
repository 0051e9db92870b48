// Stand-in for an outside package that no registry serves: a search query.
package com.atlassian.user.search.query;

public interface Query
{
}
