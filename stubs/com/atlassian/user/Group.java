// Stand-in for an outside package that no registry serves: a group of users.
package com.atlassian.user;

public interface Group extends Entity
{
}
