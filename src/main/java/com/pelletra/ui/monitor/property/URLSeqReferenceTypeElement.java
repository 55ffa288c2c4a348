/*
 * Radio table for choosing how a step's page is reached: by URL, or, for steps after the first,
 * also by link, form, frame or refresh. The property group's name is the step number, so names
 * such as urlData2 or preference2 are built from it and looked up under the request's variants.
 * Each choice pairs a radio button with a child element made by PropertyElementFactory. The
 * checked choice's element becomes the read-only value, and validation calls are passed on to the
 * children.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.form.RadioInput;
import com.pelletra.element.form.RadioTable;
import com.pelletra.util.StringSet;

import java.util.HashMap;

public class URLSeqReferenceTypeElement extends RadioTable implements PropertyElement {
	public URLSeqReferenceTypeElement(Helper helper, PropertyGroupBase prop, boolean readOnly)
	throws PropertyElementException {
		super(helper,"preferenceType"+prop.getName(),readOnly);
		String s = prop.getName();
		setId("preferenceType"+s+"_renderId");
		PropertyTable.setDefaults(helper, prop);
		StringBuffer errors = new StringBuffer();
		// Properties are looked up under the variants listed in the request's variants parameter.
		StringSet variants = new StringSet(helper.getParameterValues("variants"));
		// For a group named "2" these are urlData2, linkData2, formData2, frameData2 and
		// refreshData2.
		String urlString = new StringBuffer().append("urlData").append(s).toString();	
		String linkString = new StringBuffer().append("linkData").append(s).toString();
		String formString = new StringBuffer().append("formData").append(s).toString();
		String frameString = new StringBuffer().append("frameData").append(s).toString();
		String refreshString = new StringBuffer().append("refreshData").append(s).toString();

		_urlProp = prop.getProperty(variants,urlString);
		if (_urlProp==null){
			errors.append("Property ").append(urlString).append(" missing from PropertyGroup ").append(prop.getName()).append("\n");
		}
		
		// The group name is parsed as an integer, so a non-numeric name throws
		// NumberFormatException; step 1 needs only the URL property.
		if(Integer.parseInt(s)>1)
		{
			_linkProp = prop.getProperty(variants,linkString);
			if (_linkProp==null){
				errors.append("Property ").append(linkString).append(" missing from PropertyGroup ").append(prop.getName()).append("\n");
			}
			_formProp = prop.getProperty(variants,formString);
			if (_formProp==null){	
				errors.append("Property ").append(formString).append(" missing from PropertyGroup ").append(prop.getName()).append("\n");
			}
			_frameProp = prop.getProperty(variants,frameString);
			if (_frameProp==null){
				errors.append("Property ").append(frameString).append(" missing from PropertyGroup ").append(prop.getName()).append("\n");
			}
			_refreshProp = prop.getProperty(variants,refreshString);
			if (_refreshProp==null){
				errors.append("Property ").append(refreshString).append(" missing from PropertyGroup ").append(prop.getName()).append("\n");
			}
		}
		
		String refString = new StringBuffer().append("preference").append(s).toString();
		String refTypeString = new StringBuffer().append("preferenceType").append(s).toString();

		_referenceProp = prop.getProperty(variants,refString);
		if (_referenceProp==null){
			errors.append("Property ").append(refString).append(" missing from PropertyGroup ").append(prop.getName()).append("\n");
		}
		// Every missing property is gathered first, so one exception lists them all, one per line.
		if(errors.length()>0){
			throw new PropertyElementException(errors.toString());
		}
		String referenceEntityId = null;
		String referenceEntityType = null;
		HashMap stepData = null;
		// With no session step data, or no entry for this step, the reference id stays null.
		URLStepData stepDataRoot = (URLStepData) helper.getSessionParameter("URLStepData");
		
		if(stepDataRoot!=null){
			stepData = stepDataRoot.getStepDataForStep(s);
			if(stepData!=null){
				referenceEntityId = (String) stepData.get(refString);
			}
		}
		//if this has a base ID get the type
		if(referenceEntityId!=null&&referenceEntityId.length()>0)
		{
			// stepData is non-null here, since a non-empty id can only have come from it.
			referenceEntityType = (String)stepData.get(refTypeString);
		}
					
		Span sp = null;
		RadioInput radioInput = null;
		Span roSp = null;
		sp = new Span(helper);
		sp.addInlayElement("URL: ");
		// The result is cast to Element here and to PropertyElement below, so the factory must
		// return an object of both types.
		_refElem = (Element) PropertyElementFactory.propertyElementFactory(helper, _urlProp, readOnly);
		sp.addInlayElement(_refElem);
		// The radio group is named preferenceType<n>, so its values url, link, form, frame and
		// refresh are the reference types that the URLSeqSelectElement subclasses and
		// URLSeqResumeStepElement test.
		radioInput = addRadioInput("url",sp);
		// Choices are checked in order url, link, form, frame, refresh, and a later checked one
		// overwrites _readOnlyValue; if none is checked it stays null.
		if(radioInput.isChecked()){
			roSp = new Span(helper);
			roSp.addInlayElement("url: ");
			roSp.addInlayElement(((PropertyElement) _refElem).getReadOnlyValue());
			_readOnlyValue = roSp;
		}
		
		// These four choices exist only for steps after the first, so for step 1 their fields stay
		// null.
		if(Integer.parseInt(s)>1)
		{
			sp = new Span(helper);
			sp.addInlayElement("Link: ");
			_linkElem = (Element) PropertyElementFactory.propertyElementFactory(helper, _linkProp, readOnly);
			sp.addInlayElement(_linkElem);
			radioInput = addRadioInput("link",sp);
			if(radioInput.isChecked()){
				roSp = new Span(helper);
				roSp.addInlayElement("link: ");
				roSp.addInlayElement(((PropertyElement) _linkElem).getReadOnlyValue());
				_readOnlyValue = roSp;
			}
		
			sp = new Span(helper);
			sp.addInlayElement("Form: ");
			_formElem = (Element) PropertyElementFactory.propertyElementFactory(helper, _formProp, readOnly);
			sp.addInlayElement(_formElem);
			radioInput = addRadioInput("form",sp);
			if(radioInput.isChecked()){
				roSp = new Span(helper);
				roSp.addInlayElement("form: ");
				roSp.addInlayElement(((PropertyElement) _formElem).getReadOnlyValue());
				_readOnlyValue = roSp;
			}
		
			sp = new Span(helper);
			sp.addInlayElement("Frame: ");
			_frameElem = (Element) PropertyElementFactory.propertyElementFactory(helper, _frameProp, readOnly);
			sp.addInlayElement(_frameElem);
			radioInput = addRadioInput("frame",sp);
			if(radioInput.isChecked()){
				roSp = new Span(helper);
				roSp.addInlayElement("frame: ");
				roSp.addInlayElement(((PropertyElement) _frameElem).getReadOnlyValue());
				_readOnlyValue = roSp;
			}
		
			sp = new Span(helper);
			sp.addInlayElement("Refresh: ");
			_refreshElem = (Element) PropertyElementFactory.propertyElementFactory(helper, _refreshProp, readOnly);
			sp.addInlayElement(_refreshElem);
			radioInput = addRadioInput("refresh",sp);
			if(radioInput.isChecked()){
				roSp = new Span(helper);
				roSp.addInlayElement("refresh: ");
				roSp.addInlayElement(((PropertyElement) _refreshElem).getReadOnlyValue());
				_readOnlyValue = roSp;
			}
		}
		// Maps each choice's property to its element, so initValidation can forward by property;
		// for step 1 only the URL entry exists.
		propElems.put(_urlProp,_refElem);
		if(Integer.parseInt(s)>1)
		{
			propElems.put(_linkProp,_linkElem);
			propElems.put(_formProp,_formElem);
			propElems.put(_frameProp,_frameElem);
			propElems.put(_refreshProp,_refreshElem);
		}
		
	}
	/**
	 * Properties without an entry, such as preference<n>, get false.
	 */
	public boolean initValidation(Helper helper, Property prop) {
		PropertyElement propElem = (PropertyElement) propElems.get(prop);
		if(propElem != null){
			return propElem.initValidation(helper, prop);
		}
		else return false;
	}
	public Element getReadOnlyValue(){
		return _readOnlyValue;
	}
	public void setValidationId(String id) {
		// Every child receives the same id; the null checks skip the choices not built for step 1.
		if(_refElem!=null){
			((PropertyElement) _refElem).setValidationId(id);
		}
		if(_linkElem!=null){
			((PropertyElement) _linkElem).setValidationId(id);
		}
		if(_formElem!=null){
			((PropertyElement) _formElem).setValidationId(id);
		}
		if(_frameElem!=null){
			((PropertyElement) _frameElem).setValidationId(id);
		}
		if(_refreshElem!=null){
			((PropertyElement) _refreshElem).setValidationId(id);
		}
	}
	public String getValidationId() {
		// Only the URL element is asked, as it is the one child every step has.
		return ((PropertyElement) _refElem).getValidationId();
	}
	
	private Element _readOnlyValue = null;
	/**
	 * Keys are the group's Property objects and values are the child elements; initValidation
	 * looks them up by the Property passed in.
	 */
	private HashMap propElems = new HashMap();
	private Property _referenceProp = null;
	
	private Property _urlProp = null;
	private Property _linkProp = null;
	private Property _formProp = null;
	private Property _frameProp = null;
	private Property _refreshProp = null;
	
	private Element _refElem = null;
	private Element _linkElem = null;
	private Element _formElem = null;
	private Element _frameElem = null;
	private Element _refreshElem = null;
}
