/*
 * Holds one lazily created instance whose map, filled once by the UI property manager, gives each
 * type name an Integer collate value; lookups of unknown names return null.
 */
package com.pelletra.core;

import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.UIPropertyManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * TreeCollateManager is responsible for returning the collate value of a type,
 * taken from the collating lists built by the UI property manager.
 */
public class TreeCollateManager {
    private static TreeCollateManager ourInstance;
    private static HashMap collateMap;

    /**
     * Synchronized so that concurrent first calls create the instance, and build the map, only
     * once.
     */
    public static synchronized TreeCollateManager getInstance() {
        if (ourInstance == null)
            ourInstance = new TreeCollateManager();
        return ourInstance;
    }

    private TreeCollateManager() {
        collateMap = new HashMap();
        PropertyManager uipm = null;
        // Any exception while getting the property manager or building the lists is swallowed, so
        // the map may hold fewer entries and getCollateValue then returns null for the missing
        // types.
        try {
            uipm = UIPropertyManager.getInstance();
            uipm.buildCollatingLists(collateMap);
        } catch (Exception e) {
        }
    }

    public Integer getCollateValue(String s) {
        return (Integer) collateMap.get(s);
    }

    private void dumpCollateMapDiag() {
        ArrayList al = new ArrayList();
        Set cHmap = collateMap.keySet();
        Iterator iter = cHmap.iterator();
        System.out.println("******** Collate Map ********");
        String nextKey;
        NumberFormat form = new DecimalFormat();
        // Padding to three digits makes the text sort follow the numbers: 7 and 12 become 007 and
        // 012, which sort in numeric order, while plain 7 and 12 would not.
        form.setMinimumIntegerDigits(3);
        while (iter.hasNext()) {
            nextKey = (String) iter.next();
            Integer i = (Integer) collateMap.get(nextKey);
            al.add(form.format(i) + " " + nextKey);
        }
        Collections.sort(al);
        iter = al.iterator();
        while (iter.hasNext()) {
            System.out.println((String) iter.next());
        }
    }

}
