// Stand-in for an unserved package: a search context.
package com.atlassian.user.search.query;

public interface QueryContext
{
}
