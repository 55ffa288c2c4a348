package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.monitor.property.NumericElement;

import java.util.Map;

/*
 * this element will set default value only in Add. In Update it will preserve current value.
 * It finds the default value from TreeNode.
 */
public class DefaultPropertyValue extends NumericElement {
    /**
     * A value is set only when the form state is "add". A prefsName tag is tried first and reads
     * the preferences node. Otherwise the appPropName tag reads the application node. For example,
     * prefsName=x takes key x from the preferences node's properties.
     */
    public DefaultPropertyValue(Helper helper, Property prop, boolean readOnly) {
        super(helper, prop, readOnly);
        final String formState = helper.getParameterValue("propertyformstate");
        boolean isAdd = formState != null && formState.equals("add");
        if (isAdd) {
            Map props = null;
            String defVal = prop.getSubSystemTag("prefsName");
            if (defVal != null && defVal.length() > 0) {
                // it is a preferences node property
                final TreeNode prefsNode = RUMHelper.getPreferencesNode(helper);
                props = prefsNode.getProperties();
            } else {
                defVal = prop.getSubSystemTag("appPropName");
                if (defVal != null && defVal.length() > 0) {
                    // it is an application node property
                    final TreeNode applicationNode = RUMHelper.getApplicationNode(helper);
                    props = applicationNode.getProperties();
                }

                // Only a missing appPropName tag throws here. An empty one does not.
                if (defVal == null) {
                    throw new IllegalStateException("subsystem tag is not defined for this property");
                }
            }
            setValue((String) props.get(defVal));
        }
    }
}
