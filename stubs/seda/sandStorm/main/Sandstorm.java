/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.main.Sandstorm).
 * Reads SEDA.cfg, creates every stage with its own queue, calls each stage's init once all are
 * registered (so stages can find each other by name), then starts one worker thread per stage.
 */
package seda.sandStorm.main;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import seda.sandStorm.api.ConfigDataIF;
import seda.sandStorm.api.EventHandlerIF;
import seda.sandStorm.api.ManagerIF;
import seda.sandStorm.api.NoSuchStageException;
import seda.sandStorm.api.StageIF;

public class Sandstorm {

	private final SandstormConfig config;
	private final Map<String, StageWrapper> stages = new LinkedHashMap<String, StageWrapper>();
	private final ManagerIF manager = new ManagerIF() {
		public StageIF getStage(String stageName) throws NoSuchStageException {
			StageWrapper stage = stages.get(stageName);
			if (stage == null) {
				throw new NoSuchStageException("No such stage: " + stageName);
			}
			return stage;
		}

		public SandstormConfig getConfig() {
			return config;
		}
	};

	public Sandstorm(String cfgFile) throws Exception {
		config = new SandstormConfig(cfgFile);
		for (Enumeration<stageDescr> e = config.getStages(); e.hasMoreElements();) {
			stageDescr sd = e.nextElement();
			EventHandlerIF handler = (EventHandlerIF) Class.forName(sd.className).getDeclaredConstructor()
					.newInstance();
			stages.put(sd.stageName, new StageWrapper(sd.stageName, handler));
		}
		List<StageWrapper> initialised = new ArrayList<StageWrapper>();
		try {
			for (Enumeration<stageDescr> e = config.getStages(); e.hasMoreElements();) {
				final stageDescr sd = e.nextElement();
				final StageWrapper stage = stages.get(sd.stageName);
				stage.getHandler().init(new ConfigDataIF() {
					public ManagerIF getManager() {
						return manager;
					}

					public StageIF getStage() {
						return stage;
					}

					public String getString(String key) {
						return sd.initargs.get(key);
					}
				});
				initialised.add(stage);
			}
		} catch (Exception ex) {
			for (StageWrapper stage : initialised) {
				try {
					stage.destroy();
				} catch (Exception ignored) {
					// the init failure is the one to report
				}
			}
			throw ex;
		}
		for (StageWrapper stage : stages.values()) {
			stage.start();
		}
	}

	public ManagerIF getManager() {
		return manager;
	}
}
