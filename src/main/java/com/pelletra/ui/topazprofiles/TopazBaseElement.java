/*
 * Base span for the profile property renderers, giving them the form state and the admin-center
 * client context, both read from the helper. Each state check compares the "propertyformstate"
 * parameter with one literal, so a missing parameter makes every check false. The API getters
 * build on contextFromHelper, which takes the context from the user token.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorApi;
import com.melsaro.topaz.admincenter.api.monitors.sitescope.SSProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public abstract class TopazBaseElement extends Span
{

    public TopazBaseElement(Helper helper)
    {
        super(helper);
    }

    protected TACClientsContext getContext()
    {
         // Unlike the API getters, reads a context stored directly under "topaz.client.context"
         // instead of the one carried by the user token.
         return (TACClientsContext)helper.getParameter("topaz.client.context");
    }

    protected ProfileApi getProfileApi()
    {
        return ProfileApi.getGeneralProfileApi(contextFromHelper());
    }

    protected SSProfileApi getSiteScopeProfileApi()
    {
        return SSProfileApi.getProfileApi(contextFromHelper());
    }

    protected ScriptMonitorApi getScriptMonitorApi()
    {
         return ScriptMonitorApi.getScriptMonitorApi(contextFromHelper());
    }

    protected boolean isEdit()
    {
        String state = helper.getParameterValue("propertyformstate");
        return state != null && state.equals("edit");
    }
    
    protected boolean isView()
    {
        String state = helper.getParameterValue("propertyformstate");
        return state != null && state.equals("view");
    }
    
    protected boolean isGlobalReplace()
    {
        String formState = helper.getParameterValue("propertyformstate");
        return formState != null && formState.equals("globalReplace");
    }

    protected boolean isViewAux()
    {
        return isViewAux(helper);
    }

    /**
     * Static, so callers holding only a Helper can test for viewAux before building any element.
     */
    public static boolean isViewAux(Helper helper)
    {
        String formState = helper.getParameterValue("propertyformstate");
        return formState != null && formState.equals("viewAux");
    }

    protected boolean isGlobalReplaceResult()
    {
        String formState = helper.getParameterValue("propertyformstate");
        return formState != null && formState.equals("globalReplaceResults");
    }

    protected boolean isAdd()
    {
        String formState = helper.getParameterValue("propertyformstate");
        return formState != null && formState.equals("add");
    }

    /**
     * Stores the value in the session under attribName. The two overloads differ only in value
     * type, and a String argument selects this one.
     */
    protected void assertAndSetSessionAttribute(Helper helper, String attribName, String value)
    {
        helper.setSessionParameter(attribName, value);
    }

    protected void assertAndSetSessionAttribute(Helper helper, String attribName, Object value)
    {
        helper.setSessionParameter(attribName, value);
    }

    /**
     * Throws IllegalStateException when no user token is set, so each API getter stops there
     * instead of receiving a null context. The cast requires the token to be a TACClientsContext.
     */
    protected TACClientsContext contextFromHelper()
    {
        UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        if(wrapper == null)
            throw new IllegalStateException("UserTokenWrapper was not found in helper");
        return (TACClientsContext)wrapper.getUserToken();
    }

}
