/*
 * Models an HTML element as a tree. Each element holds an attribute map, a list of child ("inlay")
 * elements, its own script text and a set of script files. getOuterHtml renders the opening tag
 * from getTagName and the attribute map, then each child's outer HTML, then the closing tag, so
 * rendering recurses down the tree. getScript and getScriptFiles walk the same children to gather
 * scripts from the whole tree. Subclasses supply the tag name and may override the hooks for the
 * closing tag and newlines. The helper must be set before adding a spacer or a script file.
 */
package com.pelletra.element;

import com.pelletra.util.JavaScript;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.rmi.dgc.VMID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class Element {
	public static Log logger = LogFactory.getEasyLog(Element.class);
	
	protected Helper helper = null;
	/**
	 * Created lazily by addScriptFile and stays null until the first file is registered.
	 */
	private HashSet/*String*/ scriptFiles = null;
	private StringBuffer script = new StringBuffer();
	protected List inlayElements = new ArrayList();
	protected HashMap attributes = new HashMap();

	//TODO: eventually all these attributes constants should be public
	
	private static final String ATTR_CLASS = "class";
	private static final String ATTR_ID = "id";
	public static final String ATTR_NAME = "name";

	private static final String ATTR_UNSELECTABLE = "unselectable";
	
	/**
	 * Attributes in this set may only be written while they have no value; checkFinalAttribute
	 * enforces this by assertion.
	 */
	private static Set finalAttributes = new HashSet(); 
	
	static {
		finalAttributes.add(ATTR_CLASS);
		finalAttributes.add(ATTR_ID);
		finalAttributes.add(ATTR_NAME);
	}

	protected Element() { }

	protected Element(Helper helper) {
		this();
		setHelper(helper);
	}
	
	public void setHelper(Helper helper) {
		assert helper != null;
		this.helper = helper;
	}

	public void setClass(String styleClass) {
		setAttribute(ATTR_CLASS, styleClass, true);
	}
	
	public String getStyleClass() {
		return getAttribute(ATTR_CLASS);
	}

	public void setId(String id) {
		setAttribute(ATTR_ID, id, true);
	}

	public String getId() {
		return getAttribute(ATTR_ID);
	}
	
	/**
	 * Uses the string form of a new java.rmi.dgc.VMID. Because id is a final attribute, calling
	 * this on an element that already has an id trips the assertion in checkFinalAttribute.
	 */
	protected String setUniqueId() {
		String id = new VMID().toString();
		setId(id);
		return id;
	}
	
	public void setName(String name) {
		setAttribute(ATTR_NAME, name, true);
	}

	public String getName() {
		return getAttribute(ATTR_NAME);
	}
	
	public String getEnableScript(String context, boolean doEnable) {
		assert context != null;
		// For context "document.f", name "qty" and doEnable true, this assigns "false" to
		// "document.f.qty.disabled". With no name set, string concatenation puts "null" into the
		// path.
		return JavaScript.getAssignment(context + "." + getName() + ".disabled", doEnable ? "false" : "true");
	}

	public void setUnselectable(boolean set) {
		if (set) {
			setAttribute(ATTR_UNSELECTABLE, ElementConst.VALUE_ON);
		} else {
			removeAttribute(ATTR_UNSELECTABLE);
		}
	}

	protected void addInlayElement(Element element) {
		// A null element is silently ignored rather than stored.
		if (element != null) {
			inlayElements.add(element);
		}
	}
	
	protected void addInlayElement(String element) {
		if (element != null) {
			addInlayElement(new Text(element));
		}
	}

	protected void addInlayElements(List elements) {
		// The list is added as given with no null filtering, and a null list throws from addAll.
		inlayElements.addAll(elements);
	}
	
	protected void addInlayBreak() {
		addInlayElement(new Break());
	}

	protected void addInlaySpacer() {
		addInlayElement(new Spacer(helper));
	}

	protected void setInlayElement(Element element) {
		assert element != null;
		// Replaces all existing children with this single element.
		resetInlayElements();
		inlayElements.add(element);
	}
	
	protected Element getInlayElement(int index) {
		// An index at or past the end yields null, while a negative index still throws from
		// ArrayList.get.
		if (inlayElements.size() <= index) {
			return null;
		}
		return (Element)inlayElements.get(index);
	}
	
	protected List getInlayElements() {
		// Returns a copy, so callers can change the result without touching the children.
		return new ArrayList(inlayElements);
	}
	
	protected List getInlayElements(Class inlayElementclass) {
		ArrayList returnList = new ArrayList();
		Iterator iterator = inlayElements.iterator();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			// isAssignableFrom matches subclasses too, and the children keep their original order.
			if (inlayElementclass.isAssignableFrom(o.getClass())) {
				returnList.add(o);
			}
		}
		return returnList;	
	}

	/**
	 * Index counts only matching children; for example, index 1 returns the second child of that
	 * class, or null if there are fewer than two.
	 */
	protected Element getInlayElement(Class inlayElementclass, int index) {
		List list = getInlayElements(inlayElementclass);
		Iterator iter = list.iterator();
		for (int i = 0; i < index && iter.hasNext(); i++) {
			iter.next();
		}
		
		if (iter.hasNext()) {
			return (Element)iter.next();
		} else {
			return null;
		}
	}

	protected List getInlayElements(int fromIndex, int toIndex) {
		assert fromIndex >= 0;
		assert toIndex <= inlayElements.size();
		// Returns a live view, so writes go through to the children. After resetInlayElements
		// swaps the list, the view no longer reflects the children.
		return inlayElements.subList(fromIndex, toIndex);

	}
	
	protected int getInlayElementCount() {
		return inlayElements.size();
	}

	protected void setInlayElement(int index, Element element) {
		assert element != null;
		assert index < inlayElements.size();
		inlayElements.set(index, element);
	}

	protected void insertInlayElement(int index, Element element) {
		assert element != null;
		assert index <= inlayElements.size();
		inlayElements.add(index, element);
	}
	
	protected void insertInlayElement(int index, String element) {
		insertInlayElement(index, new Text(element));
	}
	
	protected void setInlayElements(List elements) {
		assert elements != null;
		
		resetInlayElements();
		inlayElements.addAll(elements);
	}
	
	protected void setInlayElement(String element) {
		if (element == null) {
			resetInlayElements();			
		} else {
			setInlayElement(new Text(element));
		}
	}
	
	protected void resetInlayElements() {
		// Replaces the list rather than clearing it, so copies and views handed out earlier keep
		// the old contents.
		inlayElements = new ArrayList();
	}

	/**
	 * Returns the script of this element together with the scripts of all
	 * inlay elements. The default implementation returns the value set at
	 * calls to the addScript(String script) method. To customize/override
	 * call the base method.  
	 * 
	 * @return the JavaScript initialization code.
	 */
	protected String getScript() {
		StringBuffer allScript = new StringBuffer();
		JavaScript.appendScript(allScript, script.toString());

		if (inlayElements != null) {
			for (int i = 0; i < inlayElements.size(); i++) {
				Object element = inlayElements.get(i);
				assert element instanceof Element;
				// This recurses, so each child's text already includes its own children's scripts.
				String scriptStr = ((Element)element).getScript();
				
				// TODO: this check is cheap and not accurate enough 
				if (allScript.indexOf(scriptStr) < 0) {
					// An empty child script is never appended, because indexOf of an empty string
					// returns 0.
					JavaScript.appendScript(allScript, scriptStr);
				}
			}
		}
		
		return allScript.toString();
	}

	protected Collection/*String*/ getScriptFiles() {
		// The set union collapses files shared across the tree; the order is not kept.
		Set allScriptFiles = new HashSet();
		if (scriptFiles != null) {
			allScriptFiles.addAll(scriptFiles);
		}
		for (int i = 0; i < inlayElements.size(); i++) {
			Element element = (Element)inlayElements.get(i);
			Collection/*String*/ elementScriptFiles = element.getScriptFiles();
			allScriptFiles.addAll(elementScriptFiles);
		}
		return allScriptFiles;
	}
	
	public String getOuterHtml() {
		StringBuffer body = new StringBuffer();

		String prefixBody = getPrefixBody();
		if (prefixBody != null && prefixBody.length() > 0) {
			body.append(prefixBody);
		}

		body.append(getInnerHtml());

		String postfixBody = getPostfixBody();
		if (postfixBody != null && postfixBody.length() > 0) {
			body.append(postfixBody);
		}

		// When newlines are off, every "\n" is removed, including those in child output and
		// attribute values.
		return hasNewLines() ? body.toString() : body.toString().replaceAll("\n", "");
	}	
	
	public String getInnerHtml() {
		StringBuffer body = new StringBuffer();

		for (int i = 0; i < inlayElements.size(); i++) {
			Object element = inlayElements.get(i);
			assert element instanceof Element;
			String elementBody = ((Element)element).getOuterHtml();
			if (elementBody != null && elementBody.length() > 0) {
				if (hasNewLines()) {
					// A newline goes before each non-empty child, so output with children starts
					// with a newline.
					body.append("\n");
				}
				body.append(elementBody);
			}
		}
		
		return body.toString();
	}
	
	protected String getPrefixBody() {
		if (hasBodyTag()) {
			return "<" + getTagName() + getFormattedAttributes() + ">";
		} else {
			// With a null or empty tag name, only the children are rendered and no tag surrounds
			// them.
			return "";			
		}
	}

	protected String getPostfixBody() {
		if (isCloseBodyTag()) {
			return "</" + getTagName() + ">";		
		} else {
			return "";
		}
	}
	
	/**
	 * This method is called to register JavaScript source files needed
	 * by the element.
	 */
	protected void addScriptFile(String scriptFile) {
		// The helper is asserted here even though this method does not use it.
		assert helper != null;
		if (scriptFiles == null) {
			scriptFiles = new HashSet();
		}
		scriptFiles.add(scriptFile);
	}
	
	/**
	 * This method is called to register script code of the element.
	 * Code that is already contained is not added again.
	 */
	protected void addScript(String script) {
		// Text already present anywhere in the script, as a substring, is not appended again.
		if (this.script.indexOf(script) < 0) {
			JavaScript.appendScript(this.script, script);
		}
	}

	/**
	 * Order follows HashMap iteration and is not stable. A null value renders as a bare attribute
	 * name. Double quotes in values become &quot;, and no other characters are escaped.
	 */
	private String getFormattedAttributes() {
		StringBuffer formatted = new StringBuffer();
		Set keys = attributes.keySet();
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = (String)iterator.next();
			assert key != null;
			String value = (String)attributes.get(key);
			formatted.append(" ").append(key);
			if (value != null) {
				formatted.append("=\"").append(value.replaceAll("\"", "&quot;")).append("\"");
			}
		}
		return formatted.toString();
	}

	public void setAttribute(String name, String value, boolean removeIfNoValue) {
		assert name != null;
		assert getTagName() != null;
		// Only when removeIfNoValue is true does a null value remove the attribute; otherwise null
		// is stored and renders as a bare attribute name. The tag-name assertion means an element
		// whose getTagName returns null cannot hold attributes while assertions are on.
		if (removeIfNoValue && value == null) {
			removeAttribute(name);
		} else {
			checkFinalAttribute(name);
			attributes.put(name, value);
		}
	}
	
	public void setAttribute(String name, String value) {
		setAttribute(name, value, false);
	}
	
	public void setAttribute(String name) {
		setAttribute(name, null, false);
	}
	
	public String getAttribute(String name) {
		return (String)attributes.get(name);
	}
	
	public boolean isAttributeSet(String name) {
		// Unlike getAttribute, this separates a bare attribute with a null value from an absent
		// one.
		return attributes.keySet().contains(name);
	}
	
	public void removeAttribute(String name) {
		checkFinalAttribute(name);
		attributes.remove(name);
	}
	
	protected boolean isCloseBodyTag() {
		// By default an element gets a closing tag whenever it has an opening tag; Break overrides
		// this.
		return hasBodyTag();
	}
	
	protected abstract String getTagName();

	protected boolean hasNewLines() {
		return true;
	}
	
	private boolean hasBodyTag() {
		String bodyTag = getTagName();
		return bodyTag != null && bodyTag.length() != 0;
	}

	private void checkFinalAttribute(String name) {
		// With assertions on, class, id and name can be set or removed only while unset, so
		// calling setClass twice trips the assertion. With assertions off, nothing is checked.
		if (finalAttributes.contains(name)) {
			assert getAttribute(name) == null;
		}
	}
	
	protected void setScriptHandler(String name, String script, boolean allowFurtherHandling) {
		// Clearing first makes the new script combine with an empty handler, so only the default
		// return is appended: "return true;" when further handling is allowed.
		removeAttribute(name);
		addToScriptHandler(name, script, allowFurtherHandling, false);
	}
	
	protected void setScriptHandler(String name, String script) {
		setScriptHandler(name, script, true);
	}
	
	/**
	 * Suppose the return position points at "return". With current "a();return true;", new "b();",
	 * allowFurtherHandling false and putBeforeCurrent false, the prefix is "a();" and the postfix
	 * becomes "return false;", giving "a();b();return false;". A custom current return such as
	 * "return check();" would instead be kept as the postfix.
	 */
	protected void addToScriptHandler(String name, String script, boolean allowFurtherHandling, boolean putBeforeCurrent) {
		String combinedScript = JavaScript.endStatement(script);
		boolean scriptHasReturn = JavaScript.hasReturn(combinedScript);
		String currentScript = getAttribute(name);
		if (currentScript == null) {
			currentScript = "";
		}
		int currentReturnPos = JavaScript.getReturnPosition(currentScript);
		boolean currentHasReturn = currentReturnPos != -1;
		// True if either default return text appears anywhere in the current handler.
		boolean currentHasDefaultReturn = 
			Math.max(currentScript.indexOf("return true;"), currentScript.indexOf("return false;")) != -1;
		// The new and current scripts may not both carry returns unless the current one is a
		// default return.
		assert !(scriptHasReturn && currentHasReturn && !currentHasDefaultReturn);
		
		String prefixScript;
		if (currentHasReturn) {
			prefixScript = currentScript.substring(0, currentReturnPos);
		} else {
			prefixScript = currentScript;
		}
		
		String postfixScript = "";
		// A new script with its own return gets no postfix, which drops the current return along
		// with it.
		if (!scriptHasReturn) {
			if (currentHasReturn && !currentHasDefaultReturn) {
				postfixScript = currentScript.substring(currentReturnPos);
			} else {
				postfixScript = allowFurtherHandling ? "return true;" : "return false;";
			}
		}
		
		if (putBeforeCurrent) {
			// Puts the new script ahead of the existing statements; the return still comes last.
			combinedScript = combinedScript + prefixScript;
		} else {
			combinedScript = prefixScript + combinedScript;
		}
		combinedScript = combinedScript + postfixScript;
		setAttribute(name, combinedScript);
	}

	protected String getAttributeScript(String name) {
		// Builds a script call to getAttribute with the name quoted as a JavaScript string
		// literal.
		return JavaScript.getFunctionCall("getAttribute", 
				JavaScript.String2JavaScriptString(name));
	}

	/**
	 * Renders as a lone br tag with no closing tag. As a non-static inner class, it needs an
	 * enclosing Element instance.
	 */
	protected class Break extends Element {
		protected String getTagName() {
			return "br";
		}
		
		protected boolean isCloseBodyTag() {
			return false;
		}
	}
}
