/*
 * At servlet start-up, and only when the engine wrapper reports stand-alone mode, creates the
 * logger if needed and starts the operations console, logging before and after.
 */
package com.pelletra.servlet;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sam.monitoring.EngineWrapper;

import javax.servlet.http.HttpServlet;

public class InitStatusEngineCore
        extends HttpServlet {
    private static Log logger = null;

    public void init() {
        if (EngineWrapper.getInstance().isStandAloneMode()) {
            // logger is static and created on the first init that runs in stand-alone mode, so it
            // stays null otherwise.
            if (logger == null) {
                logger = LogFactory.getEasyLog(this.getClass());
            }

            logger.info("Init Status Engine Core: Initialization started");
            logger.info("Init Status Engine Core: OPs console is started");
            EngineWrapper.getInstance().initOPsConsole();
            logger.info("Init Status Engine Core: Initialization Complete");
        }
    }
}
