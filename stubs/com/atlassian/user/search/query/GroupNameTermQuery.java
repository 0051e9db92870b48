// Stand-in for an unserved package: a query for groups by name.
package com.atlassian.user.search.query;

public class GroupNameTermQuery implements Query
{
	private final String term;

	public GroupNameTermQuery(String term)
	{
		this.term = term;
	}

	public String getTerm()
	{
		return term;
	}
}
