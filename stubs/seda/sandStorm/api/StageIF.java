/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.api.StageIF).
 * Only the members the project calls.
 */
package seda.sandStorm.api;

import seda.sandStorm.api.internal.StageWrapperIF;

public interface StageIF {

	SinkIF getSink();

	StageWrapperIF getWrapper();
}
