package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.StringProperty;
import com.pelletra.config.ConfigManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Preformatted;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.element.dialog.TestDialog;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that both draws a test dialog for a selected tree item and runs the test it submits. The
 * "command" parameter picks the step: "test" draws the dialog, while "testdefaultpreference",
 * "testalert" and "detailtest" (or no command) run a test.
 */
public class Test extends AdvancedFreshwaterHttpServlet {

	private static final String PROPERTY_FORM_ID = "TestPropertyForm";
	private static final String PARAM_MESSAGE = "message";

	/**
	 * Resolved once when the class loads; it is used as the title for every report and as the
	 * prefix of the summary message.
	 */
	private static final String COMMAND_STRING =
	UCFResourcesManager.getInstance().getString("Test.TEST_PREFERENCES_TITLE", "SiteScopeSubSystem");
	 
	private static EnterpriseServerApi eapi = EnterpriseServerApi.getInstance();

	/**
	 * Test - shows the test dialog for the selected item or runs the
	 * requested test and reports its results.
	 */
	protected void doGet(HttpServletRequest req ,HttpServletResponse res ) throws ServletException, IOException {

		FlipperHelper helper = new FlipperHelper(req, res);

		//the return object for the esapi
		ESRtn rtn = null;

		//the set of returned errors & infos
		List errors = new ArrayList();
		List successes = new ArrayList();

		//the return object for the web client
		XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();

		//is this a test run request
		String command = helper.getParameterValue("command");
		
		// Each lookup below adds its own message to errors on failure, so a null result is
		// reported with that list and the request ends.
		String selectedId = getSelectedId(helper,COMMAND_STRING,errors);
		if ( selectedId == null ) {
			reportResults(helper,xrtn,COMMAND_STRING,getInfoMsg(errors,null),errors,null);
			return;
		}
		
		//get the ancestor tree of the selected item
		TreeNode ancestorTree = getAncestorTree(helper,COMMAND_STRING,errors,selectedId);
		if ( ancestorTree == null ) {
			reportResults(helper,xrtn,COMMAND_STRING,getInfoMsg(errors,null),errors,null);
			return;
		}
		
		//get the tree item itself
		TreeNode item = getItem(helper,COMMAND_STRING,errors,ancestorTree,selectedId);
		if ( item == null ) {
			reportResults(helper,xrtn,COMMAND_STRING,getInfoMsg(errors,null),errors,null);
			return;
		}
		
		
		//test the operation
		//this is SiteScope-specific
		if ( ConfigManager.getInstance().isSiteScope() ) {
			try {
				// Looks the item up a second time; the authorization check uses this node, not
				// item.
				TreeNode node= getItem(helper,COMMAND_STRING,errors,ancestorTree,selectedId);
				// The wrapper is read from the request parameters without a null check, so a
				// missing token on a SiteScope install fails here rather than in the catch.
				UserTokenWrapper wrapper = ( UserTokenWrapper )helper.getParameter( "com.pelletra.tree.UserTokenWrapper" );
	        	if ( !wrapper.getAuthorizationManager().isOperationAllowed(node, Operation.OPERATION_RUN) ) {
	        		String authorization_format = UCFResourcesManager.getInstance().getString("NOT_AUTHORIZED");
	            	String msg = MessageFormat.format( authorization_format, new String[]{COMMAND_STRING} );
	            	// Raised only so that the catch below routes the "not authorized" message
	            	// through handleFrameworkException, then stops before any form is drawn or
	            	// test is run.
	            	throw new IllegalPropertyValueException( msg, "HAS_ERROR"); 
				}	
			} catch (IllegalPropertyValueException e) {
				handleFrameworkException( e, helper );
				return;
			}
		}
		
		
		//get the node's type
		String type = item.getType();
		
		
		// Fetched before branching because both the error report and the dialog paths rely on
		// item's type, which is already known here.
		final String errorFormat = 
				UCFResourcesManager.getInstance().getString("Test.ERROR_FMT", "SiteScopeSubSystem");
				
		boolean isAlert = eapi.isAlert( type );
		if (  "test".equals(command) ) {
		
			//draw the appropriate test dialog
			PropertyForm form = null;
			// Mail, pager and SNMP preference types and alerts each get their own form. A null
			// mail, pager or SNMP form means getPropertiesForForm already recorded an error, so it
			// is reported.
			if ( type.equals("MailDefaultPreferences")) {
				form = ( PropertyForm )getMailPropertyForm( helper, errors, item );
				if ( form == null ) {
					reportResults(helper,xrtn,COMMAND_STRING,getInfoMsg(errors,null),errors,null);
					return;
				}
			} else if ( type.equals("PagerDefaultPreferences") || 
				type.equals("PagerInstancePreferences") ||
				type.equals("SNMPDefaultPreferences") ||
				type.equals("SNMPInstancePreferences") ) {
					form = ( PropertyForm )getMessagePropertyForm( helper, errors, item );
					if ( form == null ) {
						reportResults(helper,xrtn,COMMAND_STRING,getInfoMsg(errors,null),errors,null);
						return;
					}
			} else if ( isAlert ) {
				// A null alert form means getPropertiesForForm already recorded an error, so it
				// is reported.
				form = ( PropertyForm )getAlertTestPropertyForm( helper, errors, item );
				if ( form == null ) {
					reportResults(helper,xrtn,COMMAND_STRING,getInfoMsg(errors,null),errors,null);
					return;
				}
			}
		
			// If no form was built, a "test" command falls through to the run step, so types such
			// as MailInstancePreferences are tested right away with no dialog.
			if ( form != null ) {
			
				//title for the dialog
				final String titleFormat = 
					UCFResourcesManager.getInstance().getString("Test.TEST_DIALOG_TITLE_FORMAT", "SiteScopeSubSystem");
				String dialogTitle = MessageFormat.format( titleFormat, new String[]{getDisplayName(helper,item)} );
				
				TestDialog dialog = new TestDialog( helper, dialogTitle );
				dialog.setInlayElement( form );
				Iterator iterator  = form.getCenterButtons().iterator();
				while( iterator.hasNext() ) {
					dialog.addButton( ( Button )iterator.next() );
				}
			
				// Hides the busy indicator and ends the progress dialog after the dialog is
				// placed, so the client is not left waiting.
				xrtn.appendReplaceInnerHtml( "dialogContainer", dialog, false );
				xrtn.appendScript( BusyIndication.getBusyScript(false) );
				xrtn.appendScript( ProgressDialog.getEndSynchProgressActionScript( true, "" ) );
			
				//write out the return object
				helper.getWriter().print( xrtn.toString() );
				return;
			}
		}
		
		//run the test for the command
		if ( "testdefaultpreference".equals(command) ) {
			//test the preference with the submitted values
			rtn = eapi.testPreference( ancestorTree, selectedId, getAllProperties(helper) );
			
		} else if ( "testalert".equals(command) ) {
			//test the alert with the submitted values
			rtn = eapi.testAlert( ancestorTree, selectedId, getAllProperties(helper) );
			
		} else if ( type.equals("MailInstancePreferences") ||
			type.equals("PagerInstancePreferences") ||
			type.equals("PagerDefaultPreferences") ||
			type.equals("SNMPInstancePreferences") ||
			type.equals("SNMPDefaultPreferences") ||
			type.equals("DynamicUpdateInstancePreferences") ||
			type.equals("RemoteNTInstancePreferences") ||
			type.equals("RemoteUnixInstancePreferences") ) {
		
			// Instance and default preferences that are tested without a dialog pass only
			// additionalParameter. Remote Unix uses "detail" or "short"; pager and SNMP pass the
			// submitted message, which may be null; a mail instance passes its address.
			HashMap props = new HashMap();
		
			if ( type.equals("RemoteUnixInstancePreferences") ) {
				if ( "detailtest".equals(command) ) {
					props.put( "additionalParameter", "detail" );
				} else {
					props.put( "additionalParameter", "short" );
				}
			} else if ( type.equals("PagerDefaultPreferences") ||
				type.equals("PagerInstancePreferences") || 
				type.equals("SNMPDefaultPreferences") ||
				type.equals("SNMPInstancePreferences") ) {
				props.put( "additionalParameter", helper.getParameterValue( PARAM_MESSAGE ) );
			} else if ( type.equals("MailInstancePreferences") ) {
				// the test message goes to the preference's own address
				props.put( "additionalParameter", item.getProperty( "pemail" ) );
			}
		
			//test the preference
			rtn = eapi.testPreference( ancestorTree, selectedId, props );

		} else {
			
			//no test for this particular item
			return;
		} 
		
		// rtn is always set here, because the branch above that leaves it unset returns without
		// reporting anything.
		if ( rtn.isError() ) {
		
		
			StringBuffer errorMsg = new StringBuffer( rtn.appMsg() );
			
			
			// Builds "<formatted title>: <server message>". For example, if the format is "Test of
			// {0} failed" and the name is "Mail", the result is "Test of Mail failed: timeout".
			final String error = new StringBuffer().append(MessageFormat.format(errorFormat, new String[]{getDisplayName( helper, item )})).append( ": " ).append( errorMsg.toString() ).toString();
			if ( "testalert".equals(command) ) {
				// Alert test output is kept preformatted to preserve its layout; other errors are
				// plain text.
				errors.add( new Preformatted( error ) );
			} else {
				errors.add( new Text( error ) );
			}
			
		} else {
			
			//get the infos from the response
			Vector vector = ( Vector )rtn.getValue();
			// Joins the returned lines with CRLF, adding a separator only between lines and only
			// when a line lacks one. For example, ["a", "b\r\n", "c"] becomes "a\r\nb\r\nc".
			Iterator iter = vector.iterator();
			StringBuffer buf = new StringBuffer();
			while( iter.hasNext() ) {
				String line =  ( String )iter.next();
				buf.append( line );
				
				//add a CR
				if ( iter.hasNext() && !line.endsWith( "\r\n" ) ) {
					buf.append( "\r\n" );
				}
			}
			successes.add( new Preformatted( buf.toString() ) );
		}
		
		//send back the XML/JavaScript package
		reportResults(helper,xrtn,COMMAND_STRING,getInfoMsg(errors,successes),
			errors,successes,true,true,true);
	}

	/**
	 * This stub of property group for test form is for advanced setting test.
	 */
	private PropertyGroup getTestEmailProperties() {
	
		//create the abstract holder for these properties
		PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
		// Outer holder for the mail test form, with the "to" group as its only child.
		propHolder.setComponentName( "untyped" );

		//the "to" group with the mail-to and other address elements
		PropertyGroup props = new PropertyGroup("MailDefaultPreferences", PropertyManager.getInstance());
		props.setComponentName( "untyped" );
		props.setClassification( "main" );
		props.setName( "toGroup" );
		props.setRender("DynamicSelectWithOtherElement");
		props.setLabel("EMAILALERT_TO_TITLE_ID");
		props.setDescription("EMAILALERT_TO_DESC_ID" );
		// "test" carries the selected mail-to address and "testOther" any extra addresses. These
		// names are what the form submits back.
		StringProperty emailTo = new StringProperty( "test" );
		emailTo.setRender("MailToElement");
		emailTo.setLabel("EMAILALERT_PREFS_TITLE_ID");
		props.addProperty( emailTo );
		StringProperty emailOther = new StringProperty( "testOther" );
		emailOther.setRender("LongStringElement");
		emailOther.setLabel("EMAILALERT_OTHER_TITLE_ID");
		props.addProperty( emailOther );
		
		propHolder.addProperty( props );

		return propHolder;
	}
	
	private PropertyGroup getTestPagerProperties() {
		
		PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
		propHolder.setComponentName( "untyped" );

		// The property is named "message", which matches PARAM_MESSAGE, so the submitted value
		// comes back into the pager and SNMP test path.
		StringProperty messageProp = 
			new StringProperty( "PagerDefaultPreferences" );
		messageProp.setClassification( "main" );
		messageProp.setName("message");
		messageProp.setRender( "MediumStringElement" );
		messageProp.setLabel( "PAGERALERT_MSG_TITLE_ID" );
		messageProp.setDescription( "" );
		propHolder.addProperty( messageProp );

		return propHolder;
	}
	
	private PropertyGroup getTestAlertProperties() {
	
		PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
		propHolder.setComponentName( "untyped" );
	
		StringProperty monitorToTestWith =
			new StringProperty( "MailDefaultPreferences" );
		monitorToTestWith.setClassification( "main" );
		// The "pid" property holds the monitor chosen to test the alert with.
		monitorToTestWith.setName("pid");
		monitorToTestWith.setRender("MonitorAlertTestElement");
		monitorToTestWith.setLabel( "TESTALERT_MONITOR_ID" );
		monitorToTestWith.setDescription( "TESTALERT_MONITOR_DESC_ID" );
		propHolder.addProperty( monitorToTestWith );
	
		return propHolder;
	}
	
	/**
	 * The returned form submits with command "testalert". Like the mail and pager forms, it is null
	 * when getPropertiesForForm returns null.
	 */
	Element getAlertTestPropertyForm(ServletHelper helper, 
			List errors, TreeNode item) 
	{
	
		HashMap props = getPropertiesForForm( helper, errors, item );
		if ( props == null ) {
			return null;
		}
		props.put("command", "testalert" );
		helper.setParameterValues(props);
	
		PropertyGroup alertProps = getTestAlertProperties();
		return PropertyFormFactory.getPropertyForm(helper, WebAppConst.getServletURI("Test"),
				alertProps, PROPERTY_FORM_ID);
	}

	/**
	 * The mail property form element.
	 */
	private Element getMailPropertyForm(ServletHelper helper, 
		List errors, TreeNode item) 
	{
	
		HashMap props = getPropertiesForForm( helper, errors, item );
		if ( props == null ) {
			return null;
		}
		//now point the operation to a test
		props.put("command", "testdefaultpreference" );
		helper.setParameterValues(props);
	
		PropertyGroup emailProps = getTestEmailProperties();
		return PropertyFormFactory.getPropertyForm(helper, WebAppConst.getServletURI("Test"),
				emailProps, PROPERTY_FORM_ID );
	}
	
	/**
	 * The pager property form element
	 */
	private Element getMessagePropertyForm(ServletHelper helper, List errors, TreeNode item) {
	
		HashMap props = getPropertiesForForm( helper, errors, item );
		if ( props == null ) {
			return null;
		}
		props.put(PARAM_MESSAGE, helper.getParameterValue( PARAM_MESSAGE ) );
		// An empty command sends the submit to the type-based test branch, which reads the
		// "message" parameter.
		props.put("command", "" );
		helper.setParameterValues(props);
	
		PropertyGroup emailProps = getTestPagerProperties();
		return PropertyFormFactory.getPropertyForm(
			helper,
			WebAppConst.getServletURI("Test"),
			emailProps,
			PROPERTY_FORM_ID
		);
	}
	
	
	/**
	 * Gets the properties for the UI form
	 */
	private HashMap getPropertiesForForm(ServletHelper helper, List errors, TreeNode item) {
	
		//get the ssnode
		TreeNode ssnode = getSiteScope(helper,COMMAND_STRING,errors,item);
		if ( ssnode == null ) {
			return null;
		}
		// SiteScope connection settings plus the selection ids and form state that the Test
		// servlet reads back. Returns null, with an error added, when the SiteScope node is not
		// found. item must have a parent.
		HashMap props = new SSUIConnectionProperties(ssnode).toUIHashMap();
		props.put("SELECT_SSID", ssnode.getID() );
		props.put( "form_submitter", this.getClass().getName() );
		props.put("SELECT_ID", item.getID() );
		props.put("operation", "test");
		props.put("propertyformstate", "test");
		props.put( "form_submitter", this.getClass().getName() );
		props.put("SELECT_parentID",item.getParent().getID() );
		return props;
	}
		
	/**
	 * Copies every request parameter, as returned by getParameter, into a new map that is passed
	 * as the test properties.
	 */
	HashMap getAllProperties( Helper helper ) {
		
		HashMap properties = new HashMap();
		
		//get all of the parameters out
		Enumeration parameters = helper.getParameterNames();
		while ( parameters.hasMoreElements() ) {
		
			String name = ( String )parameters.nextElement();
			properties.put( name, helper.getParameter(name) );
		}

		return properties;
	}
	
	/**
	 * Get the information message summarizing the successes and errors.
	 *
	 * @param errors - the errors returned by the system
	 * @param successes - the updates
	 *
	 * @return the command title followed by the success and error summaries
	 */
	private String getInfoMsg(List errors, List successes) {
		
		//get the sizes
		int nErrors = errors == null ? 0 : errors.size();
		int nSuccesses = successes == null ? 0 : successes.size();

		//get the messages
		String successString = null;
		String errorString = null;
		
		StringBuffer infoMsg = new StringBuffer();
		
		//determine the number of successes/failures and update string accordingly
		if ( nSuccesses >= 1 ) {
			successString = UCFResourcesManager.getInstance().getString("Test.RESULT_SUCCESS_SINGULAR", "SiteScopeSubSystem");
			
		}
	
		if ( nErrors == 1 ) {	
			errorString = UCFResourcesManager.getInstance().getString("GENERAL_RESULT_ERROR_SINGULAR", "SiteScopeSubSystem");
	
		} else if ( nErrors > 1 ) {
			final String errorPluralFormat = 
				UCFResourcesManager.getInstance().getString("GENERAL_RESULT_ERROR_PLURAL", "SiteScopeSubSystem");
			// The plural format takes the success count as {0} and the error count as {1}.
			errorString = MessageFormat.format(errorPluralFormat, new String[]{Integer.toString(nSuccesses), Integer.toString(nErrors)});
		}
		
		infoMsg.append( COMMAND_STRING );
		infoMsg.append( ": " );

		//put them into the bucket
		if ( successString != null ) {
			infoMsg.append( successString );
		}
		
		if ( ( successString != null ) && ( errorString != null ) ) {
			// Two spaces separate the success summary from the error summary.
			infoMsg.append( "  " );
		}
		if ( errorString != null ) {
			infoMsg.append( errorString );
		}
	
		return infoMsg.toString();
	}


}
