/*
 * Another state-free SiteScopeException subtype, set apart from its siblings only by its class.
 */
package COM.welnera.SiteScopeException;

public class SiteScopeOperationalException
    extends SiteScopeException
{
    public SiteScopeOperationalException()
    {
        super();
    }

    public SiteScopeOperationalException( String msg )
    {
        super( msg );
    }
}
