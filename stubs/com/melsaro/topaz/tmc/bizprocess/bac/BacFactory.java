/*
 * Stand-in for the hosting platform's location-catalogue factory (com.melsaro.topaz.tmc.bizprocess.bac.BacFactory).
 */
package com.melsaro.topaz.tmc.bizprocess.bac;

import java.io.IOException;

public class BacFactory {

	public static BacTBP create() throws IOException {
		return new BacTBP();
	}
}
