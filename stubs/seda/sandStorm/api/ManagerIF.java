/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.api.ManagerIF).
 * Only the members the project calls.
 */
package seda.sandStorm.api;

import seda.sandStorm.main.SandstormConfig;

public interface ManagerIF {

	StageIF getStage(String stageName) throws NoSuchStageException;

	SandstormConfig getConfig();
}
