// Stand-in for an unserved package: a group of users.
package com.atlassian.user;

public interface Group extends Entity
{
}
