/*
 * Renders the text-validation section of a script property group. It has a checkbox, a find-mode
 * list, a field for the text to look for and a list that sets whether finding the text means
 * success. The full constructor builds these elements in createLayout from the group's properties.
 * layOutForm then sets their enabled state, adds them in a fixed order and emits the missing-text
 * error message for the client script. layOutForm uses all four elements, so the group must hold
 * every property name that createLayout looks for. In view-aux mode only a cannot-set message is
 * shown.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.EnumeratedListElement;
import com.pelletra.ui.monitor.property.ExCheckBoxElement;
import com.pelletra.ui.monitor.property.LongStringElement;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.ui.topazprofiles.TopazBaseElement;
import com.pelletra.util.JavaScript;

import java.util.Collection;
import java.util.Iterator;

public class ScriptTextValidationRenderer extends TopazBaseElement implements PropertyElement
{

    /**
     * These elements stay null until createLayout matches their property names, and the labels
     * default to empty strings.
     */
    private ExCheckBoxElement useTextCheck = null;
    private EnumeratedListElement useWebRegFind = null;
    private String useWebRegFindLabel = "";
    private LongStringElement textCheckData = null;
    private EnumeratedListElement successIfTextExists = null;
    private String successIfTextExistsLabel = "";


    public ScriptTextValidationRenderer(Helper helper)
    {
        super(helper);
        if (isViewAux())
        {
            addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "BPM_CMSubSystem"));
            return;
        }
    }

    public ScriptTextValidationRenderer(Helper helper, PropertyGroupBase prop, boolean readOnly)
    {
        super(helper);
        if (isViewAux())
        {
            addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "BPM_CMSubSystem"));
            return;
        }
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "utils.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "ScriptTextValidation.js"));
        createLayout(prop, readOnly, helper);
        layOutForm();
    }

    private void createLayout(PropertyGroupBase prop, boolean isReadOnly, Helper helper)
    {

        Collection properties = prop.getAllProperties();
        Iterator propertiesItr = properties.iterator();
        while (propertiesItr.hasNext())
        {
            Property property = (Property) propertiesItr.next();
            if (property.getName().equals("useTextCheck"))
            {
                // The checkbox state does not come from a stored value. It comes from whether a
                // pusttck request parameter exists, so a present but empty pusttck still yields
                // true. The result is written to the useTextCheck request parameter before
                // ExCheckBoxElement is created from the property of that name.
                String checked = helper.getParameter("pusttck") == null ? "false" : "true";
                helper.setParameter("useTextCheck", checked);
                useTextCheck = new ExCheckBoxElement(helper, property, isReadOnly);
                // Ids use the suffix _renderId, for example pusttck_renderId, unlike the Id suffix
                // used by ScriptAuthenticationRenderer.
                useTextCheck.setId(new StringBuffer().append(property.getName()).append("_renderId").toString());
                useTextCheck.setLabel(UCFResourcesManager.getInstance().getString(property.getLabel(), "BPM_CMSubSystem"));
            }
            else if (property.getName().equals("pususewrf"))
            {
                // The two list elements get no explicit id, only a label kept for layOutForm.
                useWebRegFind = new EnumeratedListElement(helper, property, isReadOnly);
                useWebRegFindLabel = UCFResourcesManager.getInstance().getString(property.getLabel(), "BPM_CMSubSystem");
            }
            else if (property.getName().equals("pusttck"))
            {
                textCheckData = new LongStringElement(helper, property, isReadOnly);
                textCheckData.setId(new StringBuffer().append(property.getName()).append("_renderId").toString());
            }
            else if (property.getName().equals("pusttcke"))
            {
                successIfTextExists = new EnumeratedListElement(helper, property, isReadOnly);
                successIfTextExistsLabel = UCFResourcesManager.getInstance().getString(property.getLabel(), "BPM_CMSubSystem");
            }
        }
    }

    private void layOutForm()
    {
        // The initial enabled state follows the stored text, not the checkbox. Null or empty text
        // disables the text field and both lists. Unlike the authentication section, text that is
        // only whitespace counts as present here.
        if (textCheckData.getValue() == null
                || textCheckData.getValue().length() == 0)
        {
            textCheckData.setAttribute("disabled");
            successIfTextExists.setAttribute("disabled");
            useWebRegFind.setAttribute("disabled");
        }
        String[] params = {"this.form"};
        // The checkbox's click handler receives the enclosing form.
        useTextCheck.addOnClick(JavaScript.getFunctionCall("onEnableTextCheckClick", params), true);
        // Elements in order: checkbox, labelled find-mode list, text field, then the labelled
        // success list followed by a fixed localized label.
        addInlayElement(useTextCheck);
        addInlayBreak();
        addInlayElement(useWebRegFindLabel);
        addInlayElement(useWebRegFind);
        addInlayBreak();
        addInlayElement(textCheckData);
        addInlayBreak();
        addInlayElement(successIfTextExistsLabel);
        addInlayElement(successIfTextExists);
        addInlayElement(UCFResourcesManager.getInstance().getString("single.url.monitor.script.text.check.report.successfull.label", "BPM_CMSubSystem"));
        StringBuffer sb = new StringBuffer();
        // The inline script creates _txckErrors only if it is undefined, then sets missing.text to
        // a localized message escaped as a JS string literal.
        sb.append("if(typeof(_txckErrors) == 'undefined')_txckErrors=new Array();").append(" _txckErrors['missing.text']=").append(JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().getString("single.url.monitor.script.missing.text.to.check", "BPM_CMSubSystem"))).append(";");
        addScript(sb.toString());
    }

    public boolean initValidation(Helper helper, Property prop)
    {
        // No per-property validation set-up is done here; this always reports success.
        return true;
    }

    public Element getReadOnlyValue()
    {
        // The text field is null in view-aux mode or when the group has no pusttck property, and
        // then the localized NO_CONTENT text is shown instead.
        if (textCheckData == null)
        {
            return new Text(UCFResourcesManager.getInstance().getString("NO_CONTENT", "BPM_CMSubSystem"));
        }
        return textCheckData.getReadOnlyValue();
    }

    public void setValidationId(String name)
    {
        // The validation id is kept by PropertyTable against this instance rather than in a field
        // of this class.
        PropertyTable.setValidationId(this, name);
    }

    public String getValidationId()
    {
        return PropertyTable.getValidationId(this);
    }
}
