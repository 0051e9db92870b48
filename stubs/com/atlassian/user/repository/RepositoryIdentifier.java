// Stand-in for an unserved package: names a repository of users and groups.
package com.atlassian.user.repository;

public interface RepositoryIdentifier
{
	String getKey();
}
