/*
 * Collects, when constructed, the text of each className element found under the initialization
 * elements that DefinitionLoader returns, in the order they are found, into a list handed out by
 * getClassNames. Problems are logged rather than thrown, so a caller gets an empty or partial list
 * instead of an exception.
 */
package com.pelletra.core.initialization;

import com.pelletra.config.DefinitionLoader;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Title:       	InitializationHelper<br>
 * Description: 	Collects the initialization class names declared under the initialization elements of the XML definition files.
 */

public class InitializationHelper {

    private static Log logger = LogFactory.getEasyLog(InitializationHelper.class);
    /**
     * Filled once by the constructor; getClassNames returns this same list object, so changes a
     * caller makes to it are seen by every later caller.
     */
    private List      classNames = new ArrayList();


    public InitializationHelper() {
        // Loading runs here, so the list is complete as soon as the constructor returns.
        getClassName();
    }

    private void getClassName() {
        try {
            List initList = DefinitionLoader.getInstance().getElementsByTagName("initialization");

            int len = initList.size();
            if (len > 0 ) {
                for(int i=0; i<initList.size();i++) {
                    // Each entry of the loader's list is cast to a NodeList, which is then walked
                    // element by element.
                    NodeList nl = (NodeList) initList.get(i);
                    for(int k=0;k<nl.getLength();k++) {
                        Element elem = (Element) nl.item(k);
                        // DOM getElementsByTagName searches all descendants, not only direct
                        // children, so nested className elements are collected too.
                        NodeList argumentsNodes = elem.getElementsByTagName("className");
                        if(argumentsNodes.getLength() > 0 ) {
                            for(int j=0; j<argumentsNodes.getLength(); j++) {
                                Node nodevalue  = argumentsNodes.item(j);
                                // The name is the value of the element's first child node, e.g.
                                // <className>a.B</className> yields "a.B". An empty className
                                // element has no first child, and the resulting exception ends the
                                // whole scan at the catch below.
                                Node result     = nodevalue.getFirstChild();
                                String className= result.getNodeValue();
                                classNames.add(className);
                            }
                        } else {
                            logger.error("Unable to find 'className' tag under initialization element");
                        }
                    }
                }
            } else {
                logger.error("Unable to find 'initialization' tag in Definition files");
            }
        } catch (Exception ex) {
            // Any exception ends the scan; names added before it stay in the list.
            logger.error("Unale to retrieve classes name from XML Definition files.",ex);
        }
    }

    /**
     * Gets the class names that already loaded from XML definition files under initialization element.
     *
     */
    public List getClassNames() {
        return classNames;
    }

}
