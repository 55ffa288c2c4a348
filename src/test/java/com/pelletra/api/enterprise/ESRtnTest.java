/*
 * Checks how ESRtn combines its states. An exception set after an error keeps both error messages
 * and adds the exception and its message. An error code counts as an error but not as an
 * exception, and it prints with its parameters in toString.
 */
package com.pelletra.api.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** How an enterprise api call reports a failure to the servlet handlers. */
public class ESRtnTest {

	@Test
	public void exceptionAfterErrorKeepsTheMessages() {
		ESRtn rtn = new ESRtn();
		Exception cause = new IllegalStateException("queue closed");
		// The first argument comes back from errorMsg and the second from appMsg.
		rtn.setError("Error detaching SiteScope", "no reply from stage");
		// Set after setError, so the assertions show that setException does not clear the messages
		// set before it.
		rtn.setException(cause);

		assertTrue(rtn.isError());
		assertTrue(rtn.isException());
		assertEquals("Error detaching SiteScope", rtn.errorMsg());
		assertEquals("no reply from stage", rtn.appMsg());
		assertSame(cause, rtn.getException());
		assertEquals("queue closed", rtn.getExceptionMsg());
	}

	@Test
	public void errorCodeIsAnErrorWithParametersForLocalizing() {
		ESRtn rtn = new ESRtn();
		rtn.setErrorCode("PASTE_NOT_ALLOWED", Arrays.asList(new String[] { "g1" }));

		assertTrue(rtn.isError());
		assertTrue(rtn.isErrorCode());
		assertFalse(rtn.isException());
		assertEquals("PASTE_NOT_ALLOWED", rtn.getErrorCode());
		// The params list prints in the List.toString form, so the one parameter "g1" shows as
		// [g1].
		assertEquals("ESRtn: errorCode=PASTE_NOT_ALLOWED; params=[g1]", rtn.toString());
	}
}
