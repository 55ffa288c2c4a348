/*
 * Adapts one RUM domain between the enterprise object tree and the remote RUM repository reached
 * through getRUMHelper(). Incoming form maps go through setProperties and
 * setSingleSubnetProperties, which trim and check names, lengths and IP ranges and write both the
 * single-subnet sheet fields and packed per-subnet strings into a fresh map. getDomain later
 * unpacks those strings into a Domain for the create, update and copy calls, while importOrSync
 * runs the reverse path from a remote Domain into tree node properties. Every successful remote
 * change is followed by an audit entry whose property text comes from formatProperty. Subnet lists
 * are kept as one string per field, joined with the control character 27 by toStringValue and
 * split again by toStringsArray.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.auditlog.AuditLogResources;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.exception.ExceptionType;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeDataObject;
import com.pelletra.util.ArrayUtilities;
import com.pelletra.util.StringUtils;
import com.melsaro.security.monitoring.api.resources.RumEndUser;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Domain;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.IPRange;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Subnet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

/**
 * <code>RUMDomain</code> represents single RUM domain.
 * It adapter between the EnterpriseObject API and the Topaz API.
 * <P>
 */
public class RUMDomain extends RUM implements AuditLogResources.PropertyFormatter
{
    /**
     * Passed to the superclass constructor and used as the object type both in audit property
     * formatting and in the arguments of remote error messages.
     */
    public static final String OBJNAME      = "RUMDomain";

    /**
     * Returned by getNameTag.
     */
    public static final String JNDI_NAME_TAG                  = "rumdomain";

    /* object properties jndi names */
    public static final String JNDI_PNAME                     = "pname";
    public static final String JNDI_DESC                      = "rumdomaindesc";
    public static final String JNDI_ACTIVE                    = "rumdomainactive";
    public static final String JNDI_TYPE                      = "rumdomaintype";
    /**
     * Domain name key; setSingleSubnetProperties also reads the single subnet's name from this
     * same key, so a domain saved from the sheet and its one subnet share a name.
     */
    public static final String JNDI_NAME                      = "rumdomainname";

    /* properties of subnet (used at create and in property sheet of the domain) */
    public static final String JNDI_SUBNET_NAME               = "rumsubnetnameval";
    /**
     * Like JNDI_SUBNET_NAME, this and the following packed keys hold one entry per subnet in the
     * same order, so index i across all of them describes one subnet; they are written by
     * toStringValue and read by getDomain and formatProperty.
     */
    public static final String JNDI_SUBNET_IP_RANGE           = "rumsubnetrangeval";
    public static final String JNDI_SUBNET_IP_RESOLUTION      = "rumsubnetipresval";
    public static final String JNDI_SUBNET_LATENCY            = "rumsubnetlatency";
    public static final String JNDI_SUBNET_HOST_RESOLUTION    = "rumsubnethostresolution";
    public static final String JNDI_SUBNET_LOCATION           = "rumsubnetlocationval";
    public static final String JNDI_SUBNET_CIDR_MASK          = "rumsubnetcidrmask";

    /* properties of subnet specified in property sheet of the subnet item */
    public static final String JNDI_SINGLE_SUBNET_IP_FROM     = "subnetfromip";
    /**
     * The from and to fields are joined as from-to by setSingleSubnetProperties before range
     * validation, and importOrSync fills them back for a domain with exactly one subnet.
     */
    public static final String JNDI_SINGLE_SUBNET_IP_TO       = "subnettoip";
    /**
     * Holds the resolution choice as a string; getDomain passes the packed copy of it through
     * getIPRes before calling addSubnet.
     */
    public static final String JNDI_SINGLE_SUBNET_IP_RES_SELECT = "ipresselect";
    public static final String JNDI_SINGLE_SUBNET_LATENCY     = "subnetlatency";
    public static final String JNDI_SINGLE_SUBNET_HOST_RESOLVE = "subnethostresolve";
    /**
     * Stored as on or off; only when exactly on are the country, state and city fields joined as
     * country;state;city into the packed location value.
     */
    public static final String JNDI_SINGLE_SUBNET_PHYS_LOCATION = "subnetselectphysicallocation";
    public static final String JNDI_SINGLE_SUBNET_CITY        = "city";
    public static final String JNDI_SINGLE_SUBNET_COUNTRY     = "country";
    public static final String JNDI_SINGLE_SUBNET_STATE       = "state";

    /**
     * Single-subnet CIDR mask, copied unchanged into JNDI_SUBNET_CIDR_MASK; an empty mask ends up
     * as 0 in getDomain.
     */
    public static final String JNDI_SINGLE_SUBNET_CIDR        = "rumsubnetcidr";

    /**
     * Shared zero-length array returned by getImportableChildrenTypes, so a domain offers no child
     * types for import.
     */
    private static final String []  IMPORT_CHILDREN_TYPES = new String[0];

    //subnets are kept at domain node as properties:
    //rumsubnetnameval - array of names (strings)
    //rumsubnetrangeval - array of ranges (strings - ip from minus ip to)
    //rumsubnetipresval - array of ip resolution allowance (contains string numbers, after parsing)
    //rumsubnetlatency - array of latency values (string)
    //rumsubnethostresolution - true/false (on/off for each, string)
    //rumsubnetlocationval - array which consists from strings, like this: country;state;city

    //this is an internal separator for multiple subnets during save in properties 
    private static final char SUBNET_VALUE_SEPARATOR = (char) 27;
    /**
     * Placeholder that toStringValue writes for a null or empty entry. String.split drops trailing
     * empty strings, so packing a single blank entry without it would leave only the separator,
     * which splits to a zero-length array and loses the entry; toStringsArray turns the alias back
     * into "" only when asked.
     */
    private static final String SUBNET_VALUE_EMPTY = "empty";

    /**
     * The unique name is not known yet; createOnRemoteRepository sets it to the id returned by the
     * remote create.
     */
    public RUMDomain()
    {
        super(OBJNAME);
    }

    @Override
    public String[] getImportableChildrenTypes() throws Exception
    {
        return IMPORT_CHILDREN_TYPES;
    }

    /**
     * Rejects a name already used by a domain on the engine of entObject; only null versus
     * non-null of the lookup matters. The validation exception is rethrown unchanged so the caller
     * can show the message key with the name, while any helper failure is wrapped in
     * EnterpriseObjectException.
     */
    private void validateUniqueDomainName(EnterpriseObject entObject, String name)
        throws IllegalPropertyValueException, EnterpriseObjectException
    {
        try
        {
            Domain domain = getRUMHelper().getDomainByName(getEngineId(entObject), name);
            if (domain != null)
            {
                throw new IllegalPropertyValueException(
                    "",
                    "rum.domain.name.exists",
                    new String[] {name});
            }
        }
        catch (IllegalPropertyValueException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new EnterpriseObjectException("Error in validateUniqueDomainName", e);            
        }
    }

    /**
     * Compares every name with each later one, so the cost grows with the square of the count; the
     * first repeat throws with the later duplicate as argument. Elements compared as
     * subnetNames[i] must be non-null, and a one-element array never enters the inner loop.
     */
    private void validateUniqueSubnetNames(String []subnetNames) throws IllegalPropertyValueException
    {
        for (int i=0; i<subnetNames.length; i++)
        {
            for (int j=i+1; j<subnetNames.length; j++)
            {
                if (subnetNames[i].equals(subnetNames[j]))
                {
                    throw new IllegalPropertyValueException(
                        "",
                        "rum.domain.duplicate.subnets",
                        new String[] {subnetNames[j]});
                }
            }
        }
    }

    //This method validates, that EndUser contains no contradicting ranges of subnets.
    //Parameters: domain ID - ranges of all other domains are checked together with the
    //given ones; an empty string is treated as no current domain.
    //The given ranges are validated and trimmed in place.
    //
    //We check following cases:
    //1. A range which starts inside the previous range, but ends after it.
    //2. Entirely the same range.
    //3. A range which starts inside one of the still open enclosing ranges, but ends after it.
    //Nested ranges are allowed.
    private void validateNotContradictingRanges(EnterpriseObject entObj,
    	String domainId, String []ipRanges) throws IllegalPropertyValueException,
    		EnterpriseObjectException
    {
        try
        {
            // An empty id becomes 0; a non-numeric id throws NumberFormatException, which the last
            // catch wraps in EnterpriseObjectException.
            int iDomainId = StringUtils.isEmpty(domainId) ? 0 : Integer.parseInt(domainId);

            Subnet[] subnets = getRUMHelper().getDomainsRangesNotIncludeCurrent(
            	getEngineId(entObj), iDomainId);

            // The helper's subnets are turned into numeric bounds via getLongForIP so they can be
            // sorted and compared together with the new ranges.
            IPRange []existingRanges = new IPRange[subnets.length];
            for (int i=0; i<subnets.length; i++)
            {
                existingRanges[i] = new IPRange(
                	getRUMHelper().getLongForIP(subnets[i].getStartIp()),
                	getRUMHelper().getLongForIP(subnets[i].getStopIp()));
            }

            // allRanges must accept add and be a List, because the new ranges are appended below
            // and the whole collection is cast for Collections.sort.
            Collection allRanges = ArrayUtilities.arrayToCollection(existingRanges);

            //iterate over all given subnets
            Long []fromTo = new Long[2];
            // Each entry must have the form from-to; an entry without a dash makes ipRangeVals[1]
            // throw ArrayIndexOutOfBoundsException, which ends up wrapped in
            // EnterpriseObjectException.
            for (int i=0; i<ipRanges.length; i++)
            {
                String ipRangeVals[] = ipRanges[i].split("-");
                //validate
                String fromIP = validateAndTrimIpAddress(ipRangeVals[0]);
                String toIP = validateAndTrimIpAddress(ipRangeVals[1]);
                // fromTo is an out-parameter reused for every entry: after validateIPRange its two
                // slots hold the numeric bounds, which must be copied into the new IPRange right
                // away before the next entry overwrites them.
                validateIPRange(fromIP, toIP, fromTo);
                allRanges.add(new IPRange(fromTo[0], fromTo[1]));
                //just in case - update the value also here
                ipRanges[i] = new StringBuffer().append(fromIP).append("-").append(toIP).toString(); 
            }

            // The sweep visits ranges in the natural order of IPRange and compares each one with
            // its predecessor and with a stack of earlier ranges that may still enclose it; each
            // push happens only when the range fits inside the stack top or the stack is empty, so
            // the stack holds a chain of nested ranges.
            IPRange prevRange = null;
            boolean done;
            //we should sort range objects
            Stack stack = new Stack(); 
            Collections.sort((List)allRanges);

            // Example with bounds [0,255], [10,20], [30,300]: [10,20] is nested in [0,255] and
            // passes; for [30,300] the predecessor check against [10,20] passes, then the stack
            // loop pops [10,20] since 30 > 20 and reaches [0,255], where 30 <= 255 and 300 > 255,
            // so it throws naming both ranges.
            for(Iterator iterator = allRanges.iterator(); iterator.hasNext(); )
            {
                IPRange range = (IPRange)iterator.next();
                if (prevRange != null)
                {
                    //1.
                    if (range.fromIP() <= prevRange.toIP() &&
                        range.toIP() > prevRange.toIP())
                    {
                        // Partial overlap with the predecessor, e.g. [0,100] followed by [50,150];
                        // a range ending at or before prevRange.toIP() is nested and allowed.
                        throw new IllegalPropertyValueException(
                            "",
                            "rum.eu.range.contradiction",
                            new String[] {
                            	getRUMHelper().getIPFromLong(new Long(prevRange.fromIP())),
                                getRUMHelper().getIPFromLong(new Long(prevRange.toIP())),
                                getRUMHelper().getIPFromLong(new Long(range.fromIP())),
                                getRUMHelper().getIPFromLong(new Long(range.toIP()))}
                        );
                    }
                    //2.
                    if (range.fromIP() == prevRange.fromIP() && range.toIP() == prevRange.toIP())
                    {
                        // Reached only when case 1 did not fire; identical bounds, e.g. two copies
                        // of [10,20], are reported as an existing range.
                        throw new IllegalPropertyValueException(
                            "",
                            "rum.eu.range.range.exists",
                            new String[] {
                            	getRUMHelper().getIPFromLong(new Long(range.fromIP())),
                            	getRUMHelper().getIPFromLong(new Long(range.toIP()))}
                        );
                    }

                    //3. Now let's go to the top several number of elements and check if the new IP range doesn`t intersect with essential one.
                    done = false;
                    // The stack is never empty when this loop starts, because the predecessor was
                    // pushed, and the loop stops as soon as the last element is popped.
                    while (!done)
                    {
                        IPRange peekRange = (IPRange)stack.peek();
                        // The new range starts after the top range ends, so the top can no longer
                        // enclose this or any later range and is discarded.
                        if (range.fromIP() > peekRange.toIP())
                        {
                            //no problems, remove the range which is not intersecting with this range anymore
                            stack.pop();
                            //check if no elementes left
                            done = stack.size() == 0;
                        }
                        else if (range.fromIP() <= peekRange.toIP() &&
                            range.toIP() > peekRange.toIP())
                        {
                            // The new range starts inside a still open enclosing range but runs
                            // past its end.
                            throw new IllegalPropertyValueException(
                                "",
                                "rum.eu.range.contradiction",
                                new String[] {
                                    getRUMHelper().getIPFromLong(new Long(peekRange.fromIP())),
                                    getRUMHelper().getIPFromLong(new Long(peekRange.toIP())),
                                    getRUMHelper().getIPFromLong(new Long(range.fromIP())),
                                    getRUMHelper().getIPFromLong(new Long(range.toIP()))
                                });
                        }
                        else
                        {
                            // The new range lies inside the top range, and the ranges below the
                            // top enclose the top, so nothing deeper needs checking.
                            done = true;
                        }
                    }
                }
                // Pushed after the checks so it can act as an enclosing range for the ranges that
                // follow.
                stack.push(range);
                prevRange = range;
            }
        }
        catch (IllegalPropertyValueException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new EnterpriseObjectException("Error in validateNotContredictingRanges", e);
        }
    }

    /**
     * Normalizes a form value to an array: a single String is wrapped in a one-element array, a
     * String[] is returned as it is, and an absent key gives null; any other type fails with
     * ClassCastException.
     */
    private String[] getSubnetValues(Map from, String keyname)
    {
        Object value = from.get(keyname);
        if (value == null)
        {
            return null;
        }

        if (value instanceof String)
        {
            return new String[] {(String)value};
        }
        return (String[])value;
    }

    /**
     * Appends each value followed by the separator, so the result always ends with it; e.g. {"a",
     * "", "b"} becomes a, separator, empty, separator, b, separator. A zero-length array gives "".
     */
    private static String toStringValue(String values[])
    {
        String answer = "";
        for (int i=0; i<values.length; i++)
        {
            if (values[i] != null && values[i].length() > 0)
            {
                answer = new StringBuffer().append(answer).append(values[i]).append(SUBNET_VALUE_SEPARATOR).toString();
            }
            else
            {
                //empty value - alias is needed, otherwise it can be invalid for split method
                answer = new StringBuffer().append(answer).append(SUBNET_VALUE_EMPTY).append(SUBNET_VALUE_SEPARATOR).toString();
            }
        }
        return answer;
    }

    /**
     * @param unifiedVal - concatenated using val separator - string array values
     * @param possibleEmpty - true, if it can be assumed that empty values are allowed. Otherwise,
     * this function doesn't do processing (but only split).
     * @return array values converted as needed to be placed on UI
     */
    public static String []toStringsArray(String unifiedVal, boolean possibleEmpty)
    {
        // Unpacks with String.split, which drops the trailing empty piece left by the final
        // separator, so the example above splits back into a, empty, b; with possibleEmpty the
        // alias is then replaced by "". The separator is used as a regex, and the character 27
        // needs no escaping.
        if (unifiedVal == null)
        {
            return null;
        }

        String [] vals = unifiedVal.split(String.valueOf(SUBNET_VALUE_SEPARATOR));

        if (possibleEmpty)
        {
            for (int i=0; i<vals.length; i++)
            {
                if (vals[i].equals(SUBNET_VALUE_EMPTY))
                {
                    vals[i] = "";
                }
            }
        }
        return vals;
    }

    /**
     * Fill in input with values for single subnet parameters from "from"
     * and update "to" with these values.
     */
    private void setSingleSubnetProperties(EnterpriseObject entObj, Map from, Map to)
        throws IllegalPropertyValueException, EnterpriseObjectException
    {
        //retrieve all fields
        String subnetName = (String)from.get(RUMDomain.JNDI_NAME);	//Name used to be directly in property
        // A missing from or to field is appended as the text null, so the range string always
        // contains a dash and any rejection comes from the address validation instead.
        String subnetIPRange = new StringBuffer().append((String)from.get(JNDI_SINGLE_SUBNET_IP_FROM)).append("-").append(from.get(JNDI_SINGLE_SUBNET_IP_TO)).toString();
        // The raw single-subnet fields are mirrored into to so the property sheet can show them
        // again; only the packed values written at the end go through trimming and validation.
        to.put(JNDI_SINGLE_SUBNET_IP_FROM, from.get(JNDI_SINGLE_SUBNET_IP_FROM));
        to.put(JNDI_SINGLE_SUBNET_IP_TO, from.get(JNDI_SINGLE_SUBNET_IP_TO));
        String subnetIPResolution = (String)from.get(JNDI_SINGLE_SUBNET_IP_RES_SELECT);
        to.put(JNDI_SINGLE_SUBNET_IP_RES_SELECT, from.get(JNDI_SINGLE_SUBNET_IP_RES_SELECT));
        String subnetLatency = (String)from.get(JNDI_SINGLE_SUBNET_LATENCY);
        to.put(JNDI_SINGLE_SUBNET_LATENCY, from.get(JNDI_SINGLE_SUBNET_LATENCY));
        String subnetHostResolution = (String)from.get(JNDI_SINGLE_SUBNET_HOST_RESOLVE);
        //property not sent - store it explicitly as "off"
        to.put(JNDI_SINGLE_SUBNET_HOST_RESOLVE,
            subnetHostResolution != null && subnetHostResolution.length() > 0 ? subnetHostResolution : "off");
        String subnetCIDRMask = (String)from.get(JNDI_SINGLE_SUBNET_CIDR);
        to.put(JNDI_SINGLE_SUBNET_CIDR, from.get(JNDI_SINGLE_SUBNET_CIDR));
        // Stays empty unless the location switch is exactly on; an empty location later sets the
        // use-location argument of addSubnet to false in getDomain.
        String subnetLocation="";
        String locaitonOn = (String)from.get(RUMDomain.JNDI_SINGLE_SUBNET_PHYS_LOCATION);
        if (locaitonOn == null || locaitonOn.length()==0)
        {
            //property not sent - store it explicitly as "off"
            locaitonOn = "off";
        }
        to.put(RUMDomain.JNDI_SINGLE_SUBNET_PHYS_LOCATION, locaitonOn);
        if (locaitonOn != null && locaitonOn.length() > 0)
        {
            //if location is on, then take values from UI
            if (locaitonOn.equals("on"))
            {
                // Example: country FR, state left empty and city Paris give FR;;Paris, which
                // importOrSync splits back into three parts.
                subnetLocation = new StringBuffer().append((String)from.get(JNDI_SINGLE_SUBNET_COUNTRY)).append(";").
                	append((String)from.get(JNDI_SINGLE_SUBNET_STATE)).append(";").
                    append((String)from.get(JNDI_SINGLE_SUBNET_CITY)).toString();
            }
        }
        //if off - do not fill in subnetLocation, leave empty
        to.put(JNDI_SINGLE_SUBNET_COUNTRY, from.get(JNDI_SINGLE_SUBNET_COUNTRY));
        to.put(JNDI_SINGLE_SUBNET_STATE, from.get(JNDI_SINGLE_SUBNET_STATE));
        to.put(JNDI_SINGLE_SUBNET_CITY, from.get(JNDI_SINGLE_SUBNET_CITY));

        //validate all fields - and set presentations in "to", NOT "from"

        if (subnetName != null)
        {
            // The name is trimmed before the 100-character limit is checked, so padding alone
            // never triggers it; a null name skips both steps.
            subnetName = subnetName.trim();
            int maxLen = 100;
            if (subnetName.length() > maxLen)
            {
                throw new IllegalPropertyValueException(
                    "",
                    "rum.property.max.length",
                    new String[] {subnetName});
            }
        }

        validateUniqueSubnetNames(new String[] {subnetName});

        String[] trimmedIPRange = new String[] {subnetIPRange};
        // The range check rewrites trimmedIPRange[0] in place with trimmed addresses, which is why
        // this array, not subnetIPRange, is packed afterwards.
        validateNotContradictingRanges(entObj, getUniqueName(), trimmedIPRange);
        //validation is done
        //retransform into array
        to.put(JNDI_SUBNET_NAME, toStringValue(new String[] {subnetName}));
        to.put(JNDI_SUBNET_IP_RANGE, toStringValue(trimmedIPRange));
        to.put(JNDI_SUBNET_IP_RESOLUTION, toStringValue(new String[] {subnetIPResolution}));
        to.put(JNDI_SUBNET_LATENCY, toStringValue(new String[] {subnetLatency}));
        to.put(JNDI_SUBNET_HOST_RESOLUTION, toStringValue(new String[] {subnetHostResolution}));
        to.put(JNDI_SUBNET_LOCATION, toStringValue(new String[] {subnetLocation}));
        to.put(JNDI_SUBNET_CIDR_MASK, toStringValue(new String[] {subnetCIDRMask}));
    }

    /**
     * Multi-subnet variant: accepts each packed key as a String or String[], requires the name key
     * and equal lengths across all seven arrays, trims and length-checks names, rejects duplicates
     * and contradicting ranges, then writes the packed values into to.
     */
    private void setSubnetsProperties(EnterpriseObject entObj, Map from, Map to)
        throws IllegalPropertyValueException, EnterpriseObjectException
    {
        //convert single strings into arrays - unify code blocks. Also prepare arrays
        String []subnetNames, subnetIPRanges, subnetIPResolutions, subnetLatencies, subnetHostResolutions, subnetLocations, subnetCIDRMasks;
        // Only the name key is checked for presence; the other six keys are read without such a
        // check.
        if (from.containsKey(JNDI_SUBNET_NAME))
        {
            subnetNames = getSubnetValues(from, JNDI_SUBNET_NAME);
            subnetIPRanges = getSubnetValues(from, JNDI_SUBNET_IP_RANGE);
            subnetIPResolutions = getSubnetValues(from, JNDI_SUBNET_IP_RESOLUTION);
            subnetLatencies = getSubnetValues(from, JNDI_SUBNET_LATENCY);
            subnetHostResolutions = getSubnetValues(from, JNDI_SUBNET_HOST_RESOLUTION);
            subnetLocations = getSubnetValues(from, JNDI_SUBNET_LOCATION);
            subnetCIDRMasks = getSubnetValues(from, JNDI_SUBNET_CIDR_MASK);
        }
        else
        {
            //property is mandatory - it should exist, if no - the request is not valid
            throw new IllegalPropertyValueException(
            	"",
                "rum.property.subnets.missing",
                null);            
        }

        // Entries are matched by index, so all arrays must have the same length; a mismatch is
        // reported with the same missing-subnets key as an absent name list.
        int subnetsLength = subnetNames.length;
        if (subnetsLength != subnetIPRanges.length ||
        	subnetsLength != subnetIPResolutions.length ||
        	subnetsLength != subnetLatencies.length ||
        	subnetsLength != subnetHostResolutions.length ||
       	    subnetsLength != subnetLocations.length ||
       	    subnetsLength != subnetCIDRMasks.length)
        {
            throw new IllegalPropertyValueException(
            	"",
                "rum.property.subnets.missing",
                null);
        }

        //first trim all names
        for (int i=0; i<subnetsLength; i++)
        {
            // Trimmed names are written back into the array so both the duplicate check and the
            // packed output use them; e.g. " Lab " and "Lab" count as duplicates.
            if (subnetNames[i] != null)
            {
                subnetNames[i] = subnetNames[i].trim();
                int maxLen = 100;
                if (subnetNames[i].length() > maxLen)
                {
                    throw new IllegalPropertyValueException(
                        "",
                        "rum.property.max.length",
                        new String[] {subnetNames[i]});
                }
            }
        }

        //check duplicate names
        validateUniqueSubnetNames(subnetNames);

        //Finally, check for contradicting ranges
        validateNotContradictingRanges(entObj, getUniqueName(), subnetIPRanges);

        // subnetIPRanges now holds the trimmed ranges that validateNotContradictingRanges wrote
        // back into it.
        to.put(JNDI_SUBNET_NAME, toStringValue(subnetNames));
        to.put(JNDI_SUBNET_IP_RANGE, toStringValue(subnetIPRanges));
        to.put(JNDI_SUBNET_IP_RESOLUTION, toStringValue(subnetIPResolutions));
        to.put(JNDI_SUBNET_LATENCY, toStringValue(subnetLatencies));
        to.put(JNDI_SUBNET_HOST_RESOLUTION, toStringValue(subnetHostResolutions));
        to.put(JNDI_SUBNET_LOCATION, toStringValue(subnetLocations));
        to.put(JNDI_SUBNET_CIDR_MASK, toStringValue(subnetCIDRMasks));
    }

    /**
     * Fill in input with values from "from" and update "to"
     */
    private void setProperties(EnterpriseObject entObj, Map from, Map to)
        throws IllegalPropertyValueException, EnterpriseObjectException
    {
        // Each domain field is copied only when its key is present, so an update map without a
        // field leaves it out of the result; the subnet fields are always processed by
        // setSingleSubnetProperties.
        String description;
        String name;
        String active;

        if (from.containsKey(JNDI_NAME))
        {
            name = (String)from.get(JNDI_NAME);
            if (name != null)
            {
                name = name.trim();
                // Domain names allow 100 characters after trimming; descriptions allow 260.
                int maxLen = 100;
                if (name.length() > maxLen)
                {
                    throw new IllegalPropertyValueException(
                        "",
                        "rum.property.max.length",
                        new String[] {name});
                }
            }
            to.put(JNDI_NAME, name);
        }

        if (from.containsKey(JNDI_DESC))
        {
            description = (String)from.get(JNDI_DESC);
            if (description != null)
            {
                description = description.trim();
                int maxLen = 260;
                if (description.length() > maxLen)
                {
                    throw new IllegalPropertyValueException(
                        "",
                        "rum.property.max.length",
                        new String[] {description});
                }
            }
            to.put(JNDI_DESC, description);
        }

        if (from.containsKey(JNDI_ACTIVE))
        {
            active = (String)from.get(JNDI_ACTIVE);
            // An unchecked box arrives null or empty and is stored explicitly as off.
            if (active == null || active.length() == 0)
            {
                active = "off";
            }
            to.put(JNDI_ACTIVE, active);
        }

        if (from.containsKey(JNDI_TYPE))
        {
            // The type is copied without checks; getDomain later parses it with Integer.parseInt,
            // so a non-numeric type fails there.
            to.put(JNDI_TYPE, from.get(JNDI_TYPE));
        }

        //use here single subnet handle, not multiple subnets!
        setSingleSubnetProperties(entObj, from, to);
    }

    /**
     * Builds a fresh validated map from the raw form values; the subnet range check runs with this
     * object's unique name, and the name check uses the engine of the parent on the trimmed name.
     */
    public Map prepareAndValidatePropertiesForCreation(
        EnterpriseObject parentData,
        Map prePrepareProperties)
            throws IllegalPropertyValueException, EnterpriseObjectException
    {
        HashMap result = new HashMap();

        setProperties(parentData, prePrepareProperties, result);

        validateUniqueDomainName(parentData, (String)result.get(JNDI_NAME));

        return result;
    }

    /**
     * Same flow against this object's own engine. Uniqueness is checked only when the trimmed new
     * name differs from the stored one, so saving without a rename does not find the domain
     * itself; e.g. stored Sales and submitted " Sales " passes.
     */
    public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties)
        throws IllegalPropertyValueException, EnterpriseObjectException
    {
        HashMap result = new HashMap();

        setProperties(this, preUpdateProperties, result);

        //validate the name uniqueness only if it differs from the current one
        String oldName = (String)getProperties().get(JNDI_NAME);
        String newName = (String)result.get(JNDI_NAME);
        if (newName != null && !newName.equals(oldName))
        {
            validateUniqueDomainName(this, (String)result.get(JNDI_NAME));
        }

        return result;
    }

    /**
     * Sets the display name and also stores it under JNDI_PNAME, which formatProperty keeps out of
     * the audit text.
     */
    private void setPresentationName(TreeNode node, Domain domain)
    {
        String prenentationName = domain.getName();
        node.getDataObject().setPresentationName(prenentationName);
        node.getDataObject().getProperties().put(JNDI_PNAME, prenentationName);
    }

    private void setPresentationName(Domain domain)
    {
        setPresentationName(getTreeNode(), domain);
    }

    /**
     * Creates the domain remotely under the container whose id is the parent's unique name, then
     * merges the submitted properties into this object and records the returned id as its unique
     * name. The audit entry is written only after the create succeeded; a failure there is
     * reported on its own and the remote domain stays created.
     */
    public void createOnRemoteRepository(EnterpriseObject parentNode,
                                         Map properties)
        throws RemoteRepositoryException
    {
        try
        {
            // false: a new Domain carries no id. A non-numeric parent unique name throws and is
            // reported as a recoverable creation error.
            Domain domain = getDomain(properties, false, Integer.parseInt(parentNode.getUniqueName()));

            int domianId = getRUMHelper().createDomain(
            	getEngineId(parentNode), getProfileId(parentNode), domain);

            Map props = getProperties();
            props.putAll(properties);
            setUniqueName(String.valueOf(domianId));
            setPresentationName(domain);
        }
        catch (Exception e)
        {
            throw new RemoteRepositoryException(
                "",
                e,
                "RUM_ERROR_CREATING",
                ExceptionType.RECOVERABLE_EXCEPTION,
                new String[] {OBJNAME},
                true);
        }

        try
        {
            // this serves as both name translator and value formatter, so formatProperty decides
            // how each property appears in the entry.
            AuditLogManager.AuditResourceMessage(
                AuditLogManager.RUM_CONTEXT,
                AuditLogManager.OPERATION_CREATE,
                getEngineName(parentNode.getTreeNode()),
                getUserTokenWrapper(),
                "rum.domain.created",
                new String[] {getPresentationName()},
                    AuditLogManager.getAuditResources().getFormattedProperties(
                    OBJNAME,
                    properties,
                    getUserTokenWrapper().getLocale(),
                    this,   //to translate property names
                    this    //to translate property values
            ));
        }
        catch (Exception e)
        {
            throw new RemoteRepositoryException(
                "",
                e,
                "RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }
    }

    /**
     * This method is used for copy operation, for generation new name for domain
     * @return new name
     */
    private String generateDomainName(int engineId, int profileId)
        throws Exception
    {
        // Returns the current name if it is free on the destination engine, otherwise the first
        // free name of the form name.N; e.g. with Sales and Sales.1 taken the result is Sales.2.
        // Each attempt is a separate remote lookup.
        String currName = (String)getProperties().get(JNDI_NAME);
        
        Domain domain = getRUMHelper().getDomainByName(engineId, currName);
        if (domain == null)
        {
            return currName;    //if this name is available
        }
        
        currName = new StringBuffer().append(currName).append(".").toString(); 
        int index = 1;
        while (getRUMHelper().getDomainByName(engineId, new StringBuffer().append(currName).append(index).toString()) != null)
        {
            index++;
        }
        
        return new StringBuffer().append(currName).append(index).toString();
    }

    /**
     * Copies the domain to another engine: a same-engine copy is refused, the name is made unique
     * there, the single-subnet range is checked against that engine's ranges, and a new domain is
     * created from a snapshot of this object's properties. Returns a new tree node carrying the
     * new id and name.
     */
    public TreeNode copyOnRemoteRepository(EnterpriseObject parentNode)
        throws RemoteRepositoryException
    {
        TreeNode returnTreeNode = null;
        try
        {
            int srcEngineId = getEngineId(this);
            int destEngineId = getEngineId(parentNode);
            int destProfileId = getProfileId(parentNode);

            // The rethrow clause below passes this on unwrapped, so the caller sees the
            // same-engine message key.
            if (srcEngineId == destEngineId)
            {
                throw new RemoteRepositoryException(
                    "",
                    "rum.domain.copy"
                );                
            }

            //1. set domain name - no validation, leave to existing for now!
            String newDomainName = generateDomainName(destEngineId, destProfileId);

            //2. validate the subnet range from properties against the destination
            String subnetIPRange = new StringBuffer().append((String)getProperties().get(JNDI_SINGLE_SUBNET_IP_FROM)).append("-")
            	.append(getProperties().get(JNDI_SINGLE_SUBNET_IP_TO)).toString();

            // Only the single-subnet fields are checked here; step 3 builds the subnets from the
            // packed values copied with the properties.
            String IPRange[] = new String[] {subnetIPRange};
            try
            {
                validateNotContradictingRanges(parentNode, getUniqueName(), IPRange);
            }
            catch (Exception e)
            {
                // Range conflicts are reported under a copy-specific key that wraps the validation
                // exception.
                throw new RemoteRepositoryException(
                    "rum.domain.range.copy",
                    e);                
            }

            //3. Save in new place and new name
            Map copiedProperties = new HashMap(getProperties());
            // Only the name changes; the snapshot keeps this object's own properties on the old
            // name.
            copiedProperties.put(JNDI_NAME, newDomainName);
            Domain copiedDomain = getDomain(copiedProperties, false, Integer.parseInt(parentNode.getUniqueName()));
            int domId = getRUMHelper().createDomain(
            	getEngineId(parentNode),
            	getProfileId(parentNode),
            	copiedDomain);

            //4. create the tree node of the copy
            returnTreeNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getTreeNode(), false, true);
            // The data object of the new node gets the created domain id and the new name in place
            // of the values cloned from this node.
            TreeNodeDataObject dataObject = returnTreeNode.getDataObject();
            dataObject.setUniqueName(String.valueOf(domId));
            dataObject.setPresentationName(newDomainName);
            dataObject.getProperties().put(JNDI_NAME, newDomainName);
        }
        catch (RemoteRepositoryException e)
        {
            // Keeps the specific errors raised above instead of wrapping them as
            // RUM_ERROR_COPYING.
            throw e;
        }
        catch (Exception e)
        {
            throw new RemoteRepositoryException(
                "RUM_ERROR_COPYING",
                e);
        }

        try
        {
            // Audits the copy with the properties of the new node, which carry the new name.
            AuditLogManager.AuditResourceMessage(
            	AuditLogManager.RUM_CONTEXT,
                AuditLogManager.OPERATION_CREATE,
                getEngineName(parentNode.getTreeNode()),
                getUserTokenWrapper(),
                "rum.domain.created",
                new String[] {getPresentationName()},
                AuditLogManager.getAuditResources().getFormattedProperties(
                OBJNAME,
                returnTreeNode.getProperties(),
                getUserTokenWrapper().getLocale(),
                this,   //to translate property names
                this    //to translate property values
            ));

        }
        catch (Exception e)
        {
            throw new RemoteRepositoryException(
                "",
                e,
                "RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }

        return returnTreeNode;
    }

    /**
     * Merges the changes into this object's properties before building the Domain, so fields
     * absent from properties keep their stored values; the merge stays in place even if the remote
     * update then fails.
     */
    public void updateOnRemoteRepository(Map properties)
        throws  RemoteRepositoryException
    {
        try
        {
            getProperties().putAll(properties);
            // true: the update carries getGlobalId() as the domain id, with the container taken
            // from getContainerId.
            Domain domain = getDomain(getProperties(), true, getContainerId(this));
            getRUMHelper().updateDomain(getEngineId(this),
                                     getProfileId(this),
                                     domain);
            setPresentationName(domain);
        }
        catch (Exception e)
        {
            throw new RemoteRepositoryException(
                "",
                e,
                "RUM_ERROR_UPDATING",
                ExceptionType.RECOVERABLE_EXCEPTION,
                new String[] {OBJNAME,getPresentationName()},
                true);
        }

        try
        {
            AuditLogManager.AuditResourceMessage(
            	AuditLogManager.RUM_CONTEXT,
                AuditLogManager.OPERATION_CHANGE,
                getEngineName(getTreeNode()),
                getUserTokenWrapper(),
                "rum.domain.changed",
                new String[] {getPresentationName()},
                AuditLogManager.getAuditResources().getFormattedProperties(
                OBJNAME,
                properties,
                getUserTokenWrapper().getLocale(),
                this,   //to translate property names
                this    //to translate property values
            ));
        }
        catch (Exception e)
        {
            throw new RemoteRepositoryException(
                "",
                e,
                "RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }
    }

    public void deleteOnRemoteRepository()
        throws  RemoteRepositoryException
    {
        try
        {
            // Deletes by global id; the audit entry below is written only after this call
            // returned.
            getRUMHelper().deleteDomain(getEngineId(this), getProfileId(this), getGlobalId());
        }
        catch (Exception e)
        {
            throw new RemoteRepositoryException(
                "",
                e,
                "RUM_ERROR_DELETING");
        }

        try
        {
            AuditLogManager.AuditResourceMessage(
              	AuditLogManager.RUM_CONTEXT,
                AuditLogManager.OPERATION_DELETE,
                getEngineName(getTreeNode()),
                getUserTokenWrapper(),
                "rum.domain.deleted",
                new String[] {getPresentationName()});
        }
        catch (Exception e)
        {
            throw new RemoteRepositoryException(
                "",
                e,
                "RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }
    }

    public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObject)
        throws  Exception
    {
        // Lists remote domains filtered by the parent's unique name parsed as an integer; a null
        // answer becomes an empty array so callers can iterate.
        Object[] identifiers = getRUMHelper().
        	getDomains(getEngineId(parentObject), null, null,
                                     new Integer(parentObject.getUniqueName()));

        return identifiers == null ? new Object[0] : identifiers;
    }

    /**
     * Returns the remote domains not yet represented in the tree: domains are keyed by their id as
     * a string and each tree node's RID removes its match. E.g. remote ids 3, 5 and 8 with nodes
     * for 5 and 8 leave only domain 3. Domains sharing an id collapse to the last one, and the
     * order follows the HashMap.
     */
    public Object[] filterObjects(Object[] objectsFromRemoteRepository,
                                  TreeNode[] objectsFromDirectoryService)
        throws Exception
    {
        Map domainsMap = new HashMap();

        for (int i=0; i<objectsFromRemoteRepository.length; i++)
        {
            Domain domain = (Domain)objectsFromRemoteRepository[i];
            domainsMap.put(String.valueOf(domain.getId()), domain);
        }

        for (int i=0; i<objectsFromDirectoryService.length; i++)
        {
            domainsMap.remove((objectsFromDirectoryService[i]).getRID());
        }

        return domainsMap.values().toArray(new Object[domainsMap.size()]);
    }

    public  AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject,
                                Object remoteRepositoryIdentifier,
                                Operation operation)
                                throws Exception
    {
        // Authorization is scoped to the engine of the parent, with the customer id taken from the
        // current user token.
        TasResourceItem tasResourceItem = getTasResourceItem(getEngineId(parentObject));
        
        AuthorizationQueryDataBean queryDataBean = new AuthorizationQueryDataBean(
            tasResourceItem,
            operation);
        
        return queryDataBean;
    }

    public boolean isValidObject()
        throws Exception
    {
        // Valid when the remote query for this node's RID within its profile returns at least one
        // domain; null and empty results both count as invalid.
        Domain[] domains = getRUMHelper().
        	getDomains(getEngineId(this), 
                      new Integer(getProfileId(this)),
                      new Integer(getTreeNode().getRID()),
                      null);

        return (domains != null && domains.length > 0);
    }

    public void synchronizeObject()
        throws Exception
    {
        try
        {
            // Takes the first domain returned for this node's RID; a null or empty result fails
            // here and, like any other failure, is reported as a synchronization error.
            Domain domain = getRUMHelper()
                .getDomains(getEngineId(this),
                                     new Integer(getProfileId(this)),
                                     new Integer(getTreeNode().getRID()),
                                     null
                                     )[0];
            importOrSync(domain, getTreeNode());
        }
        catch (Exception e)
        {
            throw new RemoteRepositoryException(
                "",
                e,
                "RUM_ERROR_SYNCHRONYZING");
        }
    }
    /**
     * Builds a fresh node of this type and fills it from the remote Domain passed as identifier,
     * which must be one of the objects returned by getImportListFromRemoteRepository.
     */
    public TreeNode importObject(EnterpriseObject parentObject, Object remoteRepositoryIdentifier)
        throws  Exception
    {
        try
        {
            TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());
            Domain domain = (Domain)remoteRepositoryIdentifier;
            importOrSync(domain, newNode);
            return newNode;
        }
        catch (Exception e)
        {
        	throw new RemoteRepositoryException(
        		            "",
        		            e,
        		            "RUM_ERROR_IMPORTING");
        }
    }

    private void importOrSync(Domain domain, TreeNode node)
        throws Exception
    {
        // Reverse of getDomain: the domain id becomes the unique name, booleans become on or off,
        // and subnet fields are packed with toStringValue. The single-subnet sheet fields are
        // written only when the domain has exactly one subnet.
        TreeNodeDataObject dataObject = node.getDataObject();
        dataObject.setUniqueName(String.valueOf(domain.getId()));

        setPresentationName(node, domain);
        node.setProperty(JNDI_DESC, domain.getDescription());
        node.setProperty(JNDI_NAME, domain.getName());

        String isActive;
        isActive = domain.isbActive() ? "on" : "off";
        node.setProperty(JNDI_ACTIVE, isActive);
        node.setProperty(JNDI_TYPE, String.valueOf(domain.getMonitoringType()));
        ArrayList subnets = domain.getSubnets();
        int subnetsSize = subnets.size();

        String[] subnetNames = new String[subnetsSize];
        String[] subnetIPRanges = new String[subnetsSize];
        String[] subnetIPResolutions = new String[subnetsSize];
        String[] subnetLatencies = new String[subnetsSize];
        String[] subnetHostResolutions = new String[subnetsSize];
        String[] subnetLocations = new String[subnetsSize];
        String[] subnetCIDRMasks = new String[subnetsSize];
        Subnet sub;
        String []locs;
        for (int i=0; i<subnetsSize; i++)
        {
            sub = (Subnet)subnets.get(i);
            subnetNames[i] = sub.getName();
            subnetIPRanges[i] = new StringBuffer().append(sub.getStartIp()).append("-").append(sub.getStopIp()).toString();
            subnetIPResolutions[i] = String.valueOf(sub.getResolutionType());
            subnetLatencies[i] = String.valueOf(sub.getLatencyTH());
            subnetHostResolutions[i] = sub.isbForceHostResolution() ? "on" : "off";
            // A subnet without location gets "", which toStringValue packs as the empty alias.
            subnetLocations[i] = sub.isbUseLocation() ? sub.getLocation() : "";
            subnetCIDRMasks[i] = String.valueOf(sub.getResolutionBits());
            
            // With several subnets the single-subnet sheet fields are not written at all.
            if (subnetsSize == 1)	//Single Subnet - not ranges...
    		{ 
            	node.setProperty(JNDI_SINGLE_SUBNET_IP_FROM, sub.getStartIp());
            	node.setProperty(JNDI_SINGLE_SUBNET_IP_TO, sub.getStopIp()); 
            	node.setProperty(JNDI_SINGLE_SUBNET_IP_RES_SELECT, subnetIPResolutions[i]);
            	node.setProperty(JNDI_SINGLE_SUBNET_LATENCY, subnetLatencies[i]);
            	node.setProperty(JNDI_SINGLE_SUBNET_HOST_RESOLVE, sub.isbForceHostResolution() ? "on" : "off");
            	node.setProperty(JNDI_SINGLE_SUBNET_CIDR, subnetCIDRMasks[i]);
            	// split drops trailing empty parts, so FR;CA; yields two parts and shows as off,
            	// while FR;;Paris keeps three; an unused location "" yields one part and also
            	// shows as off.
            	locs = subnetLocations[i].split(";");
            	if (locs.length==3)
            	{
            		node.setProperty(JNDI_SINGLE_SUBNET_PHYS_LOCATION, "on");
            		node.setProperty(JNDI_SINGLE_SUBNET_COUNTRY, locs[0]);
            		node.setProperty(JNDI_SINGLE_SUBNET_STATE, locs[1]);
            		node.setProperty(JNDI_SINGLE_SUBNET_CITY, locs[2]);
            	}
            	else
            	{
            		node.setProperty(JNDI_SINGLE_SUBNET_PHYS_LOCATION, "off");
            	}
    		}
        }

        node.setProperty(JNDI_SUBNET_NAME, toStringValue(subnetNames));
        node.setProperty(JNDI_SUBNET_IP_RANGE, toStringValue(subnetIPRanges));
        node.setProperty(JNDI_SUBNET_IP_RESOLUTION, toStringValue(subnetIPResolutions));
        node.setProperty(JNDI_SUBNET_LATENCY, toStringValue(subnetLatencies));
        node.setProperty(JNDI_SUBNET_HOST_RESOLUTION, toStringValue(subnetHostResolutions));
        node.setProperty(JNDI_SUBNET_LOCATION, toStringValue(subnetLocations));
        node.setProperty(JNDI_SUBNET_CIDR_MASK, toStringValue(subnetCIDRMasks));
    }

    public AuthorizationQueryData getAuthorizationQueryData(Operation operation)
        throws EnterpriseObjectException
    {
        try {
            // Same as the other overload but scoped to this object's engine, with any failure
            // wrapped in EnterpriseObjectException.
            TasResourceItem tasResourceItem = getTasResourceItem(getEngineId(this));
            
            AuthorizationQueryDataBean queryDataBean = new AuthorizationQueryDataBean(
                tasResourceItem,
                operation);
            
            return queryDataBean;
        } catch (Exception e) {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
        }
    }
    
    
    public TasResourceItem getTasResourceItem(int engineId)
        throws EnterpriseObjectException
    {
        try {
            // The customer id comes from the current user token, and any failure while resolving
            // the item is wrapped in EnterpriseObjectException.
            int customerId = getUserTokenWrapper().getCustomerID();
            return RumEndUser.getRumEndUser(customerId, engineId);
        } catch (Exception e) {
            throw new EnterpriseObjectException("unable to get TAS resource item", e);
        }          

    }
    
    public String getAuthorizationObjectType()
    {
        return "RumEndUser";
    }
    
    
    /**
     * Generation of the Domain properties based on Hash Map filled at UI level
     */
    private Domain getDomain(Map properties, boolean includeId, int containerId)
        throws Exception
    {
        // Reads the packed subnet keys, so properties must come from setProperties, importOrSync
        // or a copy of them; the raw single-subnet fields play no part here.
        Domain domain = null;
        String description = (String)properties.get(JNDI_DESC);
        int active = getActiveValue((String)properties.get(JNDI_ACTIVE));
        int type = Integer.parseInt((String)properties.get(JNDI_TYPE));
        String name = (String)properties.get(JNDI_NAME);

        // includeId selects the constructor carrying getGlobalId(), used for update; create and
        // copy pass false.
        if (includeId)
        {
            domain = new Domain(getGlobalId(),
                                name,
                                containerId,
                                active != 0,
                                type,
                                description);
        }
        else
        {
            domain = new Domain(name,
                                containerId,
                                active != 0,
                                type,
                                description);
        }

        if (properties.containsKey(JNDI_SUBNET_NAME) )
        {
            // Each packed key holds one string, so only element [0] is unpacked. Names, ranges,
            // resolutions, latencies and host flags keep the alias as the text empty, while
            // locations and CIDR masks turn it back into "".
            String []subnetNames = toStringsArray(getSubnetValues(properties, JNDI_SUBNET_NAME)[0], false);
            String []subnetIPRanges = toStringsArray(getSubnetValues(properties, JNDI_SUBNET_IP_RANGE)[0], false);
            String []subnetIPResolutions = toStringsArray(getSubnetValues(properties, JNDI_SUBNET_IP_RESOLUTION)[0], false);
            String []subnetLatencies = toStringsArray(getSubnetValues(properties, JNDI_SUBNET_LATENCY)[0], false);
            String []subnetHostResolutions = toStringsArray(getSubnetValues(properties, JNDI_SUBNET_HOST_RESOLUTION)[0], false);
            String []subnetLocations = toStringsArray(getSubnetValues(properties, JNDI_SUBNET_LOCATION)[0], true);
            String []subnetCIDRMasks = toStringsArray(getSubnetValues(properties, JNDI_SUBNET_CIDR_MASK)[0], true);

            for (int i=0; i<subnetNames.length; i++)
            {
                String []ipRange = subnetIPRanges[i].split("-");
                int cidrVal;
                // An empty mask, for instance one restored from the alias, becomes 0.
                if (subnetCIDRMasks[i] == null || subnetCIDRMasks[i].length()==0)
                {
                    //no mask given
                    cidrVal = 0;
                }
                else
                {
                    cidrVal = Integer.parseInt(subnetCIDRMasks[i]);
                }
                // Host resolution is true only for exactly on, the location flag is true for any
                // non-empty location, and latency must parse as an integer or this call is never
                // reached.
                domain.addSubnet(subnetNames[i],
                                 ipRange[0],
                                 ipRange[1],
                                 getIPRes(subnetIPResolutions[i]),
                                 cidrVal,
                                 subnetHostResolutions[i].equals("on"),
                                 subnetLocations[i],
                                 Integer.parseInt(subnetLatencies[i]),
                                 subnetLocations[i].length() > 0
                                 ); 
            }
        }
        return domain;
    }

    /**
     * Translates the resolution choice into the code passed to addSubnet: 0 gives 0, 1 gives 2, 2
     * gives 3, 3 gives 4, 4 gives 1 and 5 gives 5; any other string, including the empty alias,
     * gives 0. A null argument throws NullPointerException.
     */
    private int getIPRes(String ipResString)
    {
        if (ipResString.equals("0"))
        {
            return 0;
        }
        else if (ipResString.equals("1"))
        {
            return 2;
        }
        else if (ipResString.equals("2"))
        {
            return 3;
        }
        else if (ipResString.equals("3"))
        {
            return 4;
        }
        else if (ipResString.equals("4"))
        {
            return 1;
        }
        else if (ipResString.equals("5"))
        {
            return 5;
        }
        return 0;
    }

    public String getNameTag()
    {
        return RUMDomain.JNDI_NAME_TAG;
    }

    public boolean isTypeValidParent(String type)
    {
        // Either of the two container types is an accepted parent; type must not be null.
        return type.equals("RUMDomains") ||
               type.equals("RUMDomainsContainer");
    }


    public boolean isOperationSupported(Operation operation)
    {
        // Adds copy to whatever the superclass supports; copyOnRemoteRepository carries it out.
        return super.isOperationSupported(operation) ||
               operation == Operation.OPERATION_COPY;
    }

    private String getAuditString(String key, Locale locale)
    {
        // Looks up a localized label in the RUMSubSystem bundle of the audit resources.
        return AuditLogManager.getAuditResources().getString(key, "RUMSubSystem", locale);
    }

    /**
     * Builds one audit line per property as label=value followed by a newline. Packed values show
     * with the separator replaced by a semicolon, e.g. names Lab and Ops become Lab;Ops; with a
     * trailing semicolon, and blank entries appear as the alias word; properties not listed fall
     * through to the superclass.
     */
    public String formatProperty(PropertyBase prop, String []values, Locale locale, Object usrData)
    {
        //Customized formatting here!!!
        String result = "";

        // Returning "" keeps the presentation name out of the audit text.
        if (prop.getName().equals(JNDI_PNAME))
        {
            //Nothing - do not show in audit log!
            return result;
        }

        if (prop.getName().equals(JNDI_TYPE))
        {
            result = getAuditString("RUM_DOMAIN_TYPE", locale) + "=";
            // Only the value 0 maps to the ALWAYS label; every other type value is shown as NEVER.
            if (values[0].equals(String.valueOf(0)))
            {
                result += getAuditString("RUM_END_USER_TYPE_ALWAYS", locale);
            }
            else
            {
                result += getAuditString("RUM_END_USER_TYPE_NEVER", locale);
            }
            result += "\n";
            return result;
        }
        else if (prop.getName().equals(JNDI_SUBNET_NAME))
        {
            result = getAuditString("RUM_SUBNET_TABLE_NAME", locale) + "=";
            result += values[0].replace(SUBNET_VALUE_SEPARATOR, ';');
            result += "\n";
            return result;
        }
        else if (prop.getName().equals(JNDI_SUBNET_IP_RANGE))
        {
            result = getAuditString("RUM_SUBNET_TABLE_IP_RANGE", locale) + "=";
            result += values[0].replace(SUBNET_VALUE_SEPARATOR, ';');
            result += "\n";
            return result;
        }
        else if (prop.getName().equals(JNDI_SUBNET_IP_RESOLUTION))
        {
            result = getAuditString("RUM_SUBNET_TABLE_IP_RES", locale) + "=";
            result += values[0].replace(SUBNET_VALUE_SEPARATOR, ';');
            result += "\n";
            return result;
        }
        else if (prop.getName().equals(JNDI_SUBNET_LOCATION))
        {
            result = getAuditString("RUM_SUBNET_TABLE_LOCATION", locale) + "=";
            result += values[0].replace(SUBNET_VALUE_SEPARATOR, ';');
            result += "\n";
            return result;
        }
        else if (prop.getName().equals(JNDI_SUBNET_LATENCY))
        {
            result = getAuditString("RUM_SUBNET_LATENCY", locale) + "=";
            result += values[0].replace(SUBNET_VALUE_SEPARATOR, ';');
            result += "\n";
            return result;
        }
        else if (prop.getName().equals(JNDI_SUBNET_HOST_RESOLUTION))
        {
            result = getAuditString("RUM_SUBNET_HOST_RESOLUTION", locale) + "=";
            result += values[0].replace(SUBNET_VALUE_SEPARATOR, ';');
            result += "\n";
            return result;
        }
        else if (prop.getName().equals(JNDI_SUBNET_IP_RESOLUTION))
        {
            result = getAuditString("RUM_SUBNET_IP_RES_OPTION_MASK", locale) + "=";
            result += values[0].replace(SUBNET_VALUE_SEPARATOR, ';');
            result += "\n";
            return result;
        }
        //else unknown property...
        return super.formatProperty(prop, values, locale, usrData);
    }

}
