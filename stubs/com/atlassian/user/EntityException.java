// Stand-in for an unserved package: a failed user or group operation.
package com.atlassian.user;

public class EntityException extends Exception
{
	public EntityException(String message)
	{
		super(message);
	}
}
