/*
 * Builds one common InitializationImpl on the first getInstance call, plus the subsystem classes
 * named by InitializationHelper and the application class named by the "initClass" config
 * property, then fans each init step out to them. Every step runs on the common instance first,
 * then on subsystem instances in the order their names were found, then on the application
 * instance. Callers choose the order of the steps; initMenuManager creates the menu manager that
 * all classes add to and returns it.
 */
package com.pelletra.core.initialization;

import com.pelletra.config.ConfigManager;
import com.pelletra.element.Helper;
import com.pelletra.ui.FreshwaterMenuManager;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:       	InitializationManager<br>
 * Description: 	Loads the common, subsystem and application initialization classes and runs each initialization step on them in that order.
 */

public class InitializationManager
{

    private  static Log                     logger = LogFactory.getEasyLog(InitializationManager.class);
    private  static InitializationManager   initManager = null;

    /**
     * Filled by loadClasss in the order the names were found; classes that fail to load are left
     * out rather than stored as null.
     */
    private  List subSysClasssInstance                  = new ArrayList();
    /**
     * Stays null when the initClass property is empty or missing, or when the class cannot be
     * loaded.
     */
    private  InitializationInterface appInitClassInstance    = null;
    private  InitializationInterface commonInitClassInstance = null;


    private final static String APPLICATION_INIT_KEY = "initClass";

    private InitializationManager()
    {
        loadClasss();
    }


    public static InitializationManager getInstance()
    {
        if(initManager == null){
            initManager = new InitializationManager();
        }

        return initManager;
    }

    /**
     * An exception from any class ends the loop, so classes after it do not run this step.
     */
    public void initGeneral() throws Exception{

        commonInitClassInstance.initGeneral();

        for(int i=0; i<subSysClasssInstance.size();i++){

            InitializationInterface subSysInit = (InitializationInterface) subSysClasssInstance.get(i);
            subSysInit.initGeneral();
        }

        appInitClassInstance.initGeneral();
    }



    public void initCommandDispacher() throws Exception{

        commonInitClassInstance.initCommandDispacher();

        for(int i=0; i<subSysClasssInstance.size();i++){

            InitializationInterface subSysInit = (InitializationInterface) subSysClasssInstance.get(i);
            subSysInit.initCommandDispacher();
        }

        appInitClassInstance.initCommandDispacher();

    }

    public void initTypeManager() throws Exception{
        commonInitClassInstance.initTypeManager();

        for(int i=0; i<subSysClasssInstance.size();i++){

            InitializationInterface subSysInit = (InitializationInterface) subSysClasssInstance.get(i);
            subSysInit.initTypeManager();
        }

        appInitClassInstance.initTypeManager();

    }

    public FreshwaterMenuManager initMenuManager(Helper helper){

        // A new manager is built on each call, so two calls return two separate managers, each
        // filled by all classes.
        FreshwaterMenuManager retVal = new FreshwaterMenuManager();
        commonInitClassInstance.initMenuManager(retVal,helper);

        for(int i=0; i<subSysClasssInstance.size();i++){

            InitializationInterface subSysInit = (InitializationInterface) subSysClasssInstance.get(i);
            subSysInit.initMenuManager(retVal,helper);
        }

        appInitClassInstance.initMenuManager(retVal,helper);
        return retVal;
    }


    public void initTabs() {
        commonInitClassInstance.initTabs();

        for(int i=0; i<subSysClasssInstance.size();i++){

            InitializationInterface subSysInit = (InitializationInterface) subSysClasssInstance.get(i);
            subSysInit.initTabs();
        }

        appInitClassInstance.initTabs();

    }




    /**
     * Counts loaded instances: one subsystem plus a loaded application class gives 1 + 1 + 1 = 3,
     * because the common instance is always set by loadClasss.
     */
    public int getNumberOfClassesInstnce(){

        int retVal = 0;
        if(subSysClasssInstance != null){
            retVal += subSysClasssInstance.size();
        }

        if(appInitClassInstance != null){
            retVal +=1;
        }

        if(commonInitClassInstance != null){
            retVal +=1;
        }

        return retVal;
    }


    private void loadClasss(){

        InitializationInterface appInitClass = null;
        InitializationInterface subSysClass = null;

        // Created directly rather than through reflection, so the common instance is always
        // present.
        commonInitClassInstance = new InitializationImpl();

        String appClassName = ConfigManager.getInstance().getProperty(APPLICATION_INIT_KEY);

        // An empty string is treated the same as a missing property.
        if(appClassName != null && appClassName.length() > 0 ){
            appInitClass = loadInitClass(appClassName);
            if(appInitClass != null){
               appInitClassInstance = appInitClass;
            } else {
                logger.error("Unable to initialize the Application initialization class ("+appClassName+").");
            }
        } else {
            logger.error("Unable to find the Application Initialization class name.");
        }

        InitializationHelper initHelper = new InitializationHelper();
        List classNames = initHelper.getClassNames();

        // An empty list skips the loop without logging anything.
        if(classNames != null){
            if (logger.isDebugEnabled()) logger.debug("About to init SubSystems");


            for(int i=0; i<classNames.size(); i++){
                String className =(String)classNames.get(i);
                subSysClass = loadInitClass(className);

                if(subSysClass != null){
                    subSysClasssInstance.add(subSysClass);
                } else {
                    logger.error("Unable to initialize the SubSystem initialization class ("+className+").");
                }
            }
        } else {
            logger.error("Unable to find SubSystem initialization class to load.");
        }
    }

    private InitializationInterface loadInitClass(String className){

        InitializationInterface interfaceClass = null;

        try{
            // Class.forName resolves the name through the caller's class loader, and newInstance
            // needs an accessible no-argument constructor; a class that does not implement
            // InitializationInterface fails the cast, which the first catch handles.
            interfaceClass = (InitializationInterface)Class.forName(className).newInstance();
            return interfaceClass;
        }catch(Exception e) {
            logger.error("Caught Exception while loading class: " + className,e);
        } catch (Throwable t) {
            logger.error("Caught Throwable while loading class: " + className, t);
        }

        // A null result tells loadClasss to log the name and skip that class.
        return null;

    }

}
