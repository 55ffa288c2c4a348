/*
 * File-name filter that accepts names ending in ".xml", ignoring the directory.
 */
package com.pelletra.api.properties;

import java.io.File;
import java.io.FilenameFilter;

class XmlFileFilter implements FilenameFilter
{
    public boolean accept(File dir, String name)
    {
        // The match is case-sensitive, so "A.XML" is rejected.
        return (name.endsWith(".xml"));
    }
}
