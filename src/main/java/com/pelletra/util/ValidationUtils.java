package com.pelletra.util;

import org.apache.commons.validator.routines.DomainValidator;
import org.apache.commons.validator.routines.InetAddressValidator;

public class ValidationUtils {

    /**
     * @return true for a domain name (host names of the local network included) with an optional
     * ":port"
     */
    public static boolean isValidDomainNameWithPort(String value) {
        String host = hostOf(value);
        // true lets local names such as "localhost" pass as well as ordinary domain names.
        return host != null && DomainValidator.getInstance(true).isValid(host);
    }

    /**
     * @return true for an IPv4 address with an optional ":port"
     */
    public static boolean isValidIPAddressWithPort(String value) {
        String host = hostOf(value);
        // Only IPv4 addresses are accepted here.
        return host != null && InetAddressValidator.getInstance().isValidInet4Address(host);
    }

    /**
     * @return the part before ":port", or null when the value is empty or the port is not a number
     * from 1 to 65535
     */
    private static String hostOf(String value) {
        if (value == null) {
            return null;
        }
        // The value is split at the first colon: "host:80" gives "host", while "host:80:1" leaves
        // "80:1", which fails the digit test.
        int colon = value.indexOf(':');
        if (colon < 0) {
            return value;
        }
        String port = value.substring(colon + 1);
        // At most five digits keeps parseInt within int range: 99999 at most.
        if (port.length() == 0 || port.length() > 5) {
            return null;
        }
        for (int i = 0; i < port.length(); i++) {
            if (!Character.isDigit(port.charAt(i))) {
                return null;
            }
        }
        int p = Integer.parseInt(port);
        // "host:0" and "host:70000" give null.
        return (p >= 1 && p <= 65535) ? value.substring(0, colon) : null;
    }
}
