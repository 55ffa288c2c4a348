/*
 * Abstract base that renders a property as a hierarchical tree control framed by button bars. The
 * constructor runs in a fixed order: the checkError hook, a button bar, the tree context supplied
 * by the subclass, session storage of that context, a reset that leaves only the root open, then
 * checking each node named by the request values. Values not found at first are passed to the
 * setMissingNodes hook and retried. Subclasses supply the context and may override the hooks for
 * errors, missing nodes, session storage and the extra elements.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.DivBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.TreeControl;
import com.pelletra.element.form.Button;
import com.pelletra.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**	The base class for all property elements which manifest themselves 
 *      as trees in the UI.
 */
public abstract class TreeElement extends DivBase
  implements PropertyElement 
{
    Property _prop = null;
    boolean _readOnly = false;
    int _treeFlags = 0;
    private ButtonBar _buttonBar = null;
    private TreeControl _treeControl;

    public TreeElement (Helper h, 
		      Property p, 
		      boolean readOnly) 
      throws PropertyElementException, NoContentException
    {
      super (h);
      _readOnly = readOnly;
      _prop = p;
      checkError (h);
      
      customElementsBeforeTree ();

      RendererTreeContext treeContext = getTreeContext (h);

      // Without a context there is nothing to render, so construction stops with
      // NoContentException before the id or session state is set.
      if (treeContext == null) {

	throw new NoContentException();
	    
      }
      String name = p.getName ();
      String treeId = RendererTreeContext.getTreeContextId (name);
      setId(name + "_renderId");

      // Node ids selected for this property; null is treated as no selection.
      String [] values = h.getParameterValues (name);

      // The context is stored in the session under the tree id, and the tree control built below
      // is given that same id.
      setSessionParameter(h, treeId, treeContext);
      treeContext.setReadOnly(readOnly);


      TreeNode rootTreeNode = treeContext.getUpdatedRoot ();
      // Collapses everything, then reopens only the root and clears selection, so that only the
      // checks below decide what shows expanded and checked.
      rootTreeNode.setClosedRecursive();
      rootTreeNode.setOpen();
      rootTreeNode.setSelection(false);
      
      ArrayList missingNodes = new ArrayList ();
      if (values != null) {
	for (int i = 0; i < values.length; i++) {
	    // found once expanded to: a data source may answer any id with a node (the NT counters')
	    if (treeContext.getNode (values[i]) != null && treeContext.expandToNode (values[i]) != null
		    && rootTreeNode.findNode (values[i]) != null) {
		treeContext.handleCommand ("check",
					   values[i],
					   treeContext.getInstanceId());
	    } else {
		missingNodes.add (values[i]);
	    }
	}
      }
      // After setMissingNodes has had a chance to act, a missing id is expanded to and checked
      // only if the context can now resolve it. Ids that are still unknown are dropped silently.
      if (missingNodes.size () > 0) {
	setMissingNodes (rootTreeNode, missingNodes);  
	for (int i = 0; i < missingNodes.size (); i++) {
	  String value = (String)missingNodes.get (i);
	  TreeNode node = treeContext.getNode (value);
	  if (node != null) {
	    treeContext.expandToNode (value);
	    treeContext.handleCommand ("check",
				       value,
				       treeContext.getInstanceId());
	  } 
	}
      }

      _treeControl = new HierarchicalTreeControl(h, treeId);
      addInlayElement (_treeControl);
      // customElementsAfterTree replaces _buttonBar, so addLeftButton and addRightButton put
      // buttons in the bar after the tree, not in the one before it.
      customElementsAfterTree ();
    }

    protected void setSessionParameter(Helper h, String treeId, RendererTreeContext treeContext) {
	h.setSessionParameter (treeId, treeContext);
    }

    protected void customElementsBeforeTree () {
	_buttonBar = new ButtonBar (helper);
	addInlayElement (_buttonBar);
    }
    
    protected void customElementsAfterTree () {
	_buttonBar = new ButtonBar (helper);
	addInlayElement (_buttonBar);
    }

    public Element getTreeControl() {
      return _treeControl;
    }

    protected abstract RendererTreeContext getTreeContext (Helper h)
      throws PropertyElementException, NoContentException;

    public void checkError(Helper h)
      throws PropertyElementException, NoContentException
    {
    }

    protected void setMissingNodes (TreeNode root,
                                    List list)
      throws PropertyElementException, NoContentException 
    {
    }

    protected boolean isAdd () {
        String operation = helper.getParameterValue("propertyformstate");
        if (operation != null && operation.equals ("add")) {
            return true;
        }
	return false;
    }

    protected boolean isViewAux () {
	String operation = helper.getParameterValue("propertyformstate");
	if (operation != null && operation.equals("viewAux")) {
	    return true;
	}
	return false;
    }
     
    
    public void addRightButton (Button b) {
	_buttonBar.addRightButton (b);
    }

    public void addLeftButton (Button b) {
	_buttonBar.addLeftButton (b);
    }

    public boolean initValidation (Helper h, Property p) {
	return false;	
    }
 
    public Element getReadOnlyValue () {
	/* if this element was not rendered readonly, build a readonly
	 * element for the same property.
	 */
	if (_readOnly) {
	    return (this);
	}
	return ((Element)PropertyElementFactory.propertyElementFactory
			(helper, _prop, true));
    }

    public void setValidationId (String id) 
    {
	PropertyTable.setValidationId (this, id);
    }
 
    public String getValidationId () 
    {
	return (PropertyTable.getValidationId (this));
    }

}
