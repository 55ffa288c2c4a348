/*
 * Returns the same single variant, "profs", for every node, type, operation and user, ignoring all
 * four arguments.
 */
package com.pelletra.core;

import com.pelletra.api.variants.VariantsInterface;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringSet;

public class SSAppVariantsHook implements VariantsInterface {

	public StringSet getVariants(TreeNode node,
									 String type,
									 Operation operation,
									 UserTokenWrapper userTokenWrapper) {
		// A fresh set is built on each call.
		StringSet variants = new StringSet();

			variants.add("profs");

		return variants;
	}
}
