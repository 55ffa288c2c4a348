package com.pelletra.ui;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.Helper;
import com.pelletra.element.IFrame;
import com.pelletra.tree.TreeNode;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

abstract class SiteScopeIFrameBase extends IFrame
{
    private TreeNode node = null;
    private TreeNode ssNode = null; // the SiteScope ancestor of the node
    protected String scheme = null;
    protected String host = null;
    protected String port = null;
    protected String account = null;

    protected SiteScopeIFrameBase(Helper helper)
    {
        super(helper);

        initValues();

        setFrameBorder(false);
        setAttribute("style","width:100%; height:100%;");
        
        try
        {
            String src = getURL().toString();
            setSrc(src);
        }
        catch (MalformedURLException ex)
        {
            // The MalformedURLException is wrapped unchecked so subclass constructors need not
            // declare it; a non-numeric port surfaces instead as a NumberFormatException from
            // getURL.
            throw new RuntimeException(ex);
        }
    }

    private void initValues()
    {
        // The "maintree" parameter must hold a MainTreeContext, otherwise the cast throws
        // ClassCastException.
        MainTreeContext treeContext = (MainTreeContext) helper.getParameter("maintree");
        node = treeContext.getNode(helper.getParameterValue("activeid"));

        // save the SiteScope node for later reference
        ssNode = node.findAncestorByType("SSSiteScope");

        // Runs after node and ssNode are set, because subclasses read properties through
        // getNodeProperties and getSiteScopeProperties.
        initProperties();

        // Checked only when JVM assertions are enabled, so a missing value otherwise shows up
        // later in URL construction.
        assert node != null && scheme != null && host != null && port != null && account != null;
    }

    public URL getURL() throws MalformedURLException
    {
        return new URL(scheme, host, Integer.parseInt(port), "");
    }

    protected TreeNode getNode()
    {
        return node;
    }

    protected Map getNodeProperties()
    {
        return getProperties(node);
    }

    protected Map getSiteScopeProperties()
    {
        return getProperties(ssNode);
    }

    private static Map getProperties(TreeNode node)
    {
        GenericEnterpriseServerApi ucf = GenericEnterpriseServerApi.getInstance();
        // Fetches the extended item from the enterprise server on every call, so each properties
        // lookup is a fresh server round trip.
        TreeNode extendedNode = (TreeNode) ucf.getItem(node.getID(), true).getValue();
        return extendedNode.getProperties();
    }

    /**
     * Hook called from the base constructor before getURL; implementations must set scheme, host,
     * port and account.
     */
    abstract void initProperties();

}
