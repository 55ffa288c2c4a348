/*
 * Implements the variants hook with a getVariants that returns null whatever tree node, tree
 * string, operation or user wrapper it receives.
 */
package com.pelletra.core;

import com.pelletra.api.variants.VariantsInterface;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringSet;

public class RUMVariantsHook  implements VariantsInterface {
	public RUMVariantsHook() {
	}
	public StringSet getVariants(TreeNode treeNode, String stree, Operation operation, UserTokenWrapper userWrapper) {
		return null;
	}
}
