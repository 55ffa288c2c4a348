/*
 * Renders a property as a panel holding a table of related CMDB objects, with a delete button and
 * a button that opens a multi-relation selection form. The outer div builds the inner table, then
 * adds a call to the client function setRowStyles for it. The inner table fills its rows from the
 * map of CmdbObject values kept in the HTTP session under ITU4MA_MULTI_RELATIONS, but only when
 * the request carries ReloadElementsTable. Without that parameter it removes that map and
 * ITU_NewRelationForm from the session instead. So a first render starts empty, and a reload shows
 * what the selection form stored.
 */
package com.pelletra.ui.cmdb;

import com.pelletra.api.cmdbcreation.CmdbUtil;
import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.StyledCheckListTable;
import com.pelletra.element.Table;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.util.JavaScript;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class RelatedElementsElement extends Div implements PropertyElement{

	/**
	 * Logger and resource bundle are static so the inner table class can share them with the outer
	 * element.
	 */
	private static Log LOGGER = LogFactory.getEasyLog(RelatedElementsElement.class);
	private static UCFResourcesManager resourcesManager = UCFResourcesManager.getInstance();
	/**
	 * The div id is the property name plus _id. Any exception while building the table is logged,
	 * and the div is then left without its table or row-style script.
	 */
	public RelatedElementsElement(Helper helper,Property property,boolean editOnly) {
		super(helper);
		
		setId(property.getName()+"_id");
		
		try{

			Element table	= new RelatedElemetsTable(helper, property);

			addInlayElement(table);

			String scriptRowColor = JavaScript.getFunctionCall("setRowStyles",JavaScript.String2JavaScriptString(table.getId()));
			addScript(scriptRowColor);
		}
		catch(Exception ex)
		{
			LOGGER.error(ex);
		}

	}

	/**
	 * Always reports that no validation was set up.
	 */
	public boolean initValidation(Helper helper, Property property) {
		return false;
	}


	
	/**
	 * Table of related elements, with the delete and select buttons in its button bar.
	 */
	private class RelatedElemetsTable  extends StyledCheckListTable{



		public RelatedElemetsTable(Helper helper, Property property) {
			// The table name is the property name plus _table. The delete button's client calls
			// below pass that same name, so the two must stay in step.
			super(helper, property.getName() + "_divid", property.getName() + "_table", 0, false);
			setAttribute("no_data_str",resourcesManager.getString("NO_DATA_IN_TABLE"));

			addScriptFile(helper.getStaticResourceManager().getScriptUrl("AdminCenter","js","TacLib.js"));

			String path = FlipperStaticResourceManager.getPrivateContext();  

			addScriptFile(helper.getStaticResourceManager().getScriptUrl(path, "cmdb.js"));

			Button deleteButton = new ObjectButton(helper,ObjectButton.OBJECT_BUTTON_DELETE);

			StringBuffer onClick = new StringBuffer();

			// On click, the selected ids are first sent to the servlet's remove-elements URI, then
			// the rows are deleted on the page (showing the no-data text if none remain), and
			// finally the rows are restyled.
			onClick.append(JavaScript.endStatement(
					JavaScript.getFunctionCall("deleteElementsFromMRelationForm",
							JavaScript.String2JavaScriptString( WebAppConst.getServletURI("") + CMDBIntegrationServlet.REMOVE_ELEMETS ),
							JavaScript.String2JavaScriptString( property.getName() + "_table" ) )));

			onClick.append(JavaScript.endStatement(
					JavaScript.getFunctionCall("deleteRows",
							JavaScript.String2JavaScriptString(property.getName() + "_table" ),
							 "false" ,
							JavaScript.String2JavaScriptString(resourcesManager.getString("NO_DATA_IN_TABLE"))
							)));


			String scriptRowColor = JavaScript.getFunctionCall("setRowStyles",JavaScript.String2JavaScriptString(getId()));
			onClick.append(scriptRowColor);

			deleteButton.setOnClick( onClick.toString() );
			
			getButtonBar().addLeftButton(deleteButton);

			// Opens the selection form built by CMDBIntegrationServlet for this property.
			Button button = new Button(helper,Button.BUTTON_TYPE_BUTTON,resourcesManager.getString("SELECT_ELEMENTS_BUTTON"));

			button.setOnClick(CMDBIntegrationServlet.getOpenMuliRelationFormScript(helper,property));

			getButtonBar().addRightButton(button);

			Table.Row headerRow = getHeaderRow();

			headerRow.addCell(resourcesManager.getString("ELEMENT_NAME"),true);

			headerRow.addCell(resourcesManager.getString("ELEMENT_TYPE"),true);

			// The cast requires the helper to be a ServletHelper. Any other helper throws
			// ClassCastException here, which the outer constructor catches and logs.
			ServletHelper servletHelper = (ServletHelper)helper;
			HttpSession session = servletHelper.getRequest().getSession();

			if (!helper.isParameterSet("ReloadElementsTable")) 
			{
				session.removeAttribute("ITU_NewRelationForm");
				
				((ServletHelper)helper).getRequest().getSession().removeAttribute("ITU4MA_MULTI_RELATIONS");

				// Leaves the table with only its header row.
				return;
			}

			// selected destination objects kept in the session
			Map descObjectsMap = (Map) helper.getSessionParameter("ITU4MA_MULTI_RELATIONS");

			if (descObjectsMap != null) 
			{
				if (descObjectsMap != null) 
				{
					Collection descCmdbObjectsCollection = descObjectsMap.values();
					CmdbObject dcmdbObject;

					Iterator descItr = descCmdbObjectsCollection.iterator();
					while (descItr.hasNext()) {
						dcmdbObject = (CmdbObject) descItr.next();

						// add elements into the table
						Table.Row row = addRow();
						// The object id is stored as a row attribute, so the delete action can
						// read it through the fetched attribute registered below.
						row.setAttribute("CMDBElementsID_Delete",dcmdbObject.getID().toString());

						// The name cell shows the display name resolved with the user token found
						// in the helper parameters. A hidden input also submits the object id as
						// CMDBElementsID.
						row.addCell(CmdbUtil.getObjectDisplayName(dcmdbObject,(UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper")))
								.addInlayElement(new HiddenInput(helper, "CMDBElementsID", dcmdbObject.getID().toString()));

						row.addCell(dcmdbObject.getType());
					}
					
					// Registered only when the session map exists, so an empty reload adds no
					// fetched attributes.
					addAttributesToFetch(new String[]{"CMDBElementsID_Delete"});
				}
			}
		}
	}
	
	

	
	/**
	 * Validation ids are not stored.
	 */
	public void setValidationId(String validatioId)
	{

	}

	public String getValidationId()
	{
		return null;
	}

	/**
	 * No read-only form is offered; callers always get null.
	 */
	public Element getReadOnlyValue()
	{
		return null;
	}

}
