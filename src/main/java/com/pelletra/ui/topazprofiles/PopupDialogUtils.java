/*
 * Gathers static helpers that build JavaScript for popup dialogs. They cover a button script that
 * loads XML from an action URL with parameters appended, a push script that clears the busy
 * indication and writes a dialog into the "dialogContainer" element, a hide script, and an
 * error-dialog factory. The class extends Dialog only for access to its script helpers, so the
 * dialog id method throws.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.element.BusyIndication;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.Dialog;
import com.pelletra.element.dialog.ErrorDialog;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.ArrayList;
import java.util.Map;

abstract public class PopupDialogUtils extends Dialog
{
    protected PopupDialogUtils( Helper helper )
    {
        super( helper );
    }


    public static String getButtonOnClickJavaScript( String showActionUrl, Map propertiesToAppend, String[] propertyNamesToFetch )
    {
        StringBuffer script = new StringBuffer();

        // The parameter map is appended to the action URL before the load script is built.
        String url = URL.appendParametersToURL( showActionUrl, propertiesToAppend );

        ArrayList list = new ArrayList();
        // A null name array selects the load-script overload with no fetch list. An array such as
        // {"a","b"} is copied into a list and passed, so those property names are fetched.
        if ( propertyNamesToFetch != null )
        {
            for ( int i = 0; i < propertyNamesToFetch.length; i++ )
            {
                list.add( propertyNamesToFetch[i] );
            }
            script.append( XmlJavaScriptReturn.getLoadXmlScript( url, list ) );
        }
        else
        {
            script.append( XmlJavaScriptReturn.getLoadXmlScript( url ) );
        }

        return JavaScript.endStatement( script.toString() );
    }

    public static String getDialogPushJavaScript( Dialog dialog )
    {
        XmlJavaScriptReturn xmlScriptReturn = new XmlJavaScriptReturn();
        // The busy indication is turned off before the container's inner HTML is replaced by the
        // rendered dialog.
        xmlScriptReturn.appendScript( BusyIndication.getBusyScript( false ) );
        xmlScriptReturn.appendReplaceInnerHtml( "dialogContainer", dialog, false );
        return xmlScriptReturn.toString();
    }

    /**
     * script hides given dialog
     * @param dialogId
     * @return script string
     */
    public static String getHideDialogScript( String dialogId )
    {
        // Uses Dialog's show script with false, which gives the hide form of the same script.
        StringBuffer script = new StringBuffer( getShowScript( dialogId, false ) );
        return JavaScript.endStatement( script.toString() );
    }

    public static Dialog buildErrorMessageDialog( Helper helper, String title, String formattedErrorMessage )
    {
        return new ErrorDialog( helper, title, formattedErrorMessage, null );
    }


    protected String getDialogId()
    {
      // Always throws, because this class is used only through its static methods and never as a
      // dialog with its own id.
      throw new RuntimeException("Utility class do not use it");
    }
}
