/*
 * Renders, as this element's content, the scripts assigned to one agent host within a profile. The
 * constructor looks up the agent's script ids in `agentMonitorsMap` and resolves each id to a node
 * name under `profile`. It then joins the names into a short preview and a full list. The result
 * is a clickable link when the user may update the profile, and plain text otherwise. Clicking the
 * link shows a busy indicator and then loads the agent scripts dialog from the servlet, passing
 * the host name, display name and private-pop flag.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.element.BusyIndication;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Link;
import com.pelletra.element.NoTag;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.topazprofiles.activeagent.ActiveAgentProfileServlet;
import com.pelletra.util.JavaScript;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AssignedMonitors
        extends NoTag {
   static Log logger = LogFactory.getEasyLog(AssignedMonitors.class);

   public AssignedMonitors(Helper helper, String agentName, String agentDisplayName, Map agentMonitorsMap, TreeNode profile, boolean isPrivatePop) {
      super(helper);

        // The map is keyed by agent name and each value is a List of script id strings. A null
        // value, including for an agent missing from the map, leads to the NO_CONTENT message
        // below.
        List scrtips = (List) agentMonitorsMap.get(agentName);
        Map params = new HashMap();
        params.put("SELECT_HOST_NAME", agentName);
        params.put("SELECT_DISPLAY_NAME", agentDisplayName);
        params.put("IS_PRIVATE_POP", String.valueOf(isPrivatePop));

        // The busy script is ended as its own statement and placed before the XML load call, so
        // the indicator appears before the dialog request is sent.
        StringBuffer xmlLoadScript = new StringBuffer().
                append( JavaScript.endStatement( BusyIndication.getBusyScript(true) )).
                append( XmlJavaScriptReturn.getLoadXmlScript(WebAppConst.
                getServletURI(
                ActiveAgentProfileServlet.OPERATION_SHOW_AGENT_SCRIPTS_DIALOG), 
                params) );

        UserTokenWrapper userTokenWrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");

        // Starts as false, so if the authorization lookup throws, the output falls back to plain
        // text with no click script.
        boolean isEditable = false;
        try {
           // Permission is checked on the node fetched from the enterprise API by the profile's
           // id, not on `profile` itself.
           TreeNode profileTNode = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId(profile.getID(), false, userTokenWrapper);
           isEditable = userTokenWrapper.getAuthorizationManager().isOperationAllowed(profileTNode, Operation.OPERATION_UPDATE, null);
        } catch (Exception e) {
           logger.error("Unable to get profile authorization, profile name "+profile.getName(), e);
        }

        // With no scripts, the localized no-content text is still built through getElement, so an
        // editable user still gets a link that opens the dialog.
        if (scrtips == null)
        {
            String str=UCFResourcesManager.getInstance().getString("NO_CONTENT","BPM_CMSubSystem");
            addInlayElement( getElement(isEditable, str, xmlLoadScript.toString()) );
        }
        else
        {
            StringBuffer sb = new StringBuffer();
            StringBuffer sb2 = new StringBuffer();
            for (Iterator itr = scrtips.iterator(); itr.hasNext();){
                String scriptId = (String) itr.next() ;
                TreeNode scriptNode = profile.findNode(scriptId);
                String script = scriptNode.getName();
                // The length is checked before appending, so the preview can grow past 40
                // characters. For example, a 38-character preview still takes one more name of any
                // length, and only the names after that are dropped.
                if (sb.length()<40)
                    sb.append(script).append("; ");
                sb2.append(script).append("; ");
            }
            Element link = null;
            // The preview is shorter than the full list only when some names were skipped. In that
            // case "..." marks the cut and the full list becomes the hover title. Equal lengths
            // mean every name fit.
            if (sb.length()<sb2.length()) {
                link = getElement(isEditable, sb.toString()+"...", xmlLoadScript.toString());
                link.setAttribute("title",sb2.toString());
            } else
                link = getElement(isEditable, sb.toString(), xmlLoadScript.toString());

            addInlayElement(link);
        }
    }

    /**
     * Editable users get a Link carrying the label and the click script. Otherwise a Div holds
     * only the text, and `onClick` is not used.
     */
    private Element getElement(boolean isEditable, String linkTxt, String onClick) {
        Element el = null;
        if (isEditable) {
            el = new Link();
            ((Link)el).setLabel(linkTxt);
            ((Link)el).setOnClick(onClick);
        } else {
            el = new Div(this.helper);
            ((Div)el).addInlayElement(linkTxt);
        }
        return el;
    }

}
