/*
 * Singleton facade over the ActiveAgent profile and host APIs. Methods that take a
 * UserTokenWrapper cast its user token to TACClientsContext and obtain per-context API objects
 * from it. Setting schedules validates each schedule's interval against a per-profile minimum and
 * a fixed maximum before writing anything, then records an audit entry with localized schedule
 * descriptions and host presentation names. Directory deletion is not done inline but queued as a
 * message on a route for asynchronous handling.
 */
package com.pelletra.api.enterprise;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.message.MessageObject;
import com.pelletra.stage.StageConfig;
import com.pelletra.subsystems.topazprofiles.activeagent.AAProfile;
import com.pelletra.subsystems.topazprofiles.activeagent.BPMScheduleI18Utils;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.ArrayUtilities;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.adapters.hosts.valueobj.Hosts;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentHosts;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentProfileApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizprocess.locations.helpers.Sched;
import com.melsaro.topaz.tmc.bizprocess.profile.BPMScheduleData;

import java.io.File;
import java.util.HashMap;

public class ActiveAgentEnterpriseServerApi extends BaseEnterpriseServerApi
{
    
    private static Log logger = LogFactory.getEasyLog(com.pelletra.api.enterprise.ActiveAgentEnterpriseServerApi.class);
    
    public static final String ROOT_NODE = "root.node";
    public static final String FILTER = "filter";
    public static final String PROFILES = "profiles";
    public static final String RECURSIVE = "recursive";
    public static final String PROPERTIES = "properties";
    public static final String TREE_NODE = "tree_node";


    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    final static ActiveAgentEnterpriseServerApi m_AAEServer= new ActiveAgentEnterpriseServerApi();

    protected ActiveAgentEnterpriseServerApi(){
    	super();
    }
    
    public static ActiveAgentEnterpriseServerApi getInstance()
    {
    	return m_AAEServer;
    }
	
	public void updateHostsAdvancedParameters(String profileName, String[] hostsNames, 
			String hostRunMode, int hostRunModeCode, int hostWorktimeOut, 
			UserTokenWrapper wrapper) throws Exception 
	{
		ActiveAgentProfileApi profApi = ActiveAgentProfileApi.getProfileApi((TACClientsContext) wrapper.getUserToken());
		profApi.setHostRunModeAndWorkTimeOut(profileName, hostsNames, hostRunMode, hostRunModeCode, hostWorktimeOut);
	}
		
	public  String[] getScriptsInOrder(String profileDN, UserTokenWrapper wrapper) throws Exception
	{
		// The profile node is fetched through the generic server API and the script order is
		// derived from it by AAProfile.
		TreeNode node = GenericEnterpriseServerApi.getInstance().getObject(profileDN, true, wrapper);
		return AAProfile.scriptsFromProfileNode(node);
	}
	
	public void deleteDir(File dir)
	{
		// route 115: delete directory and its content
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.AA_DELETE_DIRECTORY));
        mo.setPayload(dir);
        // Returns as soon as the message is queued, so the directory may still exist when this
        // method returns.
        putOnQueueAsynch(mo);
	}
	
	/**
	 * Get returns a HashMap, name-value pairs for each of the hosts.
	 */
	public HashMap getHostsInfo(String[] hostsNames, TACClientsContext context) throws TACApiException
	{
		// allHostsInfo indexes every known host by name; hostsInfo receives only the requested
		// ones. If two hosts share a name, the later one in the array wins.
		HashMap allHostsInfo = new HashMap();
		HashMap hostsInfo = new HashMap();
		ActiveAgentHosts hostsApi = ActiveAgentHosts.getHostsApi(context); 
		Hosts[] hosts = hostsApi.getAllHosts();

		for(int i=0; i< hosts.length; i++)
		{
			allHostsInfo.put(hosts[i].getName(), hosts[i]);	
		}
		
		Hosts host = null;
		// Any unknown name throws, so the result is never partial. An empty hostsNames gives an
		// empty map, though all hosts are still fetched, and duplicate requested names collapse
		// into one entry.
		for(int i = 0; i < hostsNames.length; i++)
		{
			host = (Hosts)allHostsInfo.get(hostsNames[i]);
			if(host == null)
			{
				throw new IllegalArgumentException("host name not found");
			}
			hostsInfo.put(hostsNames[i], host);
		}
		
		return hostsInfo;
	}
	
	public BPMScheduleData[] getAndValidateProfileHostSchedules(String profileName, String hostName, TACClientsContext context) throws TACApiException
	{
		ActiveAgentProfileApi profileApi = ActiveAgentProfileApi.getProfileApi(context);
		BPMScheduleData[] schedules = profileApi.getProfileHostSchedules(profileName, hostName);
		Sched scheduleValidator = null;
		// Any exception raised while a schedule is constructed propagates, so callers get either
		// all schedules validated or nothing.
		for(int i = 0; i < schedules.length; i++)
		{
			// constructing the schedule parses and validates its description
			scheduleValidator = new Sched(schedules[i].getDescription());
			scheduleValidator = null;
		}
		
		return schedules;
	}
	
    public void setProfileHostsSchedules(String profileName, String[] hostsNames, 
    		BPMScheduleData[] schedules, UserTokenWrapper wrapper,
    		String InvalidScheduleDefinitionErrorString) throws TACApiException
    {
        TACClientsContext context = (TACClientsContext) wrapper.getUserToken();
        ActiveAgentProfileApi profileApi = ActiveAgentProfileApi.getProfileApi(context);
       
        //if package doesn't return min interval in schedule - set to 1 min
        int minInterval = getMinInterval(profileName, context);
       
       	if(schedules != null)
       	{
       		Sched scheduleValidator = null;
       		for(int i = 0; i < schedules.length; i++)
       		{
       			scheduleValidator = new Sched(schedules[i].getDescription());
       			
               	// Every schedule is checked before any is written, so one out-of-range schedule
               	// means none are saved. For example, with minInterval 5, a frequency of 3 is
               	// rejected, as is 10081 against the maximum of 10080. A null schedules array skips
               	// validation and is passed on as null.
               	if(scheduleValidator.getFreqMin() > DEFAULT_MAX_SCHEDULE_INTERVAL || scheduleValidator.getFreqMin() < minInterval)
               	{
               		throw new IllegalArgumentException(InvalidScheduleDefinitionErrorString); 
               	}
       		}
       	}
       		
        profileApi.setProfileHostSchedules(profileName, hostsNames, schedules);
           
        // Localized descriptions are joined with newlines and no trailing newline, e.g. three
        // schedules give "a\nb\nc"; a null array yields an empty string in the audit entry.
        StringBuffer schedulesText = new StringBuffer();
        if(schedules != null)
        {
        	for(int i=0; i<schedules.length; i++)
        	{
        		schedulesText.append(BPMScheduleI18Utils.getI18ScheduleDescription(schedules[i].getDescription(),wrapper.getLocale()));
        		if(i != schedules.length-1)
        			schedulesText.append("\n");
        	}
        }
            
        // Host names are mapped to their presentation names, which the audit message joins with
        // commas.
        String[] dataCollectorNames = ActiveAgentHosts.getHostsApi(context).getHostPresentationNames(hostsNames);
            
        AuditLogManager.AuditResourceMessage(AuditLogManager.ACTIVEAGENT_CONTEXT, AuditLogManager.OPERATION_CHANGE, profileName, wrapper, "activeagent.profile.schedule",  new Object[] {ArrayUtilities.stringArrayToString(dataCollectorNames, ","), schedulesText.toString()});
    }
        
    /**
     * The package's getMaxScheduleFrequency value is used as the minimum allowed interval. When
     * the profile has no package, or the lookup throws TACApiException, the default of 1 is
     * returned.
     */
    public int getMinInterval(String profileName, TACClientsContext context)
    {
    	try
    	{
    		ActiveAgentProfileApi profileApi = ActiveAgentProfileApi.getProfileApi(context);
    		int minInterval = DEFAULT_MIN_SCHEDULE_INTERVAL;
    		CustomerPackageTBO customerPackage = profileApi.getProfilePackage(profileName);
    		if (customerPackage!=null)
    		{
    			minInterval = customerPackage.getMaxScheduleFrequency();
    		}
    		return minInterval;
    	}
    	catch (TACApiException e)
    	{
            logger.error("failed to get minimum interval allowed for profile scheduling. using default value.");
    	}
    	return DEFAULT_MIN_SCHEDULE_INTERVAL;
    }    
    
    public int getMaxInterval()
    {
    	// The same upper bound setProfileHostsSchedules checks against.
    	return DEFAULT_MAX_SCHEDULE_INTERVAL;
    }
    
	private static final  int DEFAULT_MAX_SCHEDULE_INTERVAL = 10080;
	private static final  int DEFAULT_MIN_SCHEDULE_INTERVAL = 1;
	
	public static final String AA_PROFILE_STATUS_RUNNING = "Running";
	public static final String AA_PROFILE_STATUS_DISABLED = "Disabled";
	
}
