/*
 * Hands out one shared IDGenerator, created on the first getIDGenerator call and reused after
 * that. The configuration decides which kind: in Topaz mode the class is loaded by name through
 * reflection, and otherwise a FlipperIDGenerator is made.
 */
package com.pelletra.idgenerator;

import com.pelletra.config.ConfigManager;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public class IDGeneratorManager
{

    private static IDGenerator generator = null;
    private static Log logger;
    private static final String TOPAZ_ID_GENERATOR_CLASS = "com.pelletra.idgenerator.TopazIDGenerator";

    public IDGeneratorManager()
    {
    }

    public static synchronized IDGenerator getIDGenerator()
    {
        // Lazy creation runs under the class lock, so concurrent first calls build only one
        // generator.
        if(generator == null)
        {
            boolean isTopaz = ConfigManager.getInstance().isTopaz();
            if(isTopaz)
                generator = createTopazIdGenerator();
            else
                generator = new FlipperIDGenerator();
        }
        return generator;
    }

    private static IDGenerator createTopazIdGenerator()
    {
        IDGenerator topazIdGenerator = null;
        try
        {
            Class topazIdGeneratorClass = Class.forName(TOPAZ_ID_GENERATOR_CLASS);
            topazIdGenerator = (IDGenerator)topazIdGeneratorClass.newInstance();
        }
        catch(InstantiationException e)
        {
            logger.error(e.getMessage(), e);
        }
        catch(IllegalAccessException e)
        {
            logger.error(e.getMessage(), e);
        }
        catch(ClassNotFoundException e)
        {
            logger.error(e.getMessage(), e);
        }
        // On a failed load the error is logged and null is returned; generator stays null, so
        // getIDGenerator returns null and each later call tries the load again.
        return topazIdGenerator;
    }

    static 
    {
        logger = LogFactory.getEasyLog(IDGeneratorManager.class);
    }
}
