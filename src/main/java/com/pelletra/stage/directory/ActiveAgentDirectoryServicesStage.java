package com.pelletra.stage.directory;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import seda.sandStorm.api.ConfigDataIF;
import seda.sandStorm.api.EventHandlerException;
import seda.sandStorm.api.QueueElementIF;

/**
 * ActiveAgentDirectoryServicesStage is the directory services stage for the
 * ActiveDirectory agent.
 */
public class ActiveAgentDirectoryServicesStage 
	extends BaseDirectoryServicesStage {

	/*
	 *******************************************************
	 * Static constants
	 *******************************************************
	 */
	private static Log logger = LogFactory.getEasyLog(ActiveAgentDirectoryServicesStage.class);
	
	/*
	 ********************************************************
	 * Public methods
	 ********************************************************
	 */
	/**
	 * init(config) is called by the Stage infrastructure, 
	 * and does basic initialization.
	 * 
	 * @param config is a ConfigDataIF object, for retrieving constant initialization
	 * parameters.
	 */
	public void init(ConfigDataIF config) throws Exception {
	    // All setup is inherited; this stage adds no configuration of its own.
	    super.init(config);
		
	}

	/**
	 * handleEvent(QueueElementIF) is called for events enqueued into this Stage's inputQ;
	 * it does nothing.
	 * 
	 * @param elem - parameter of class QueueElementIF: the element queued.
	 */
	public void handleEvent(QueueElementIF elem) throws EventHandlerException {
		
		
	}

	/**
	 ***********************************************
	 * Protected methods
	 ***********************************************
	 */

	/**
	 * Returns the name of this stage
	 */
	protected String getStageName() {
	    // This name is what the base stage reports for this stage, so it must stay distinct from
	    // other stages' names.
	    return "active_agent_directory_services";
	}
	
	/**
	 * Returns this stage's logger
	 */
	protected Log getLogger() {
	    // Returns the static logger so base class messages are tagged with this class.
	    return logger;
	}
	
}
