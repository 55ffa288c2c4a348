/*
 * Supplies the same fixed set of variants for every node.
 */
package com.pelletra.core;

import com.pelletra.api.variants.VariantsInterface;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringSet;

public class OPsAppVariantsHook implements VariantsInterface {
    public OPsAppVariantsHook() {
    }

    public StringSet getVariants(TreeNode node, String type, Operation operation, UserTokenWrapper userTokenWrapper) {
        // Node, type, operation and user token are all ignored, and a new set holding only "samse"
        // is built on each call.
        StringSet variants = new StringSet();

        variants.add("samse");
        
        return variants;
    }

}
