// Stand-in for an unserved package: a query for users by email.
package com.atlassian.user.search.query;

public class EmailTermQuery implements Query
{
	private final String term;

	public EmailTermQuery(String term)
	{
		this.term = term;
	}

	public String getTerm()
	{
		return term;
	}
}
