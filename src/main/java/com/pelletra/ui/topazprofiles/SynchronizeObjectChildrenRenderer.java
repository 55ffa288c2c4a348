/*
 * Renders a single checkbox for a property, pushed down by three line breaks. Its label is the
 * SYNCHRONIZE_OBJECT message, formatted with the name of the node selected in the main tree and
 * the user's locale. The element acts as its own read-only value and keeps its validation id
 * through PropertyTable.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.properties.Property;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.monitor.property.CheckBoxElement;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;

public class SynchronizeObjectChildrenRenderer extends TopazBaseElement
    implements PropertyElement
{

    /**
     * Creates an empty element; only the three-argument constructor adds the checkbox.
     */
    public SynchronizeObjectChildrenRenderer(Helper helper)
    {
        super(helper);
    }

    public SynchronizeObjectChildrenRenderer(Helper helper, Property prop, boolean readOnly)
    {
        this(helper);
        UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        TreeNode selectedNode = MainTreeContext.getSelectedTreeNode(helper);
        final CheckBoxElement checkBoxElement = new CheckBoxElement(helper, prop, readOnly);
        // Requires both a user token in the helper and a selected tree node, since the label reads
        // the token's locale and the node's name.
        checkBoxElement.setLabel(UCFResourcesManager.getInstance().getFormattedString("SYNCHRONIZE_OBJECT", new Object[] {
            selectedNode.getName()
        }, wrapper.getLocale()));
        addInlayBreak();
        addInlayBreak();
        addInlayBreak();
        addInlayElement(checkBoxElement);
    }

    public boolean initValidation(Helper helper, Property prop)
    {
        return false;
    }

    public Element getReadOnlyValue()
    {
        return this;
    }

    public void setValidationId(String name)
    {
        PropertyTable.setValidationId(this, name);
    }

    public String getValidationId()
    {
        return PropertyTable.getValidationId(this);
    }

}
