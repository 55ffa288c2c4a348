/*
 * A page with id "rightmain" that wraps caller-added elements with a level-1 title heading and an
 * empty footer hook, but only while toString renders. Afterwards the caller's element list is put
 * back.
 */
package com.pelletra.ui;

import com.pelletra.element.H;
import com.pelletra.element.Helper;

import java.util.List;

public class FreshwaterMainPage extends FreshwaterPage
{
    public FreshwaterMainPage(Helper helper)
    {
        super(helper);
        setId( "rightmain" );
        // The border is dropped only when the divmode request parameter is exactly "on".
        if( helper.isParameterSet( "divmode", "on" ) )
            setAttribute( "style", "border: none;" );
    }
    
    public FreshwaterMainPage(Helper helper, String title)
    {
        this( helper );
        setTitle( title );
    }

    public String toString()
    {
        // stash away user contributed page components.
        List temp = inlayElements;

        // reset and add in header stuff.
        resetInlayElements();
        // The heading is added first and the footer last, so caller content always sits between
        // them.
        addHeaderElements();
        addInlayElements( temp );
        addFooterElements();

        // Rendering happens while the heading is in the list, and the saved list is restored
        // afterwards.
        String htmlEquiv = super.toString();

        //restore user contributed page components.
        inlayElements = temp;

        return htmlEquiv;
    }

    private void addHeaderElements()
    {

        addInlayElement( new H( getTitle(), 1 ) );
    }

    private void addFooterElements()
    {
    }
}
