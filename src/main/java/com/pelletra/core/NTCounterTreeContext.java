package com.pelletra.core;

import com.pelletra.tree.TreeNode;
import com.pelletra.ui.monitor.property.NoContentException;

import java.util.HashMap;
import java.util.List;

/**
 * This class for accessing the NTCounterTreeContext object in
 * the http session.
 */
public class NTCounterTreeContext extends RendererTreeContext {

    /**
     *
     * @param conn the connection properties of the counter tree
     * @throws NoContentException
     */
    public NTCounterTreeContext(HashMap conn) throws NoContentException {
        // node IDs expand to look like object -- counter -- instance
        super(new NTCounterTreeDataSource(conn), "", false);
        // Flag value applied to this context after the renderer setup.
        addFlags(1024);
    }

    /**
     *
     * This is to set up the root for the counter tree even though it is empty.
     */
    public NTCounterTreeContext() {
        // An empty context still needs a root so rendering has a node to start from.
        setRoot(new TreeNode("counter"));
    }


    /**
     * Adds the condition, comparison and parameter fields for the error, warning and good states
     * to the inherited list.
     */
    public List getFormParams() {
        List params = super.getFormParams();

        params.add("error_selected");
        params.add("error-condition0");
        params.add("error-comparison0");
        params.add("error-parameter0");

        params.add("warning_selected");
        params.add("warning-condition0");
        params.add("warning-comparison0");
        params.add("warning-parameter0");

        params.add("good_selected");
        params.add("good-condition0");
        params.add("good-comparison0");
        params.add("good-parameter0");

        return params;

    }
}
