/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.api.ConfigDataIF).
 * Only the members the project calls.
 */
package seda.sandStorm.api;

/** What a stage gets in init: the manager, its own stage and its initargs from SEDA.cfg. */
public interface ConfigDataIF {

	ManagerIF getManager();

	StageIF getStage();

	/** The initarg of that name, or null when SEDA.cfg does not set it. */
	String getString(String key);
}
