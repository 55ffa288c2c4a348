package COM.welnera.SiteScopeException;

/**
 * An error reported by a SiteScope server through its API; the subclasses tell parameter,
 * operational and availability errors apart.
 */
public class SiteScopeException
    extends Exception
{
    public SiteScopeException()
    {
        super();
    }

    public SiteScopeException( String msg )
    {
        super( msg );
    }

    /**
     * The message as the server sent it.
     */
    public String getTempMessage()
    {
        // Null when the exception was built without a message.
        return getMessage();
    }
}
