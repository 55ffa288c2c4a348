package com.pelletra.stage;

import com.pelletra.message.MessageObject;
import com.melsaro.infra.utils.logger.Log;

import seda.sandStorm.api.ConfigDataIF;
import seda.sandStorm.api.EventHandlerException;
import seda.sandStorm.api.EventHandlerIF;
import seda.sandStorm.api.ManagerIF;
import seda.sandStorm.api.NoSuchStageException;
import seda.sandStorm.api.QueueElementIF;
import seda.sandStorm.api.SinkException;
import seda.sandStorm.api.SinkIF;
import seda.sandStorm.api.StageIF;

/**
 * Base for sandStorm stages: keeps the manager from init and moves MessageObjects between stages
 * by stage name.
 */
public abstract class BaseStage implements EventHandlerIF {

	protected ManagerIF manager;

	/**
	 * This should be implemented by the stages subclassing from this
	 */
	public abstract void handleEvent(QueueElementIF arg0)
			throws EventHandlerException;
	
	protected abstract String getStageName();

	protected abstract Log getLogger();

	/*
	 * Hands each element to handleEvent in order
	 * 
	 * @see seda.sandStorm.api.EventHandlerIF#handleEvents(seda.sandStorm.api.QueueElementIF[])
	 */
	public void handleEvents(QueueElementIF[] elemarr)
			throws EventHandlerException {
		// Each element is handled in array order; an exception from one element stops the rest of
		// the batch.
		for (int i = 0; i < elemarr.length; i++) {
			handleEvent(elemarr[i]);
		}
	}

	/*
	 * Keeps the manager for later stage lookups
	 * 
	 * @see seda.sandStorm.api.EventHandlerIF#init(seda.sandStorm.api.ConfigDataIF)
	 */
	public void init(ConfigDataIF config) throws Exception {
		// manager stays null until init runs; enqueueMessage and passToNextStage depend on it.
		ManagerIF mgr = config.getManager();
		manager = mgr;
	}

	/**
	 * Only logs the shutdown
	 * 
	 * @see seda.sandStorm.api.EventHandlerIF#destroy()
	 */
	public void destroy() throws Exception {
		getLogger().debug(getStageName() + "  shutting down");
	}

	/**
	 * Default behavior for MessageObjects which need to route back to
	 * enterprise_services
	 * 
	 * @param mesg
	 */
	protected void errorReturn(MessageObject mesg) {
		// The message is prepared for the error return before the enqueue, so the prepared state
		// is already on it if the lookup or enqueue then fails.
		mesg.readyForErrorReturnStage(IRouteConfig.ENTERPRISE_SERVICES_STAGE);
		try {
			enqueueMessage(mesg, IRouteConfig.ENTERPRISE_SERVICES_STAGE);
		} catch (Exception ee) {
			getLogger().error("Failed finding  " + IRouteConfig.ENTERPRISE_SERVICES_STAGE, ee);
		}
	}

	protected void enqueueMessage(MessageObject mesg,
			String destinationStageName) throws NoSuchStageException,
			SinkException {
		// A name with no registered stage throws NoSuchStageException here, before anything is
		// enqueued.
		StageIF stage = manager.getStage(destinationStageName);
		SinkIF stageSink = stage.getSink();
		stageSink.enqueue(mesg);
	}

	protected void passToNextStage(MessageObject mesg)
			throws NoSuchStageException, SinkException {
		// The message chooses its own next stage name; enqueueMessage then looks that stage up by
		// name.
		String nextStage = mesg.readyForNextStage();
		enqueueMessage(mesg, nextStage);
	}

}
