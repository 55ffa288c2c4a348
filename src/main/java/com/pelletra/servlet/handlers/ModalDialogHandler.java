/*
 * Servlet that answers a GET by writing the markup of a modal dialog. A request carrying
 * dialogcontentid returns the text stored in the session under that id and then removes it.
 * Otherwise createModalDialog maps the modalDialogType parameter to a dialog, filling message
 * dialogs from helper parameters, and as a fallback loads a ModalDialog subclass by class name.
 * When no dialog is produced, nothing is written.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.core.FlipperHelper;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.dialog.BrowsableCounterDialog;
import com.pelletra.element.dialog.CounterPatternDialog;
import com.pelletra.element.dialog.ModalConfirmationDialog;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.dialog.ModalErrorDialog;
import com.pelletra.element.dialog.ModalInfoDialog;
import com.pelletra.element.dialog.ModalMessageDialog;
import com.pelletra.element.dialog.ModalWarningDialog;
import com.pelletra.element.dialog.PerformanceCounterDialog;
import com.pelletra.element.dialog.ServerListDialog;
import com.pelletra.element.dialog.URLStepDialog;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.ui.rum.ConfirmationWithScripts;
import com.pelletra.ui.rum.MultiURLWizard;
import com.pelletra.ui.rum.URLEditorDialog;
import com.pelletra.ui.rum.WizardDialog;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ModalDialogHandler extends FreshwaterHttpServlet {
	  protected static Log logger = LogFactory.getEasyLog( ModalDialogHandler.class );
	   
	public final static String URL_WIZARD_DIALOG_TYPE	= "URL_WIZARD_DIALOG_TYPE";
	public final static String MULTI_URL_WIZARD_DIALOG_TYPE	= "MULTI_URL_WIZARD_DIALOG_TYPE";
	
	public final static String URL_EDITOR_DIALOG_TYPE	= "URL_EDITOR_DIALOG_TYPE";
	public final static String COUNTER_DIALOG_TYPE		= "COUNTER_DIALOG_TYPE";
	public final static String COUNTERPATTERN_DIALOG_TYPE		= "COUNTERPATTERN_DIALOG_TYPE";
	public final static String SERVERLIST_DIALOG_TYPE		= "SERVERLIST_DIALOG_TYPE";
	public final static String URLSTEP_DIALOG_TYPE		= "URLSTEP_DIALOG_TYPE";
	public final static String CONFIRMATION_DIALOG_SCRIPTS_TYPE	= "CONFIRMATION_DIALOG_SCRIPTS_TYPE";
	
	public final static String BROWSABLECOUNTER_DIALOG_TYPE	= "BROWSABLECOUNTER_DIALOG_TYPE";

	/**
	 * the modal dialog type key on the request.
	 * In its' value  we hold the modal dialog type that will be presented
	 */
	
	public static String MODAL_DIALOG_TYPE = "modalDialogType";
	
	protected void doGet(HttpServletRequest request,  HttpServletResponse response) throws ServletException, IOException 
	{
		FlipperHelper helper = new FlipperHelper(request,response);
		if (helper.isParameterSet("dialogcontentid"))
		{
			String dialogContentId = helper.getParameterValue("dialogcontentid");
			// The stored value must be a String; any other type in that session slot fails this
			// cast.
			String dialogContent = (String)helper.getSessionParameter(dialogContentId);
			response.getWriter().print(dialogContent);
			// The entry is removed after printing, so a second request with the same id no longer
			// finds the stored content.
			helper.removeSessionParameter(dialogContentId);
		}
		else
		{
			ModalDialog modalDialog = createModalDialog ( request.getParameter(MODAL_DIALOG_TYPE), helper );	
			if (modalDialog !=null) 
			{
				response.getWriter().print( modalDialog.toString() );
			}
		}
	}
	
	private ModalDialog createModalDialog (String modalDialogType, Helper helper)
	{
		// Each literal type is compared with the constant first, so a null type matches none of
		// them and goes on to the class lookup.
		if( "INFO_DIALOG".equals(modalDialogType)){
			ModalInfoDialog dialog = new ModalInfoDialog( helper );			
			prepareMessageDialog(dialog, helper);			
			return dialog;
		}
		
		if( "WARNING_DIALOG".equals(modalDialogType) ){
			ModalWarningDialog dialog = new ModalWarningDialog(helper);
			prepareMessageDialog(dialog, helper);
			return dialog;
		}
		
		if( "ERROR_DIALOG".equals(modalDialogType) ){
			ModalErrorDialog dialog =  new ModalErrorDialog(helper);
			prepareMessageDialog(dialog, helper);
			return dialog;
		}
		
		if( "CONFIRM_DIALOG".equals( modalDialogType) ){
			return createConfirmDialog(helper);
		}
		
		if ( URL_WIZARD_DIALOG_TYPE.equals(modalDialogType) )
		{
			return new WizardDialog(helper);
		}
		
		if ( MULTI_URL_WIZARD_DIALOG_TYPE.equals(modalDialogType) )
		{
			return new MultiURLWizard(helper);
		}
		
		if ( URL_EDITOR_DIALOG_TYPE.equals(modalDialogType) )
		{
			return new URLEditorDialog(helper);
		}
		
		if ( URLSTEP_DIALOG_TYPE.equals(modalDialogType) )
		{
			return new URLStepDialog(helper);
		}
		
		if ( COUNTER_DIALOG_TYPE.equals(modalDialogType) )
		{
			return new PerformanceCounterDialog(helper);
		}
		if ( COUNTERPATTERN_DIALOG_TYPE.equals(modalDialogType) )
		{
			return new CounterPatternDialog(helper);
		}

		if ( SERVERLIST_DIALOG_TYPE.equals(modalDialogType) )
		{
			return new ServerListDialog(helper);
		}
		
		if ( CONFIRMATION_DIALOG_SCRIPTS_TYPE.equals(modalDialogType) )
		{
			return new ConfirmationWithScripts(helper);
		}

		if ( BROWSABLECOUNTER_DIALOG_TYPE.equals(modalDialogType) )
		{
			return new BrowsableCounterDialog(helper);
		}
		
		//this is a new dialog type that might be added without code change in the modal dialog handler.
		
		try 
		{
			// The class is loaded without running its static initializer, so it is not initialized
			// before the type check below.
			Class dialogClass = Class.forName( modalDialogType, false, ModalDialogHandler.class.getClassLoader() );
			// only instantiate real dialog classes named by the request
			if ( !ModalDialog.class.isAssignableFrom( dialogClass ) )
			{
				// Thrown only to reach the catch below, which logs it and returns null like any
				// other failure.
				throw new ClassCastException( modalDialogType );
			}
			// The class needs a constructor that takes a Helper; a missing constructor, or one
			// that throws, also ends in the catch.
			return (ModalDialog)dialogClass.getDeclaredConstructor(Helper.class).newInstance(new Object []{helper});
		}
		catch (Throwable e) {
			   // Catching Throwable also covers a null type, an unknown class name and errors
			   // raised while loading the class, so a bad type yields no dialog instead of a
			   // failed request.
			   logger.error("Could not open modal dialog of type: " + "type = " + modalDialogType, e );
			 return null;   
		}
		
	}
	
	private void prepareMessageDialog(ModalMessageDialog dialog, Helper helper){
		String dialogId = "";
		// With no __MA_MODAL_DIALOG_ID set, the suffix stays empty and the unsuffixed attribute
		// names are read. With an id of, say, 2, the title is read from
		// __MA_MODAL_DIALOG_TITLE_ATTRIBUTE2.
		if( helper.getParameter( "__MA_MODAL_DIALOG_ID") != null){
			dialogId = helper.getParameter( "__MA_MODAL_DIALOG_ID").toString();
		}
		// The title attribute must hold a String or be absent.
		dialog.setTitle( (String)helper.getParameter( "__MA_MODAL_DIALOG_TITLE_ATTRIBUTE" + dialogId) );
		
		addMessages(dialog, helper.getParameter( "__MA_MODAL_DIALOG_MESSAGE_ATTRIBUTE" + dialogId));		
	}
	
	private ModalConfirmationDialog createConfirmDialog(Helper helper){
		String dialogId = "";
		if( helper.getParameter( "__MA_MODAL_DIALOG_ID") != null){
			dialogId = helper.getParameter( "__MA_MODAL_DIALOG_ID").toString();
		}
		
		String title = (String)helper.getParameter( "__MA_MODAL_DIALOG_TITLE_ATTRIBUTE" + dialogId) ;
		String message = (String)helper.getParameter("__MA_MODAL_DIALOG_MESSAGE_ATTRIBUTE" + dialogId);
		String okURL  = (String)helper.getParameter( "__MA_MODAL_CONFIRM_DIALOG_URL_ATTRIBUTE" + dialogId);
		
		// All three values are read with the same id suffix that message dialogs use and are
		// passed on as found.
		return new ModalConfirmationDialog(helper, title, message, okURL);
		
	}
	
	private void addMessages( ModalMessageDialog dialog, Object messages){
		// Accepts a String, an Element or a List of these, nested to any depth through recursion;
		// null and any other type add nothing.
		if( messages == null )
			return;
		
		if( messages instanceof  String){
			dialog.addMessage( (String)messages);
			return;
		}
		
		if( messages instanceof Element){
			dialog.addMessage((Element)messages);
			return;
		}
		
		if( messages instanceof List){
			for( Iterator i = ((List)messages).iterator(); i.hasNext(); ){
				// Each list item goes through the same checks, so a null item or an item of
				// another type is skipped.
				addMessages(dialog, i.next());
			}
		}
	}

}
