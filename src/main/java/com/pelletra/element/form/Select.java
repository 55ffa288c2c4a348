package com.pelletra.element.form;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Select: creates an html select element.
 *
 * @note:
 * - as soon as it is inherited from element, the select has to support the use of the helper for its
 * server side behavior.
 */
public class Select extends Element {

	/**
	 * Groups are keyed by label, so all options given the same group label land in one
	 * OptionGroup.
	 */
	private HashMap optionGroups = new HashMap();

	private boolean sort = false;

	public static final int MULTIPLE_DEFAULT_SIZE = 4;
	public static final String NOT_SELECTED = "NOT_SELECTED";

	private boolean readOnlyMode = false;

	/**
	 * @param helper the helper
	 */
	public Select(Helper helper) {
		super(helper);
	}

	/**
	 * @param helper
	 * @param name  the name of the select (if null no name is set)
	 * @param size
	 * @param multiple
	 */
	public Select(Helper helper, String name, int size, boolean multiple) {
		this(helper, name, size, multiple, false);
	}

	/**
	 * @param helper
	 * @param name  the name of the select (if null no name is set)
	 * @param size
	 * @param multiple
	 * @param readOnly
	 */
	public Select(Helper helper, String name, int size, boolean multiple, boolean readOnly) {
		this(helper);
		if (name != null) {
			setName(name);
		}
		setSize(size);
		setMultiple(multiple);
		setSort(sort);
		setReadOnly(readOnly);
		// The readOnly flag drives both the disabled attribute and the separately stored
		// readOnlyMode.
		setReadOnlyMode(readOnly);
	}

	protected final String getTagName() {
		return "select";
	}

	/**
	 * @param size the size of the select (in row)
	 */
	public void setSize(int size) {
		// Size is clamped to at least 1. For example, 0 or -3 is written as "1".
		setAttribute("size", String.valueOf(Math.max(1, size)));
	}

	public void setValue(String value) {
		setSelected(value);
	}

	/**
	 * @param multiple
	 */
	public void setMultiple(boolean multiple) {
		if (multiple) {
			setAttribute("multiple");
		} else {
			removeAttribute("multiple");
		}
	}

	public boolean isMultiple() {
		return isAttributeSet("multiple");
	}

	public boolean isSort() {
		return sort;
	}

	/**
	 * sorts the select content if set to true (you should not use the sort method in that case)
	 * @param sort if true when adding the select to the html it will sort its content
	 */
	public void setSort(boolean sort) {
		this.sort = sort;
	}

	/**
	 * @param readOnly
	 */
	public void setReadOnly(boolean readOnly) {
		if (readOnly) {
			setAttribute("disabled");
		} else {
			removeAttribute("disabled");
		}
	}

	/**
	 * Allows to store the readonly state of the combobox only for external uses
	 * @param readOnly
	 */
	public void setReadOnlyMode(boolean readOnly) {
		readOnlyMode = readOnly;
	}

	public boolean isReadOnlyMode() {
		return readOnlyMode;
	}

	/**
	 * Add an option to the select.
	 * @param label
	 * @param value value to set in the option value. If null, the value of label is used instead
	 */
	public void addOption(String label, String value, String group) {
		// Preselection comes from the helper: an option is selected when parameter `name` carries
		// its value, or its label when value is null. A select without a name never preselects.
		boolean isSelected = false;

		String name = getName();
		if (name != null && name.length() > 0) {
			if (value == null) {
				isSelected = isSetInHelper(name, label);
			} else {
				isSelected = isSetInHelper(name, value);
			}
		}

		Option option = new Option(label, value, isSelected);
		// A null or empty group means a top-level option. A group is inserted at the position
		// where its first option is added, and later options join it there.
		if (group == null || group.length() == 0) {
			addInlayElement(option);
		} else {
			OptionGroup optionGroup = (OptionGroup) optionGroups.get(group);
			
			if (optionGroup == null) {
				optionGroup = new OptionGroup(group);
				addInlayElement(optionGroup);
				optionGroups.put(group, optionGroup);
			}

			optionGroup.addOption(option);
		}
	}

	protected boolean isSetInHelper(String name, String value) {
		return helper.isParameterSet(name, value);
	}

	public void addOption(String label, String value) {
		addOption(label, value, null);
	}

	public void addOption(String label) {
		addOption(label, null, null);
	}

	/**
	 * Set an option of this select as selected, using its optionValue.
	 * If there are optionGroups, finds the option in them too
	 * @param value
	 * @return true if the option as been set, false if not
	 */
	public boolean setSelected(String value) {
		// Every option whose value matches gets selected, so duplicate values are all selected.
		// For a single select, the top level and each group deselect their own non-matching
		// options. Returns true if any option matched.
		assert (value != null);

		boolean rtn = false;
		Iterator it = inlayElements.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof Option) {
				Option option = (Option)obj;
				String optionValue = option.getValue();
				if (value.equals(optionValue)) {
					option.setAttribute("selected");
					rtn = true;
				} else {
					if (!isMultiple()) {
						option.removeAttribute("selected");
					}
				}
			} else if (obj instanceof OptionGroup) {
				OptionGroup optionGroup = (OptionGroup)obj;
				// The group call comes first so it runs even when rtn is already true.
				rtn = optionGroup.setSelected(value, isMultiple()) || rtn;
			}
		}

		return rtn;
	}

	/**
	 * Flattens one level of groups into a single list of Option elements.
	 */
	protected List getOptionElements() {
		List options = new ArrayList();
		for (Iterator iterator = inlayElements.iterator(); iterator.hasNext();) {
			Element element = (Element) iterator.next();
			if (element instanceof Option) {
				options.add(element);
			} else if (element instanceof OptionGroup) {
				options.addAll(((OptionGroup) element).getOptions());
			}
		}
		return options;
	}

	/**
	 * Check whether an option of this select is selected, using its optionValue. If there are optionGroups, looks in them too
	 * @param value
	 */
	protected boolean isSelected(String value) {
		// Returns false when the select has no name. Otherwise the first top-level option with
		// this value decides, or any group reporting it selected.
		assert (value != null);

		String name = getName();
		if (name == null || name.length() == 0) {
			return false;
		}

		Iterator it = inlayElements.iterator();

		while (it.hasNext()) {
			Object obj = it.next();

			if (obj instanceof Option) {
				Option option = (Option)obj;
				String optionValue = option.getValue();
				if (value.equals(optionValue)) {
					return option.isAttributeSet("selected");
				}
			} else if (obj instanceof OptionGroup) {
				OptionGroup optionGroup = (OptionGroup)obj;
				if (optionGroup.isSelected(value)) {
					return true;
				}
			}
		}
		return false;
	}

	public void setOnChange(String script, boolean allowFurtherHandling) {
		setScriptHandler("onchange", script, allowFurtherHandling);
	}

	public void setOnChange(String script) {
		setOnChange(script, true);
	}

	public static String getShowAllSelectScript(boolean show) {
		return JavaScript.getFunctionCall("showAllSelect", show ? "true" : "false");
	}

	/**
	 * The default overloading of getReadOnlyValue has to be redefine as select can use simple parameter name or
	 * a pair of parameter name,value
	 * @return the selected options
	 */
	public Element getReadOnlyValue() {
		return getReadOnlyValue(true);
	}

	/**
	 * Get the readonly value
	 * @param selectedOnly	if true, only returns the selected options
  	 * @return A Text or a span depending on the options
  	 */
	public Element getReadOnlyValue(boolean selectedOnly) {
		// With no options, the helper's parameter value is shown HTML-encoded. When that value is
		// missing or empty, the NO_CONTENT resource text is shown instead.
		if (inlayElements.size() == 0) {
			String value = helper.getParameterValue(getName());
			if (value != null && value.length() != 0)
				return new Text(Text.encodeForHTML(value));
	    	return new Text(UCFResourcesManager.getInstance().getString("NO_CONTENT"));
		}

		Span sp = new Span(helper);
		getOptions(sp, selectedOnly);
		return sp;
	}

	private void getOptions(Span sp, boolean selectedOnly) {
		getOptions(inlayElements, sp, isMultiple(), selectedOnly);
	}

	/**
	 * helper to add supported elements and handle well the break addition
	 */
	private static void getOptions(Collection col, Span span, boolean isMultiple, boolean selectedOnly) {
		// Labels are HTML-encoded and separated by breaks. For a single select showing selected
		// options only, the loop stops at the first selected top-level option. Groups are walked
		// with the same rules.
		boolean atLeastOne = false;

		for (Iterator it = col.iterator(); it.hasNext(); ) {
			Object obj = it.next();
			if (obj instanceof Option) {
				Option option = (Option)obj;
				if (selectedOnly && !option.isSelected())
					continue;

				if (atLeastOne)
					span.addInlayBreak();
				span.addInlayElement (Text.encodeForHTML(option.getLabel()));
				if (selectedOnly && !isMultiple)
					break;

				atLeastOne = true;
			} else if (obj instanceof OptionGroup) {
				OptionGroup og = (OptionGroup)obj;
				og.getOptions(span, selectedOnly);
			}
		}
	}

	/**
	 * Sort the content of the combobox
	 */
	public void sort() {
		for (Iterator it = optionGroups.keySet().iterator(); it.hasNext(); ) {
			OptionGroup optionGroup = (OptionGroup)optionGroups.get(it.next());
			optionGroup.sortOptions();
		}
		// Each group is sorted internally first. Then top-level options and groups are sorted
		// together by their labels.
		Collections.sort(inlayElements, new SelectComparator());
	}

	public String getInnerHtml() {
		// With sort on, the content is re-sorted on every render.
		if (isSort()) {
			sort();
		}
		return super.getInnerHtml();
	}


/* Utility */

	private class SelectComparator implements Comparator {
		public int compare (Object o1, Object o2) {
			String label1 = getLabel (o1);
			String label2 = getLabel (o2);
            // Case-insensitive comparison, so "apple" sorts before "Banana".
            return label1.toLowerCase().compareTo (label2.toLowerCase());
		}

		private String getLabel (Object o) {
			if (o instanceof Option) {
				return ((Option)o).getLabel();
			} else if (o instanceof OptionGroup) {
				return ((OptionGroup)o).getLabel();
			} else {
				// Any other element sorts as an empty label when assertions are off.
				assert (false);
			}

			return "";
		}
	}



/* Option */

	protected class Option extends Element {

		protected final String getTagName() {
			return "option";
		}

		/**
		 * @param label
		 * @param value
		 * @param selected
		 */
		public Option(String label, String value, boolean selected) {
			// The label is the only inlay element, and getLabel reads it back from index 0.
			setInlayElement(label);

			if (selected)
				setAttribute("selected");
			else
				removeAttribute("selected");

			// Without a value attribute, getValue falls back to the label, as a browser submits an
			// option's text when no value is given.
			if (value != null)
				setAttribute("value", value);
		}

		public boolean isSelected() {
			return isAttributeSet("selected");
		}

		public void setLabel(String label) {
			setInlayElement(label);
		}

		protected String getValue() {
			String value = getAttribute("value");
			return value == null ? getLabel() : value;
		}

		public String getLabel() {
			return getInlayElement(0).toString();
		}
	}

/* OptionGroup */
	protected class OptionGroup extends Element {

		private static final String ATTR_LABEL = "label";

		/**
		 * @param label the label
		 */
		public OptionGroup(String label) {
			setLabel(label);
		}

		protected String getTagName() {
			return "optgroup";
		}

		public void setLabel(String label) {
			// Group labels must be non-empty, since they also serve as keys in optionGroups.
			assert (label != null && label.length() > 0);
			setAttribute(ATTR_LABEL, label);
		}

		public String getLabel() {
			return getAttribute(ATTR_LABEL);
		}

		public void addOption(Option option) {
			addInlayElement(option);
		}

		protected List getOptions() {
			// Returns a copy, so callers cannot change the group's children through it.
			return new ArrayList(inlayElements);
		}

		/**
		 * Set an option of this group as selected, based on the param 'value'
		 * @param value
		 * @param multiple if false, the other options are deselected
		 * @return true if the option was found
		 */
		private boolean setSelected(String value, boolean multiple) {
			assert (value != null);
			boolean rtn = false;

			for (int i = 0; i < inlayElements.size(); i++) {
				Object obj = inlayElements.get(i);
				if (obj instanceof Option) {
					Option option = (Option)obj;
					String optionValue = option.getValue();
					if (value.equals(optionValue)) {
						option.setAttribute("selected");
						rtn = true;
					} else {
						// Deselection only touches options inside this group.
						if (!multiple) {
							option.removeAttribute("selected");
						}
					}
				}
			}

			return rtn;
		}

		/**
		 * @return true if the option based on 'value' is selected
		 */
		public boolean isSelected(String value) {
			assert (value != null);

			String name = Select.this.getName();
			// An empty value never counts as selected inside a group.
			if (name == null || name.length() == 0 || value.length() == 0)
				return false;

			for (Iterator it = inlayElements.iterator(); it.hasNext(); ) {
				Object obj = it.next();
				
				if (obj instanceof Option) {
					Option option = (Option)obj;
					String optionValue = option.getValue();
					if (value.equals(optionValue)) {
						return option.isSelected();
					}
				} else if (obj instanceof OptionGroup) {
					OptionGroup optionGroup = (OptionGroup)obj;
					if (optionGroup.isSelected(value)) {
						return true;
					}
				}
			}
			return false;
		}

		private void getOptions(Span sp, boolean selectedOnly)	{
			Select.getOptions(inlayElements, sp, Select.this.isMultiple(), selectedOnly);
		}

		public void sortOptions() {
			Collections.sort(inlayElements, new SelectComparator());
		}
	}
}
