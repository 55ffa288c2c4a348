/*
 * A SiteScopeException subtype with no added state; only its class sets it apart.
 */
package COM.welnera.SiteScopeException;

public class SiteScopeParameterException
    extends SiteScopeException
{
    public SiteScopeParameterException()
    {
        super();
    }

    public SiteScopeParameterException( String msg )
    {
        super( msg );
    }
}
