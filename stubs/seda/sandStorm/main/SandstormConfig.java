/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.main.SandstormConfig).
 * Reads SEDA.cfg, a plain file of this runtime's own making:
 *
 *   # comment
 *   [stage_name]
 *   class = the.EventHandlerIF.Class
 *   some_initarg = value
 *
 * One section per stage, in the order the stages are started; every key other than "class" is
 * an initarg of that stage.
 */
package seda.sandStorm.main;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Vector;

public class SandstormConfig {

	private final Vector<stageDescr> stages = new Vector<stageDescr>();

	public SandstormConfig(String cfgFile) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(cfgFile),
				StandardCharsets.UTF_8))) {
			stageDescr current = null;
			String line;
			int lineNo = 0;
			while ((line = in.readLine()) != null) {
				lineNo++;
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					current = new stageDescr();
					current.stageName = line.substring(1, line.length() - 1).trim();
					if (current.stageName.length() == 0 || getStage(current.stageName) != null) {
						throw new IOException(cfgFile + ":" + lineNo + ": empty or repeated stage name");
					}
					stages.add(current);
					continue;
				}
				int eq = line.indexOf('=');
				if (current == null || eq <= 0) {
					throw new IOException(cfgFile + ":" + lineNo + ": expected [stage] or key = value");
				}
				String key = line.substring(0, eq).trim();
				String value = line.substring(eq + 1).trim();
				if (key.equals("class")) {
					current.className = value;
				} else {
					current.initargs.put(key, value);
				}
			}
		}
		for (stageDescr sd : stages) {
			if (sd.className == null || sd.className.length() == 0) {
				throw new IOException(cfgFile + ": stage " + sd.stageName + " has no class");
			}
		}
	}

	public Enumeration<stageDescr> getStages() {
		return stages.elements();
	}

	stageDescr getStage(String stageName) {
		for (stageDescr sd : stages) {
			if (sd.stageName.equals(stageName)) {
				return sd;
			}
		}
		return null;
	}
}
