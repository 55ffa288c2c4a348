/*
 * Builds the main content area: an outer element with id "mainpanel" holds a "pane" div, and that
 * div holds a tree control. The nested tree control creates an ObjectPanel for the given tree and
 * group, limited by the request's "variants" values, and puts it in the flexible panel of a
 * PanelSet. It then copies the ObjectPanel's left and right buttons into a ButtonBar in a second,
 * fixed-size panel. The ObjectPanel must be built before the bar is filled, because the buttons
 * come from it.
 */
package com.pelletra.ui;

import com.pelletra.element.ButtonBar;
import com.pelletra.element.Div;
import com.pelletra.element.DivBase;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectPanel;
import com.pelletra.element.PanelSet;
import com.pelletra.element.TreeControl;
import com.pelletra.element.form.Button;
import com.pelletra.util.StringSet;

import java.util.Iterator;
import java.util.List;

public class AbsoluteContentsPane extends DivBase
{
    /**
     * 
     * @param helper
     * @param treeId
     * @param groupId
     */
    public AbsoluteContentsPane(Helper helper, String treeId, String groupId)
    {
        super();
        // The outer element always gets this same id, whatever the tree or group.
        setId( "mainpanel" );
        
        Div contentsPaneOuter = new Div( helper );
        contentsPaneOuter.setClass( "pane" );
        // The pane id is derived from the group id, so each group gets its own pane id.
        contentsPaneOuter.setId( ObjectPanel.paneId( groupId ) );
        addInlayElement( contentsPaneOuter );
        
        contentsPaneOuter.addInlayElement( new AbsoluteContentsPaneTreeControl( helper, treeId, groupId ) );
    }
    
    private static class AbsoluteContentsPaneTreeControl extends TreeControl
    {
        public AbsoluteContentsPaneTreeControl( Helper helper, String treeId, String groupId )
        {
            super( helper, treeId );
            // Every value of the multi-valued "variants" request parameter goes into the set
            // handed to the ObjectPanel.
            StringSet variants = new StringSet( helper.getParameterValues( "variants" ) );

            ObjectPanel objectPanel = new ObjectPanel( helper, treeId, groupId, variants, true );

            //create two horizontal panels
            PanelSet panelSet = new PanelSet( helper, false );
            addInlayElement( panelSet );
            
            //work with flexible panel
            Div objectDiv = new Div( helper );
            objectDiv.setId( "objectpanel" );
            objectDiv.addInlayElement( objectPanel );
            panelSet.setFlexiblePanel( objectDiv );
            
            //work with the fixed panel
            Div buttonDiv = new Div( helper );
            buttonDiv.setId( "buttonpanel" );
            ButtonBar buttonBar = new ButtonBar( helper );
            
            // The bar shows exactly the buttons the ObjectPanel created, in list order. Each
            // element is cast to Button, so any other type in these lists would throw
            // ClassCastException.
            List leftButtons = objectPanel.getLeftButtons();
            List rightButtons = objectPanel.getRightButtons();
            Button button;
            for( Iterator iter = leftButtons.iterator(); iter.hasNext(); )
            {
                button = (Button)iter.next();
                buttonBar.addLeftButton( button );
            }
            for( Iterator iter = rightButtons.iterator(); iter.hasNext(); )
            {
                button = (Button)iter.next();
                buttonBar.addRightButton( button );
            }
            
            buttonDiv.addInlayElement( buttonBar );
            // The button panel gets a fixed size of 27, while the object panel was set as the
            // flexible one.
            panelSet.addPanel( buttonDiv, 27, false );  //27 pixels height

        }


    }
}
