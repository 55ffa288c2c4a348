/*
 * Supplies the variants for a node. For an AAProfile outside an add operation, it loads the node
 * with its children from the enterprise server. It then adds EMPTY_TABLE when the profile yields
 * no scripts, otherwise NOT_EMPTY_TABLE. Any other type, or a null or add operation, gets an empty
 * set.
 */
package com.pelletra.core;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.variants.VariantsInterface;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.topazprofiles.activeagent.AAProfile;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringSet;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public class BPMCMVariantsHook implements VariantsInterface {
	
	/** Logger for this class. */
	private static Log logger = LogFactory.getEasyLog(BPMCMVariantsHook.bpmcmVariantsHookClass == null ? (bpmcmVariantsHookClass = classForName("com.pelletra.core.BPMCMVariantsHook")) : BPMCMVariantsHook.bpmcmVariantsHookClass);
	
	public BPMCMVariantsHook() {
		
	}
	
	public StringSet getVariants(TreeNode node, String type, Operation operation, UserTokenWrapper userTokenWrapper) {
		StringSet variants = new StringSet();
				
		// A null operation is treated like an add, so no variant is added.
		if ("AAProfile".equals(type) && operation != null && !operation.equals(Operation.OPERATION_ADD)) {
			String[] scripts = new String[0]; 
			try {
				// If this lookup throws, the error is logged and scripts stays the empty array, so
				// EMPTY_TABLE is added.
				TreeNode nodeWithChildren = GenericEnterpriseServerApi.getInstance().getTreeNodeFromId ( node.getID (), new Integer ( 2 ), null );			
				
				scripts = AAProfile.scriptsFromProfileNode(nodeWithChildren);
				
			} catch (GenericEnterpriseException e) {
				logger.error( "Unable to set AAProfile script order variants: EMPTY_TABLE or NOT_EMPTY_TABLE");
			} 
			if (scripts.length == 0) {
				variants.add("EMPTY_TABLE");
			} else {
				variants.add("NOT_EMPTY_TABLE");
			}
		}
		
		return variants;
	}
	/**
	 * Same wrapping as in BPMCMInitHook: a missing class becomes NoClassDefFoundError with the
	 * cause attached.
	 */
	static Class classForName(String className) {
		try {
			return(Class.forName(className));
		} catch (ClassNotFoundException e) {
			throw((NoClassDefFoundError) new NoClassDefFoundError().initCause(e));
		}
	}

	static Class bpmcmVariantsHookClass;
}
