package com.pelletra.ui.rum;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.form.Select;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.util.Command;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The "Pages" select element.
 * 
 */
public class PagesSelect extends Select implements PropertyElement {

    /** The element node */
    private TreeNode pageNode;

    
    /** Constructor */
    public PagesSelect(Helper helper, Property prop, boolean isReadOnly) throws Exception {
        super(helper, prop.getName(), 1, false, isReadOnly);

        // The render id is the property name plus "_renderId".
        setId(prop.getName() + "_renderId");
        
        if (isViewAux(helper)) {
            addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "RUMSubSystem"));
            return;
        }

        // The form state is read again here; viewAux has already returned above.
        String formState = helper.getParameterValue("propertyformstate");

        if (formState != null && formState.equals("globalReplace")) {
            // get the pages-node
            TreeNode pagesNode = RUMHelper.getPagesNodeForGRSelectedNodes(helper);

            // A null pages node means the selected transactions span more than one engine, and the
            // property then has no content.
            if (pagesNode == null) {
                // this could be because the user selected transactions belonging to different engines
                throw new NoContentException(UCFResourcesManager.getInstance().getString("RUM_TX_PAGES_NO_CONTENT", "RUMSubSystem"));
            }

            // In global replace the editable list gets no options; only read-only mode resolves
            // the selected page.
            if (isReadOnly) {
                TreeNode txNode = RUMHelper.getFirstGRSelectedTXNode(helper);
                if (txNode != null) {
                    String selectedId = (String)txNode.getProperties().get("rumtxreachpage");
                    // pageNode stays null if no transaction is selected or the page id is not a
                    // direct child of the pages node.
                    pageNode = RUMHelper.findPageNodeFlat(pagesNode, selectedId);
                }
            }
            
        } else {
            
            // In add mode no transaction exists yet, so the list is left empty and only narrowed.
            boolean isAdd = formState != null && formState.equals("add");
            
            // There is not much to do if we are in 'add' mode
            if (!isAdd) {
                
                // This is the transaction ID
                String assetId = Command.getCommandNodeId(helper);

                // get the selected transaction node so we will know what pages to show in the list
                UserTokenWrapper userTokenWrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
                // The command node id is taken to be a transaction; its reach-page property names
                // the page to select.
                TreeNode txNode = GenericEnterpriseServerApi.getInstance().getObject(assetId, true, userTokenWrapper);
    
                String selectedId = (String) txNode.getProperties().get("rumtxreachpage");
    
                // get the list of pages created for that engine
                LinkedHashMap txPages = (LinkedHashMap) helper.getParameter("rumTxPages");
    
                // The pages map is expected to be supplied as a request parameter; with assertions
                // off a missing map fails later on use.
                assert txPages != null;
    
                if (!isReadOnly) {
                    // render all pages to pagesSelect
                    Collection pageNodes = txPages.values();
                    Iterator pagesIter = pageNodes.iterator();
                    while (pagesIter.hasNext()) {
                        TreeNode txPageNode = (TreeNode)pagesIter.next();
                        assert txPageNode != null;
                        
                        String pageUniqueId = txPageNode.getDataObject().getUniqueName();
                        
                        addOption(txPageNode.getDataObject().getPresentationName(), pageUniqueId);

                        // selectedId may be null when no reach page is set; then no option is
                        // marked selected.
                        if (pageUniqueId.equals(selectedId)) {
                            // mark the transaction's reach page as selected
                            setSelected(selectedId);
                        }
                    }
                } else {
                    // The pages map is keyed by page unique name, so the reach-page id looks the
                    // node up directly.
                    pageNode = (TreeNode)txPages.get(selectedId);
                    assert pageNode != null;
                }
            } else {
                setAttribute("style", "width: 100px");
            }
        }
    }
    
    /** 
     * @see PropertyElement#getReadOnlyValue
     */
    public Element getReadOnlyValue() {
        // pageNode is null in add or viewAux mode and when lookup fails, so this must only be
        // called when a page was resolved.
        return new Text(pageNode.getDataObject().getPresentationName());
    }
    
    /** 
     * @see PropertyElement#initValidation
     */
    public boolean initValidation(Helper helper, Property prop) {
        // This select never takes part in validation.
        return false;
    }
     
    /** 
     * @see PropertyElement#setValidationId
     */
    public void setValidationId(String id) {
    }

    /** 
     * @see PropertyElement#getValidationId
     */
    public String getValidationId() {
        return null;
    }
    
    /** 
     * Returns true if the property form is in 'viewAux' state.
     */
    private boolean isViewAux(Helper helper) {
        String formState = helper.getParameterValue("propertyformstate");
        return (formState != null && formState.equals("viewAux"));
    }
}
