/*
 * Builds a table of radio buttons that share one parameter name, one row per choice, with the
 * button in a "radio" cell and its label in a "radiolabel" cell. Each row registers its input and
 * label in two parallel lists on the enclosing table. getReadOnlyValue walks those lists to turn
 * the choice set in the helper into a plain element.
 */
package com.pelletra.element.form;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.Text;
import com.pelletra.ui.monitor.property.PropertyElement;

import java.util.ArrayList;

public class RadioTable extends 	Table 	{
	private String			_name 				= null;
	private boolean			_readOnly 			= false;
	/**
	 * Kept in step with _labels: the same RadioRow constructor appends to both, so index i of each
	 * list belongs to the same row.
	 */
	private ArrayList		_radioInputs 		= new ArrayList();
	private ArrayList		_labels				= new ArrayList();
														
	private class RadioRow extends Table.Row 	{
		private RadioInput _ri = null;

		private RadioRow (Helper helper, String name, String value, String label, boolean readOnly)	{
			_ri = new RadioInput (helper, name, value);
			Cell cell = addCell (_ri);
			cell.setClass ("radio");
			if (readOnly)	{
				_ri.setAttribute ("disabled");
			}
			Cell LabelCell = addCell (label);
			LabelCell.setClass ("radiolabel");
			_radioInputs.add (_ri);
			_labels.add (label);
		}
		
		private RadioRow (Helper helper, String name, String value, Element elem, boolean readOnly)	{
			_ri = new RadioInput (helper, name, value);
			Cell cell = addCell (_ri);
			cell.setClass ("radio");
			if (readOnly)	{
				_ri.setAttribute ("disabled");
			}
			Cell LabelCell = addCell (elem);
			LabelCell.setClass ("radiolabel");
			_radioInputs.add (_ri);
			_labels.add (elem);
		}
		
		private RadioInput getRadioInput ()	{
			return _ri;
		}
	}

	public RadioTable (Helper helper) 	{
		super (helper);
		setClass ("radio");
	}

	public RadioTable (Helper helper, String name)	{
		this (helper, name, false);
	}
	
	public RadioTable (Helper helper, String name, boolean readOnly)	{
		this (helper);
		_name = name;
		_readOnly = readOnly;
	}

	public RadioInput addRadioInput (String value, String label)	{
		// Rows take the name and read-only flag given at construction; the single-argument
		// constructor leaves the name null.
		RadioRow rr = new RadioRow (helper, _name, value, label, _readOnly);
		addInlayElement (rr);
		return rr.getRadioInput();
	}

	public RadioInput addRadioInput (String value, Element elem)	{
		RadioRow rr = new RadioRow (helper, _name, value, elem, _readOnly);
		addInlayElement (rr);
		return rr.getRadioInput();
	}
		
	/**
	 * Returns the label of the first button whose value is set under _name in the helper. A
	 * PropertyElement label gives its own read-only form, other elements come back as they are,
	 * and strings are wrapped in Text. With no match the result is an empty Text.
	 */
	public Element getReadOnlyValue ()	{
		for (int i=0; i<_radioInputs.size(); i++)	{
			RadioInput ri = (RadioInput)_radioInputs.get (i);
			if (helper.isParameterSet(_name, ri.getValue()))	{
				Object o = _labels.get (i);
				if (o instanceof PropertyElement)	{
					return ((PropertyElement)o).getReadOnlyValue();
				} else if (o instanceof Element)	{
					return (Element)o;
				} else if (o instanceof String)	{
					return new Text ((String)o);
				}
			}
		}
		return new Text ("");
	}

}
