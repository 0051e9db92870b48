// Stand-in for an unserved package: an unchecked failure of the infrastructure.
package com.atlassian.core.exception;

public class InfrastructureException extends RuntimeException
{
	public InfrastructureException(Throwable cause)
	{
		super(cause);
	}

	public InfrastructureException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
