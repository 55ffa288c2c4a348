/*
 * Builds the per-session user token when the base filter finds none stored. In Topaz mode it first
 * obtains a TACClientsContext, either from the session's customer id and user settings (local) or
 * from configured credentials (remote), then wraps it together with an authorization control
 * created for that context's user id. Outside Topaz mode it builds a standalone token that carries
 * only the request locale. Both the context and the token are written to session attributes, and
 * the token attribute is the one the base filter checks on later requests. Returning false tells
 * the base filter the session has expired.
 */
package com.pelletra.Filters;

import com.pelletra.api.user.FlipperTokenWrapper;
import com.pelletra.api.user.StandAloneFlipperTokenWrapper;
import com.pelletra.config.ConfigManager;
import com.pelletra.config.RunningStateUtil;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.adapters.CustomersAdapter;
import com.melsaro.topaz.admincenter.adapters.customer.Customer;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;

import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;

public class FlipperAuthenticationFilter extends FlipperAuthenticationFilterBase 
{
    private static Log logger = LogFactory.getEasyLog(com.pelletra.Filters.FlipperAuthenticationFilter.class);
    private static final String CUSTOMER_OBJ = "customer.obj";
    private static final String USER_SETTINGS = "user_settings";
    
    /* (non-Javadoc)
     * @see com.pelletra.Filters.FlipperAuthenticationFilterBase#createContext(javax.servlet.http.HttpSession, javax.servlet.ServletRequest)
     */
    protected boolean createContext(HttpSession session, ServletRequest request) throws Exception 
    {
    	TACClientsContext tacContext = null;
    	UserTokenWrapper associatedUserTokenWrapper = null;
        // tacContext stays null unless this Topaz branch runs, so the standalone path stores a
        // null context attribute below.
        if (ConfigManager.getInstance().isTopaz())
        {
        	if (!ConfigManager.getInstance().isRemoteTopaz()) // local topaz
        	{
	            Object customerIdObj = session.getAttribute("CUSTOMER_ID");
	            Object user_settings = session.getAttribute(USER_SETTINGS);
	            // In SAMSE running state with no CUSTOMER_ID, a default customer with id 1 is
	            // built and also kept under "customer.obj". Otherwise, a present CUSTOMER_ID must
	            // be a numeric String: a non-numeric value throws NumberFormatException, which the
	            // base filter's catch handles.
	            if(RunningStateUtil.isSAMSE() && customerIdObj == null)
	            {
	           		customerIdObj = new Customer(1, "Default Client");
	           		session.setAttribute(CUSTOMER_OBJ, customerIdObj);
	            }
	            else if (customerIdObj!=null)
	            { 
	                int customerId = Integer.parseInt((String)customerIdObj);
	            	customerIdObj = CustomersAdapter.getCustomerObject(customerId);
	            } 
	        	
	            // A customer lookup that returns null, or missing user settings, both count as an
	            // expired session, so the base filter forwards to the error servlet.
	            if(customerIdObj == null || user_settings == null)
	            {
	            	logger.info("User session has expired");
	            	return false;
	            }
	            
	            tacContext = TACClientsContext.createContext(user_settings,customerIdObj);
	             
        	}
        	else // remote topaz
        	{
        		String username = ConfigManager.getInstance().getProperty("flipper.topaz.username");
        		String userpassword = ConfigManager.getInstance().getProperty("flipper.topaz.userpassword");
        		String customername = ConfigManager.getInstance().getProperty("flipper.topaz.customername");
        		// All three properties must be non-empty to log in as that customer user; if any
        		// one is missing, an administrator context is used instead.
        		if(!StringUtils.isEmpty(customername) && !StringUtils.isEmpty(username) && !StringUtils.isEmpty(userpassword))
        			tacContext = TACClientsContext.createContext(customername, username, userpassword);
        		else
        			tacContext = TACClientsContext.createAdministratorContext();
        	}
            
        	// The subject and authorization control are tied to both the context's user id and
        	// this session.
        	TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(tacContext.getUserID(), session);
            TopazAuthorizationControl topazAuthorizationControl = TopazAuthorizationControl.getInstance(subject, session);
            associatedUserTokenWrapper = new FlipperTokenWrapper(tacContext, topazAuthorizationControl);  	
            
        }
        else
        {
        	// Falls back to English when the request reports no locale.
        	Locale locale = null;
        	if(request.getLocale() != null)
        		locale = request.getLocale();
        	else
        		locale = Locale.ENGLISH;
        	associatedUserTokenWrapper = new StandAloneFlipperTokenWrapper(locale);
        }
            
        session.setAttribute("topaz.client.context", tacContext);
        // Storing the token under the key the base filter checks means createContext is not called
        // again for this session.
        session.setAttribute("com.pelletra.tree.UserTokenWrapper", associatedUserTokenWrapper);
        return true;
    }
}
