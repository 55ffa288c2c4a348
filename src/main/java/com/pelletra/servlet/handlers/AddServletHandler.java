/*
 * Extends the edit handler contract with three hooks for the add flow: setting helper properties
 * for subtypes, adding a subtype pane, and deciding whether a subtypes form is shown.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.element.AbsolutePane;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;

public interface AddServletHandler extends EditServletHandler {
    public void setSubTypeHelperProperties(ServletHelper helper, TreeNode parent) throws IllegalPropertyValueException;

    public void addSubtypePane(ServletHelper helper, AbsolutePane content);

    public boolean showSubtypesForm();
}
