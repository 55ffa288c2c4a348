/*
 * Renders a diagnostic page about the tree contexts kept in the session. With a "treeid"
 * parameter, the page and pane titles show the escaped id, a link leads back to the full list, and
 * a message appears when the value found under that id is not a TreeContext. Without it, the
 * servlet walks the session data map stored under ServletHelper.MA_SESSION_DATA. For each
 * TreeContext in that map it adds a folding pane whose link reloads this servlet with that key as
 * "treeid", so the two branches share the same keys.
 */
package com.pelletra.servlet;

import com.pelletra.core.FlipperHelper;
import com.pelletra.core.TreeContext;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.Div;
import com.pelletra.element.FoldingPane;
import com.pelletra.element.Link;
import com.pelletra.element.P;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.ui.FreshwaterPage;
import com.pelletra.util.URL;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TreeCheck extends FreshwaterHttpServlet {

	protected void doGet(HttpServletRequest req ,HttpServletResponse res ) throws ServletException, IOException {
	
		PrintWriter out = res.getWriter();

		FlipperHelper helper = new FlipperHelper( req, res );
		String title = UCFResourcesManager.getInstance().getString( "TREE_CHECK_TITLE" );
		FreshwaterPage page = new FreshwaterPage( helper, title );
		Div mainpanel = new Div( helper );
		mainpanel.setId("mainpanel");
		page.addInlayElement(mainpanel);
		AbsolutePane mainPane = new AbsolutePane( helper, title );
		mainpanel.addInlayElement( mainPane );
		

		if ( helper.isParameterSet( "treeid" ) ) {

			String treeId = helper.getParameterValue( "treeid" );
			
			// The id comes from the request and goes into the titles, so it is escaped first; for
			// example "a<b" becomes "a&lt;b".
			title = new StringBuffer().append( title ).append( " - " ).append( escapeHtml( treeId ) ).toString();
			page.setTitle( title );
			mainPane.setTitle( title );
			
			Link link = new Link( UCFResourcesManager.getInstance().getString("TREE_CHECK_ALL_TREES" ), WebAppConst.getServletURI("TreeCheck"), null);
			mainPane.addInlayElement( link );
			mainPane.addInlayBreak();
			
			// The id is used as a lookup key, matching the session data names that the list branch
			// puts into its links.
			Object treeContext = helper.getParameter( treeId );

			// A null value also fails instanceof, so an unknown id shows the same message; a real
			// TreeContext adds nothing beyond the back link.
			if ( !( treeContext instanceof TreeContext ) ) {
				mainPane.addInlayElement( new P( helper, UCFResourcesManager.getInstance().getString("TREE_CHECK_NOT_A_TREE" ) ) );
			}
		} else {

			// we iterate through the session data the helper keeps the trees in, listing a link for each TreeContext found
			HttpSession session = req.getSession();
			// The session attribute must already hold a Map; only its TreeContext values are
			// listed, and other entries are skipped.
			Map sessionData = ( Map )session.getAttribute( ServletHelper.MA_SESSION_DATA );
			Iterator sessionAttributeNames = sessionData.keySet().iterator();
			while ( sessionAttributeNames.hasNext() ) {
				String name = ( String )sessionAttributeNames.next();
				Object value = sessionData.get( name );
				if ( value instanceof TreeContext ) {
					FoldingPane pane = new FoldingPane( helper, name, false );
					mainPane.addInlayElement( pane );
				
					// The parameter is appended to a bare "?", so the link reloads the current
					// servlet with only treeid set to this key.
					Link link = new Link( UCFResourcesManager.getInstance().getString("TREE_CHECK_SPECIFIC_TREE" ), URL.appendParameterToURL("?","treeid", name), null );
					pane.addInlayElement( link );
					pane.addInlayBreak();
				}
			}
		}
		
		out.write( page.toString() );
	}

	/**
	 * Replaces &, <, >, double quote and single quote with their entities and copies every other
	 * character. The buffer starts at the input length because the output is never shorter. An
	 * empty input returns an empty string.
	 */
	private static String escapeHtml( String value ) {
		StringBuffer buf = new StringBuffer( value.length() );
		for ( int i = 0; i < value.length(); i++ ) {
			char c = value.charAt( i );
			switch ( c ) {
				case '&': buf.append( "&amp;" ); break;
				case '<': buf.append( "&lt;" ); break;
				case '>': buf.append( "&gt;" ); break;
				case '"': buf.append( "&quot;" ); break;
				case '\'': buf.append( "&#39;" ); break;
				default: buf.append( c );
			}
		}
		return buf.toString();
	}
}
