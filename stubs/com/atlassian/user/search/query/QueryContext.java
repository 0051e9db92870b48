// Stand-in for an outside package that no registry serves: a search context.
package com.atlassian.user.search.query;

public interface QueryContext
{
}
