// Stand-in for an unserved package: a repository over an ordered list of repositories.
package com.atlassian.user.impl.delegation.repository;

import com.atlassian.user.repository.RepositoryIdentifier;

import java.util.List;

public class DelegatingRepository implements RepositoryIdentifier
{
	private final List<RepositoryIdentifier> repositories;

	public DelegatingRepository(List<RepositoryIdentifier> repositories)
	{
		this.repositories = repositories;
	}

	public String getKey()
	{
		return "delegating";
	}

	public List<RepositoryIdentifier> getRepositories()
	{
		return repositories;
	}
}
