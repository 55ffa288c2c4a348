/*
 * Orders template variables by name, with equal variables giving 0; variables sharing a name but
 * otherwise different also give 0.
 */
package com.pelletra.api.templates;

import java.util.Comparator;

class TemplateVariableComparator implements Comparator {

    public int compare(Object o1,Object o2) {
       TemplateVariable firstObj = (TemplateVariable)o1;
       TemplateVariable secondObj = (TemplateVariable)o2;

       if (firstObj.equals(secondObj)) {
          return 0;
       }
       return firstObj.getName().compareTo(secondObj.getName());
    }

}
