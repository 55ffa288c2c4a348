/*
 * Converts monitor properties between two forms. The flat form uses numbered keys such as
 * _browseName1/_browseNameid1 and error-condition0/error-comparison0/error-parameter0. The compact
 * form gathers these into Vectors of three-element String arrays under browseCounters,
 * errorClassifiers, warningClassifiers and goodClassifiers. compressProperties builds a new map
 * and leaves its input unchanged, while decompressProperties and processThresholds rewrite the
 * given map in place.
 */
package com.pelletra.api.sitescope;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class SSMMappingUtils
{
    /**
     * Copies every key that is neither a browse key nor a threshold key unchanged. Each of the
     * four grouped keys is added only when at least one entry was collected for it.
     */
    public static Map compressProperties( Map properties )
    {
        Map returnHash = new HashMap();
        String[] currentBrowseCounter = null;
        Vector browseCounters = new Vector();
        Vector errorClassifiers   = new Vector();
        Vector warningClassifiers = new Vector();
        Vector goodClassifiers    = new Vector();
        String[] currentClassifier  = null;
        // cycle through all of the variables and extract the various pieces.
        for( Iterator i = properties.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry  = (Map.Entry)i.next();
            String    key    = (String)entry.getKey();
            Object    value  = entry.getValue();

            // check for a browse variable
            if( key.startsWith( "_browseName" ) &&
                !key.startsWith( "_browseNameid" ) )
            {
                // grab the number value
                int index = new Integer( key.substring( "_browseName".length() ) ).intValue();
                // The suffix after '_browseName' must parse as an integer, or a
                // NumberFormatException escapes. For '_browseName2' the pair read is _browseName2
                // and _browseNameid2, and the third slot is always an empty string.
                currentBrowseCounter = new String[]{
                    (String)properties.get( "_browseName" + index ),
                    (String)properties.get( "_browseNameid" + index ),
                    "" };

                // check to see if there is some data present.
                if( currentBrowseCounter[0] != null && currentBrowseCounter[1] != null &&
                    ( currentBrowseCounter[0].length() > 0 || currentBrowseCounter[1].length() > 0 ) )
                    browseCounters.add( currentBrowseCounter );
                // Drops pairs with a missing half or with both halves empty. Id keys are only read
                // through their name key, so they are skipped when met directly.
                continue;
            }
            else if( key.startsWith( "_browseNameid" ) )
            {
                // ignore this one
                continue;
            }

            // check to see if it's a threshold param
            if( key.indexOf( "-condition" ) >= 0 )
            {
                // The prefix is everything before '-condition', and the index is the key's last
                // character. For example, 'warning-condition3' gives prefix 'warning' and index
                // '3', so the partner keys read are 'warning-comparison3' and
                // 'warning-parameter3'.
                String keyPrefix = key.substring( 0, key.indexOf( "-condition" ) );
                String index     = key.substring( key.length() - 1 );

                String condition = (String)value;
                // A null or empty condition, or a missing comparison or parameter, drops the whole
                // triple.
                if( condition == null || condition.equals( "" ) )
                    continue;

                String comparison = (String)properties.get( keyPrefix + "-comparison" + index );
                String parameter  = (String)properties.get( keyPrefix + "-parameter" + index );
                if( comparison == null || parameter == null )
                    continue;
                currentClassifier = new String[]{ condition, comparison, parameter };
                // Files any prefix other than error or warning under goodClassifiers.
                if( keyPrefix.equals( "error" ) )
                    errorClassifiers.add( currentClassifier );
                else if( keyPrefix.equals( "warning" ) )
                    warningClassifiers.add( currentClassifier );
                else
                    goodClassifiers.add( currentClassifier );
                continue;
            }

            // make sure we do not have threshold parameters or browse parameters that aren't
            // valid.
            if( key.indexOf( "-comparison" ) >= 0 || key.indexOf( "-parameter" ) >= 0 )
                continue;

            // Comparison and parameter keys were skipped just above this line, because they are
            // kept only through their matching condition key; any without a condition are lost.
            returnHash.put( key, value );
        }

        if( browseCounters.size() > 0 )
            returnHash.put( "browseCounters", browseCounters );
        if( errorClassifiers.size() > 0 )
            returnHash.put( "errorClassifiers", errorClassifiers );
        if( warningClassifiers.size() > 0 )
            returnHash.put( "warningClassifiers", warningClassifiers );
        if( goodClassifiers.size() > 0 )
            returnHash.put( "goodClassifiers", goodClassifiers );

        return returnHash;
    }

    /**
     * Browse pairs are renumbered from 1 by their position in the Vector. That order follows the
     * iteration order of the map that was compressed, so the numbers need not match the original
     * flat keys.
     */
    public static Map decompressProperties( Map properties )
    {
        // check for browseCounters, errorClassifiers, warningClassifiers, goodClassifiers
        if( properties.get( "browseCounters" ) != null )
        {
            Vector browseCounters = (Vector)properties.get( "browseCounters" );
            String[] currentBrowseCounter = null;
            // Removes the compact key before writing its flat entries, so the map does not end up
            // holding both forms of the browse data.
            properties.remove( "browseCounters" );

            // process browse counter data
            int counterIndex = 1;
            for( int i = 0; i < browseCounters.size(); i++, counterIndex++ )
            {
                currentBrowseCounter = (String[])browseCounters.elementAt( i );
                // An entry with both halves empty writes nothing but still uses up a number, which
                // leaves a gap in the numbering.
                if( currentBrowseCounter[0].length() > 0 || currentBrowseCounter[1].length() > 0 )
                {
                    properties.put( "_browseName" + counterIndex, currentBrowseCounter[0] );
                    properties.put( "_browseNameid" + counterIndex, currentBrowseCounter[1] );
                }
            }
        }

        if( properties.get( "errorClassifiers" ) != null )
            processThresholds( "errorClassifiers", "error", properties );

        if( properties.get( "warningClassifiers" ) != null )
            processThresholds( "warningClassifiers", "warning", properties );

        if( properties.get( "goodClassifiers" ) != null )
            processThresholds( "goodClassifiers", "good", properties );

        return properties;
    }

    /**
     * Expects the value under key to be a Vector of String arrays with at least three elements.
     * That value is removed, and entry i becomes name-condition i, name-comparison i and
     * name-parameter i, numbered from 0. For example, two error classifiers yield error-condition0
     * and error-condition1, each with its partners.
     */
    public static void processThresholds( String key, String name, Map properties )
    {
        Vector thresholdData = (Vector)properties.get( key );
        properties.remove( key );
        String conditionStr   = name + "-condition";
        String comparisonStr  = name + "-comparison";
        String parameterStr   = name + "-parameter";
        String[] currentClassifier = null;
        for( int i = 0; i < thresholdData.size(); i++ )
        {
            currentClassifier = (String[])thresholdData.get( i );
            String condition  = currentClassifier[0];
            String comparison = currentClassifier[1];
            String parameter  = currentClassifier[2];

            properties.put( conditionStr + i, condition );
            properties.put( comparisonStr + i, comparison );
            properties.put( parameterStr + i, parameter );
        }
    }
}
