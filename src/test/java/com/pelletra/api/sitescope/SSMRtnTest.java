/*
 * Checks that a manager result starts okay and that setting an error or an exception turns it into
 * an error whose message joins the source name, the error code's name, that code's standard text
 * and the detail.
 */
package com.pelletra.api.sitescope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** How a SiteScope manager call reports a failure to the stages that log and forward it. */
public class SSMRtnTest {

	@Test
	public void errorCarriesTypeCodeAndDetailInItsMessage() {
		// The name given here becomes the first part of formatErrorMesg, before the code's name.
		SSMRtn rtn = new SSMRtn("XmlSiteScopeManager");
		assertTrue(rtn.isOkay());

		// No exception is passed here, so isException stays false while isError turns true.
		rtn.setError(SSMError.OPERATIONAL_ERRORTYPE, SSMError.OP_ERROR, "group g1 not found");

		assertTrue(rtn.isError());
		assertFalse(rtn.isOkay());
		assertFalse(rtn.isException());
		assertEquals(SSMError.OPERATIONAL_ERRORTYPE, rtn.getErrorType());
		assertEquals("XmlSiteScopeManager: OP_ERROR: Error performing operation - group g1 not found", rtn.formatErrorMesg());
	}

	@Test
	public void exceptionBecomesTheDetailAndKeepsItsTrace() {
		SSMRtn rtn = new SSMRtn("XmlSiteScopeManager");
		Exception ex = new java.io.IOException("connection refused");

		// With no detail argument, the exception's own message becomes the detail, and the
		// exception is kept as the same object.
		rtn.setException(SSMError.SITESCOPE_ERROR, ex);

		assertTrue(rtn.isError());
		assertTrue(rtn.isException());
		assertSame(ex, rtn.getException());
		assertEquals("connection refused", rtn.getDetailMsg());
		assertEquals("XmlSiteScopeManager: SITESCOPE_ERROR: Error executing a task in SiteScope - connection refused", rtn.formatErrorMesg());
		// Checked with startsWith only, since the lines after the first depend on where the
		// exception was created.
		assertTrue(rtn.getStackTrace().startsWith("java.io.IOException: connection refused"));
	}
}
