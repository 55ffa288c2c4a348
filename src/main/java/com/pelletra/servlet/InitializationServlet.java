/*
 * At servlet start-up, runs the initialization manager's steps in a fixed order: type manager,
 * command dispatcher, general setup, then tabs.
 */
package com.pelletra.servlet;

import com.pelletra.core.initialization.InitializationManager;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import javax.servlet.http.HttpServlet;

public class InitializationServlet extends HttpServlet {
    private static Log logger = LogFactory.getEasyLog(InitializationServlet.class);

    public void init() {
        try {
            InitializationManager manager = InitializationManager.getInstance();
            manager.initTypeManager();
            manager.initCommandDispacher();
            manager.initGeneral();
            manager.initTabs();
        }
        catch (Exception e) {
            logger.error("Filed to init the SubSystems hooks", e);
        }
    }

    /**
     * Adds nothing beyond HttpServlet's own destroy.
     */
    public void destroy() {
        super.destroy();
    }
}
