// Stand-in for an outside package that no registry serves: names a repository of users and groups.
package com.atlassian.user.repository;

public interface RepositoryIdentifier
{
	String getKey();
}
