/*
 * Renders an edit form for template monitors. Before the classifications are laid out, the group
 * is merged with every property that EnterpriseServerApi reports for "TemplateMonitor" under the
 * same variants, so template-only fields appear too. The rest follows EditPropertyForm: auxiliary
 * div, submit, cancel and help. addTemplateClassification offers a layout with a titled
 * FoldingPane per classification, but renderProperties uses addClassifications.
 */
package com.pelletra.ui.form;

import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Div;
import com.pelletra.element.FoldingPane;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.StringSet;

import java.util.Iterator;
import java.util.List;

public class EditTemplatePropertyForm extends EditPropertyForm {


    public EditTemplatePropertyForm(Helper helper)
    {
        super(helper);
    }

    public EditTemplatePropertyForm(Helper helper, String operation)
    {
        super(helper, operation);
    }



    public EditTemplatePropertyForm(Helper helper, String operation, String encsid)
    {
        super(helper, operation, encsid);
    }


    public EditTemplatePropertyForm(Helper helper, String operation, PropertyGroupBase properties, String encsid)
    {
        super(helper, operation, properties, encsid);
    }

    public EditTemplatePropertyForm(Helper helper, String operation, PropertyGroupBase properties)
    {
        super(helper, operation, properties);
    }

    /**
     * The null check comes before the template lookup, so a null group renders only the shell and
     * never queries the server API.
     */
    protected void renderProperties(PropertyGroupBase properties)
    {
        createTopButtonBar(helper);

        this.addHiddenParameters(helper);
        this.addDiv(helper);

        if (properties == null) {
            return;
        }

        StringSet variants = new StringSet(helper.getParameterValues("variants"));

        EnterpriseServerApi sses = EnterpriseServerApi.getInstance();

        PropertyGroupBase tprops = sses.getPropertiesFor(variants,"TemplateMonitor");
        // add needed template properties that are missing
        properties = mergeProperties(properties, tprops.getAllProperties());

        // From here on, the merged group is used, so classification panes and help both see the
        // template properties.
        this.addClassifications(properties);

        Div auxProps = new Div(helper);
        auxProps.setId("auxiliaryproperties");
        this.addInlayElement(auxProps);

        this.addSubmitButton(variants);
        this.addCancelButton();
        this.addHelpStuff(properties);
    }

    /**
     * Every property in the list goes to addProperty of a copy of the type's group, so the loaded
     * type stays as loaded; how repeats of existing properties are handled is up to
     * PropertyGroupBase.
     */
    private PropertyGroupBase mergeProperties(PropertyGroupBase properties, List allProperties )
    {
        return AddTemplatePropertyForm.mergeProperties(properties, allProperties);
    }

    /**
     * Each pane's title is the resource string keyed by the classification name, and its id is the
     * name itself.
     */
    protected void addTemplateClassification(PropertyGroupBase properties) {
        StringSet variants = new StringSet(helper.getParameterValues("variants"));

        List classifications = properties.getRegisteredClassifications(variants);

        Iterator iterator = classifications.iterator();
        while (iterator.hasNext()) {
            String classification = (String)iterator.next();

            String title = UCFResourcesManager.getInstance().getString(classification);

		    FoldingPane pane = new FoldingPane(helper, title, true);
            pane.setId(classification);

            // False is passed for every classification, so no pane is treated as the first.
            addPropertyElements(properties,variants,classification,false,pane);

        }
    }



}
