package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.MainTreeContext;
import com.pelletra.core.ObjectDependencyTreeContext;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;

/**
 * this is the Element that is responsible for the rendering of the Object Dependency Tree UI
 */
public class ObjectDependencyTreeElement extends TreeElement {

    private RendererTreeContext treeCtx;

    /**
     * constructor for an object dependency tree element
     * 
     * @param helper messanger to access SiteSCope servies
     * @param prop the property that we will be retreiving values for
     * @param readOnly boolean telling us whether or not this tree is only for viewing purposes
     * @throws NoContentException exception to throw if there is no context to display
     * @throws PropertyElementException exception to throw if there is a problem with
     *             actually rendering the UI
     */
    public ObjectDependencyTreeElement(Helper helper, Property prop, boolean readOnly)
            throws NoContentException, PropertyElementException {
        super(helper, prop, readOnly);
        // This branch does nothing. checkError is what rejects editing of an auxiliary.
        if (isViewAux()) {
            // do nothing
        }
        // treeCtx is set only by getTreeContext, so this restores the checked state only if the
        // parent constructor already called it.
        if (treeCtx != null && isAdd()) {
            // First time add. check tree so that the previously selected state is restored
            treeCtx.handleCommand("check", treeCtx.getRootId(), treeCtx.getInstanceId());
        }
    }
    
    /**
     * check global replace error conditions
     */
    public void checkError(Helper helper) throws PropertyElementException, NoContentException {
        if (isViewAux()) {
            // Trying to edit an auxilliary
            throw new NoContentException(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET",
                    "SiteScopeSubSystem"));
        }
    }
    
    /**
     * this method returns the the tree context to be associated with this UI
     * @param helper messenger to access SiteScope functionality
     * @return RendererTreeContext to render the UI tree
     * @throws NoContentException in case of any parsing or UI error
     */
    @Override
    protected RendererTreeContext getTreeContext(Helper helper) throws NoContentException {
        String formState = helper.getParameterValue("propertyformstate");
        String parentId = null;
        
        if ("globalReplace".equals(formState)) {
            //Start object dependency tree to global replace            
            parentId = helper.getParameterValue("objectDependencyParentID");
            // A missing parent id means the selected objects do not share one parent, so global
            // replace cannot continue.
            if (parentId == null || parentId.length() == 0) {
                throw new NoContentException(UCFResourcesManager.getInstance().getString("GLOBAL_REPLACE_NOT_SAME_PARENT",
                        "SiteScopeSubSystem"));                
            }
            treeCtx = new ObjectDependencyTreeContext(parentId, (MainTreeContext) helper.getParameter("maintree"));
        } else if ("globalReplaceResults".equals(formState)) {
            treeCtx = (RendererTreeContext) helper.getParameter(WebAppConst.VALUE_TREE_ID_OBJECTDEPENDENCYTREE);
        } else {
            parentId = helper.getParameterValue("SELECT_parentID");
            treeCtx = new ObjectDependencyTreeContext(parentId, (MainTreeContext) helper.getParameter("maintree"));
        }
        return treeCtx;
    }
}
