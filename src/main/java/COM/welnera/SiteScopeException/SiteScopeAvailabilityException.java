/*
 * A SiteScopeException subtype adding no state; callers tell it apart only by type.
 */
package COM.welnera.SiteScopeException;

public class SiteScopeAvailabilityException
    extends SiteScopeException
{
    public SiteScopeAvailabilityException()
    {
        super();
    }

    public SiteScopeAvailabilityException( String msg )
    {
        super( msg );
    }
}
