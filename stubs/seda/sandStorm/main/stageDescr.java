/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.main.stageDescr).
 * One stage as SEDA.cfg declares it.
 */
package seda.sandStorm.main;

import java.util.LinkedHashMap;
import java.util.Map;

public class stageDescr {

	public String stageName;

	/** The EventHandlerIF class that does the stage's work. */
	public String className;

	/** The stage's other settings; ConfigDataIF.getString reads them. */
	public Map<String, String> initargs = new LinkedHashMap<String, String>();
}
