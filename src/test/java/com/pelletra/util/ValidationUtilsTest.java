/*
 * Checks on sample strings that ValidationUtils accepts a domain name or an IPv4 address, each
 * optionally followed by a port, only through the validator for that form.
 */
package com.pelletra.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The destination rule of a trace monitor: host[:port], the host a domain name or an IPv4 address. */
public class ValidationUtilsTest {

	@Test
	public void domainNameWithOrWithoutPort() {
		assertTrue(ValidationUtils.isValidDomainNameWithPort("www.example.com"));
		assertTrue(ValidationUtils.isValidDomainNameWithPort("localhost:8080"));
		// An underscore is expected to make a host name invalid.
		assertFalse(ValidationUtils.isValidDomainNameWithPort("my_host"));
		assertFalse(ValidationUtils.isValidDomainNameWithPort("10.0.0.1"));
	}

	@Test
	public void ipAddressWithOrWithoutPort() {
		assertTrue(ValidationUtils.isValidIPAddressWithPort("10.0.0.1:443"));
		// 300 exceeds 255, the largest value one part of an IPv4 address can hold.
		assertFalse(ValidationUtils.isValidIPAddressWithPort("300.1.1.1"));
		assertFalse(ValidationUtils.isValidIPAddressWithPort("www.example.com"));
	}

	@Test
	public void portMustBeANumberFrom1To65535() {
		// Port 0 falls below the 1 to 65535 range and 70000 above it.
		assertFalse(ValidationUtils.isValidIPAddressWithPort("10.0.0.1:0"));
		assertFalse(ValidationUtils.isValidIPAddressWithPort("10.0.0.1:70000"));
		assertFalse(ValidationUtils.isValidDomainNameWithPort("example.com:"));
		assertFalse(ValidationUtils.isValidDomainNameWithPort("example.com:http"));
	}
}
