/*
 * Renders the authentication section of a script property group as a checkbox that enables a
 * login-name field and a password field. The full constructor builds the three elements from the
 * group's properties in createLayout. layOutForm then wires the click handler, sets the initial
 * enabled state and emits the inline error strings, so it depends on createLayout having filled
 * all three fields. In view-aux mode either constructor shows only a cannot-set message and builds
 * no fields, and getReadOnlyValue then reports no content.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.ExCheckBoxElement;
import com.pelletra.ui.monitor.property.MediumStringElement;
import com.pelletra.ui.monitor.property.PasswordElement;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.ui.topazprofiles.TopazBaseElement;
import com.pelletra.util.JavaScript;

import java.util.Collection;
import java.util.Iterator;

public class ScriptAuthenticationRenderer extends TopazBaseElement implements PropertyElement
{

    /**
     * These elements stay null until createLayout finds their properties, and the labels default
     * to empty strings.
     */
    private ExCheckBoxElement useAuthentication = null;
    private MediumStringElement loginName = null;
    private PasswordElement password = null;
    private String loginLabel = "";
    private String passwordLabel = "";

    public ScriptAuthenticationRenderer(Helper helper)
    {
        super(helper);
        // Outside view-aux mode the one-argument constructor adds nothing here, neither fields nor
        // scripts.
        if (isViewAux(helper))
        {
            addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "BPM_CMSubSystem"));
            return;
        }

    }

    public ScriptAuthenticationRenderer(Helper helper, PropertyGroupBase prop, boolean readOnly)
    {
        super(helper);
        if (isViewAux(helper))
        {
            addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "BPM_CMSubSystem"));
            return;
        }
        // utils.js and ScriptAuthentication.js are registered only on this path, which is also the
        // only path that wires onEnableAuthenticationClick.
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "utils.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "ScriptAuthentication.js"));
        createLayout(prop, readOnly);
        layOutForm();
    }

    private void createLayout(PropertyGroupBase prop, boolean isReadOnly)
    {

        // Properties are matched by exact name, and any other property in the group is ignored; a
        // repeated name replaces the element built earlier. Each element's id is its property name
        // plus Id, for example pusauthname becomes pusauthnameId.
        Collection properties = prop.getAllProperties();
        Iterator propertiesItr = properties.iterator();
        while (propertiesItr.hasNext())
        {
            Property property = (Property) propertiesItr.next();
            if (property.getName().equals("pusauthname"))
            {
                loginName = new MediumStringElement(helper, property, isReadOnly);
                loginName.setId(new StringBuffer().append(property.getName()).append("Id").toString());
                loginLabel = UCFResourcesManager.getInstance().getString(property.getLabel(), "BPM_CMSubSystem");
            }
            else if (property.getName().equals("pusauthpass"))
            {
                password = new PasswordElement(helper, property, isReadOnly);
                password.setId(new StringBuffer().append(property.getName()).append("Id").toString());
                passwordLabel = UCFResourcesManager.getInstance().getString(property.getLabel(), "BPM_CMSubSystem");
            }
            else if (property.getName().equals("useAuthentication"))
            {
                useAuthentication = new ExCheckBoxElement(helper, property, isReadOnly);
                useAuthentication.setId(new StringBuffer().append(property.getName()).append("Id").toString());
                // The checkbox carries its own label, while the login and password labels are kept
                // in fields and placed as separate Text elements in layOutForm.
                useAuthentication.setLabel(UCFResourcesManager.getInstance().getString(property.getLabel(), "BPM_CMSubSystem"));
            }
        }
    }

    private void layOutForm()
    {
        String[] params = {"this.form"};
        // The click handler receives the enclosing form as its only argument.
        useAuthentication.addOnClick(JavaScript.getFunctionCall("onEnableAuthenticationClick", params), true);
        // The initial state follows the stored login name. A name that still has content after
        // trim checks the box. A null, empty or blank name, such as three spaces, leaves the box
        // unchecked and disables both the name and password inputs.
        if (loginName.getValue() != null && loginName.getValue().trim().length() != 0)
        {
            useAuthentication.setAttribute("checked");
        }
        else
        {
            loginName.setAttribute("disabled");
            password.setAttribute("disabled");
        }
        addInlayElement(useAuthentication);
        addInlayBreak();
        // Two spacers come before each label, so the fields sit below the checkbox and apart from
        // it.
        addInlaySpacer();
        addInlaySpacer();
        addInlayElement(new Text(loginLabel));
        addInlayElement(loginName);
        addInlayBreak();
        addInlaySpacer();
        addInlaySpacer();
        addInlayElement(new Text(passwordLabel));
        addInlayElement(password);
        // _authErrors is created only if it is undefined, so entries already defined by other
        // scripts on the page are kept. The two keys are then set to localized messages escaped as
        // JS string literals.
        addScript(JavaScript.getIf("typeof(_authErrors) == 'undefined'", JavaScript.getAssignment("_authErrors", "new Array()")));
        addScript(JavaScript.getAssignment("_authErrors['missing.auth']", JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().getString("single.url.monitor.script.missing.authentication", "BPM_CMSubSystem"))));
        addScript(JavaScript.getAssignment("_authErrors['missing.login.name']", JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().getString("single.url.monitor.script.missing.login.name", "BPM_CMSubSystem"))));
    }

    public boolean initValidation(Helper helper, Property prop)
    {
        // No per-property validation set-up is done here; this always reports success.
        return true;
    }

    public Element getReadOnlyValue()
    {
        // The read-only display shows only the login name, never the password; without a login
        // element it shows the localized NO_CONTENT text.
        if (loginName == null)
        {
            return new Text(UCFResourcesManager.getInstance().getString("NO_CONTENT", "BPM_CMSubSystem"));
        }
        return loginName.getReadOnlyValue();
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
