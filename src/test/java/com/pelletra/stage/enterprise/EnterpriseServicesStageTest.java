/*
 * Starts the stages of a test SEDA configuration once for the class in the Sandstorm runtime, then
 * sends messages through the enterprise services stage. The tests cover the synchronous call, the
 * asynchronous path through the work table, and a route that names an unknown stage. Each
 * AppendingStage adds its configured word to the payload and forwards the message to the stage the
 * message names next. The payload therefore records which stages ran and in what order. After all
 * tests, every stage listed in the configuration is destroyed through its wrapper.
 */
package com.pelletra.stage.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelletra.message.MessageObject;
import com.pelletra.stage.StageConfig;

import java.io.File;
import java.util.Enumeration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import seda.sandStorm.api.ConfigDataIF;
import seda.sandStorm.api.EventHandlerIF;
import seda.sandStorm.api.ManagerIF;
import seda.sandStorm.api.QueueElementIF;
import seda.sandStorm.main.Sandstorm;
import seda.sandStorm.main.stageDescr;

/**
 * Messages sent through the enterprise services stage along their route, with the stages of a
 * small SEDA.cfg running in the Sandstorm runtime.
 */
public class EnterpriseServicesStageTest {

	/** A test stage: appends its initarg "word" to the payload and passes the message on. */
	public static class AppendingStage implements EventHandlerIF {
		/**
		 * Kept from init so that handleEvent can look up the next stage on the message's route by
		 * name.
		 */
		private ManagerIF manager;
		private String word;

		public void init(ConfigDataIF config) {
			manager = config.getManager();
			word = config.getString("word");
		}

		public void destroy() {
		}

		public void handleEvent(QueueElementIF elem) {
			MessageObject mesg = (MessageObject) elem;
			mesg.setPayload(mesg.getPayload() + " " + word);
			try {
				// The name from readyForNextStage is looked up in the manager and the message is
				// enqueued on that stage's sink; handleEvent declares no checked exceptions, so
				// any lookup or enqueue failure is rethrown unchecked.
				manager.getStage(mesg.readyForNextStage()).getSink().enqueue(mesg);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		public void handleEvents(QueueElementIF[] elems) {
			for (int i = 0; i < elems.length; i++) {
				handleEvent(elems[i]);
			}
		}
	}

	private static Sandstorm sandstorm;

	@BeforeClass
	public static void startStages() throws Exception {
		// The configuration is found on the classpath beside this class and turned into a file
		// path, because the Sandstorm constructor is given a path string.
		sandstorm = new Sandstorm(new File(EnterpriseServicesStageTest.class.getResource("SEDA.cfg").toURI()).getPath());
	}

	@AfterClass
	public static void stopStages() throws Exception {
		ManagerIF manager = sandstorm.getManager();
		// Walks the stage descriptions of the running configuration and destroys each stage by the
		// name it was configured under.
		for (Enumeration e = manager.getConfig().getStages(); e.hasMoreElements();) {
			manager.getStage(((stageDescr) e.nextElement()).stageName).getWrapper().destroy();
		}
	}

	private static MessageObject message(String[] route) {
		MessageObject mo = new MessageObject(new StageConfig(EnterpriseServicesStageTest.class, 0, route) {
		});
		// Every message starts from "asked", so each appending stage on the route adds one word
		// after it; with TWO_STAGES the result is "asked first second".
		mo.setOriginStage("enterprise_api");
		mo.setPayload("asked");
		return mo;
	}

	/**
	 * The route goes from enterprise services to test_first, then test_second, back to enterprise
	 * services, and ends at the API stage the message came from.
	 */
	private static final String[] TWO_STAGES = { "enterprise_services", "test_first", "test_second",
			"enterprise_services", "enterprise_api" };

	@Test
	public void synchronousMessageComesBackWithSecondStagesAnswer() {
		MessageObject mo = EnterpriseServicesStage.handleSynchMessage(message(TWO_STAGES));

		assertTrue(mo.getErrorMsg(), mo.isOkay());
		assertEquals("asked first second", mo.getPayload());
		// Once the synchronous answer is back, the message's id is no longer a valid work entry,
		// so the call leaves nothing behind in the work table.
		assertFalse(EnterpriseServicesStage.isWorkValid(mo.getMsgIdStr()));
	}

	@Test
	public void asynchronousMessageIsAnsweredThroughTheWorkTable() throws Exception {
		MessageObject mo = message(TWO_STAGES);
		String id = mo.getMsgIdStr();
		EnterpriseServicesStage.handleAsynchMessage(mo);
		// Polls up to 500 times at 10 ms, about five seconds in all; if the work is still not
		// done, the assertion below fails rather than the loop hanging.
		for (int i = 0; i < 500 && !EnterpriseServicesStage.isWorkDone(id); i++) {
			Thread.sleep(10);
		}

		assertTrue(EnterpriseServicesStage.isWorkDone(id));
		// A finished entry reports exactly 100 percent progress, and its value is the answered
		// message.
		assertEquals(100.0f, EnterpriseServicesStage.getWorkProgressPercent(id), 0.0f);
		MessageObject answer = (MessageObject) EnterpriseServicesStage.getWorkValue(id);
		assertEquals("asked first second", answer.getPayload());
		// Cleanup removes the entry, so isWorkValid reports false for the id afterwards.
		EnterpriseServicesStage.workCleanup(id);
		assertFalse(EnterpriseServicesStage.isWorkValid(id));
	}

	@Test
	public void routeToMissingStageEndsInError() {
		MessageObject mo = EnterpriseServicesStage.handleSynchMessage(message(new String[] { "enterprise_services",
				"test_first", "enterprise_services", "no_such_stage", "enterprise_services", "enterprise_api" }));

		assertTrue(mo.isError());
		// The route stops at no_such_stage after test_first has run, so the payload holds only
		// "asked first"; the error text names the stage and ends with the message's operation
		// name.
		assertEquals("enterprise_services: invalid stage name: no_such_stage, opName = " + mo.getOperationName(),
				mo.getErrorMsg());
		assertEquals("asked first", mo.getPayload());
	}
}
