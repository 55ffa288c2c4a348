package com.pelletra.api.directory;

/**
 * A failure reading or writing the directory.
 */
public class DirectoryServicesException
    extends Exception
{
    public DirectoryServicesException( String msg )
    {
        super( msg );
    }

    /**
     * Keeps the directory failure as the cause, so it shows in getCause and in the stack trace.
     */
    public DirectoryServicesException( String msg, Throwable cause )
    {
        super( msg, cause );
    }
}
