package com.pelletra.util;

import java.util.Comparator;

/**
 * Compares strings by their natural ordering.
 */
class StringComparator implements Comparator {

    /**
     * Non-String arguments cause a ClassCastException, and null ones a NullPointerException.
     */
    public int compare(Object object1, Object object2) {
        return ((String) object1).compareTo((String) object2);
    }

    /**
     * Indicates whether some other object is "equal to" this Comparator.
     * @param obj the reference object with which to compare.
     * @return true if obj is a StringComparator; false otherwise.
     * @see java.lang.Object#equals(java.lang.Object)
    */
    public boolean equals(Object obj) {
        // Every StringComparator is equal to every other, since none holds state.
        if( (obj != null) && (obj instanceof StringComparator) )
            return true;
        else
            return false;
    }
}
