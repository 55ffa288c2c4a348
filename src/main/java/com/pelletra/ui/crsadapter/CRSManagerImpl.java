/*
 * Connects to a central script repository and serves its folders, scripts, versions, downloads and
 * deletes, keeping only scripts whose type belongs to the current subsystem. The constructor reads
 * the repository URL and project from platform settings, fetches the super user's login and
 * password, opens a PersistentRepositoryConnection, connects to the project and caches the root
 * folder, in that order, because each step needs the one before it. Script lookups go through conn
 * and come back wrapped in CRSScriptImpl. Listing methods then filter them against the subsystem
 * set by setSubsystemInManager. Settings and repository errors are logged and rethrown as
 * GenericEnterpriseException.
 */
package com.pelletra.ui.crsadapter;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.util.StringUtils;
import com.melsaro.cservices.repository.client.DownloadCriteria;
import com.melsaro.cservices.repository.client.DownloadFilter;
import com.melsaro.cservices.repository.client.FileSet;
import com.melsaro.cservices.repository.client.FileSetVersion;
import com.melsaro.cservices.repository.client.PersistentRepositoryConnection;
import com.melsaro.cservices.repository.client.RepositoryConnection;
import com.melsaro.cservices.repository.common.CRSClientException;
import com.melsaro.cservices.repository.common.CRSServerException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.users.UsersFactory;
import com.melsaro.topaz.tmc.bizprocess.users.UsersTBP;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CRSManagerImpl implements CRSManager 
{
	/**
	 * Returned as is by getAssignedScriptsExclusionType until setExclusionType replaces it.
	 */
	private int exclusionType = 2;
	/**
	 * Maps an upper-case subsystem key to the list of script TYPE values that subsystem may see.
	 * The map is shared by every manager and filled once in the static block.
	 */
	private static HashMap SUBSYSTEM_SCRIPT_TYPES;
	private String crsProjectName = null;
	private String url = null;
	
	private static Log logger = LogFactory.getEasyLog(CRSManagerImpl.class);
	/**
	 * Raw value of the subsystemname request parameter. It stays null until setSubsystemInManager
	 * receives a non-empty one and is upper-cased only when read.
	 */
	private String subsystem;
	/**
	 * Opened and connected in the constructor; every repository call below goes through it.
	 */
	private RepositoryConnection conn ;
	
	/**
	 * Super user credentials filled by setUsernamePassword and passed to conn.connect.
	 */
	private String username ;
	private String password ;
	private CRSFolder rootFolder;
	
	static
	{
		List bpm = new ArrayList();
		bpm.add(com.pelletra.ui.crsadapter.CRSScript.ScriptTypes.SCRIPT_TYPE_VUGEN_TEST);
		bpm.add(com.pelletra.ui.crsadapter.CRSScript.ScriptTypes.SCRIPT_TYPE_QTP_TEST);

		List cm = new ArrayList();
		cm.add(com.pelletra.ui.crsadapter.CRSScript.ScriptTypes.SCRIPT_TYPE_CLIENT_MONITOR);
		
		SUBSYSTEM_SCRIPT_TYPES = new HashMap();
		// Keys are upper-cased to match getSubsystem, which upper-cases the stored name; "bpm"
		// maps to DB-TEST and QUICKTEST_TEST, and "cm" maps to CLIENT_MONITOR.
		SUBSYSTEM_SCRIPT_TYPES.put("bpm".toUpperCase(),bpm);
		SUBSYSTEM_SCRIPT_TYPES.put("cm".toUpperCase(),cm);
	}

	public CRSManagerImpl(Helper helper) throws GenericEnterpriseException 
	{
		SettingsTBP topazSettings = null;
		
		//get the settings for the crs properties
		try {
               topazSettings = SettingsFactory.create();
		} 
		catch (Exception e) 
		{
			String msg = "Error getting topaz settings for crs url and project: " + e.getMessage();
			logger.error(msg,e);
			throw new GenericEnterpriseException(msg,e);
		}
		
		//set the crs url and project
		url = getCRSUrl(topazSettings); 
		crsProjectName = readRepositoryProject(topazSettings);
		
		//set the topaz username and password
		setUsernamePassword();
		
		//get a crs connection 
		try 
		{
			conn = new PersistentRepositoryConnection(url);
		} 
		catch (Exception e) 
		{
			String msg = "Error connecting to CRS url: " + url + " - " + e.getMessage();
			logger.error(msg,e);
			throw new GenericEnterpriseException(msg,e);
		}
		
		//connect to the crs project
		try 
		{
			// Authenticates as the super user found just before; the error message names the
			// project and username but not the password.
			conn.connect(crsProjectName,username, password);
		} 
		catch (Exception e) 
		{
			String msg = "Error connecting to crs project: " + crsProjectName + " with username " + username +" - " + e.getMessage();
			logger.error(msg,e);
			throw new GenericEnterpriseException(msg,e);
		}
		
		//set the root folder
		setRootFolder();
	}
	
	/**
	 * Runs on every getCRSManager call. An empty or missing subsystemname leaves the earlier
	 * subsystem in place, so a session-cached manager keeps filtering by the last subsystem it was
	 * given.
	 */
	public void setSubsystemInManager(Helper helper) 
	{
		String subsystem = (String)helper.getParameter("subsystemname");
		if(!StringUtils.isEmpty(subsystem)) 
		{
			setSubsystem(subsystem);
			logger.info("current subsystem is " + subsystem );
		}
	}
	
	
	public String getCrsProjectName() 
	{
		return crsProjectName;
	}

	public String getURL() 
	{
		return url;
	}

	/**
	 * Reads crs.repository.url from the platform global variables; a settings failure becomes a
	 * GenericEnterpriseException with a localized message.
	 */
	private String getCRSUrl(SettingsTBP topazSettings) throws GenericEnterpriseException
	{
		String url = null;
		try 
		{
			url = topazSettings.getGlobalVariable("platform","crs.repository.url");
		} 
		catch (Exception e) 
		{
			logger.error("cant get repository url from topaz property " + e.getMessage());
			String errStr =  UCFResourcesManager.getInstance().getString("ERROR_GETTING_REPOSITORY_URL");
			throw new GenericEnterpriseException(errStr,e);
		}
		
		return url;
	}

    /**
     * Static and package-visible, and reads crs.repository.project the same way getCRSUrl reads
     * the URL. The thrown message appends the cause's message to the localized text.
     */
    static String readRepositoryProject(SettingsTBP topazSettings) throws GenericEnterpriseException {
        String crsProjectName = "";
        try {
            crsProjectName = topazSettings.getGlobalVariable("platform", "crs.repository.project");
        } catch (Exception e) {
            logger.error("Error reading repository project: " + e.getMessage());
            String errStr = UCFResourcesManager.getInstance().getString("ERROR_READING_REPOSITORY_PROJECT");
            throw new GenericEnterpriseException(errStr + " " + e.getMessage(), e);
        }
        return crsProjectName;
    }
	
	/**
	 * Returns the shared static map itself, so a change made by a caller affects every manager.
	 */
	public HashMap getSubsystemsScriptTypes() 
	{
		return SUBSYSTEM_SCRIPT_TYPES;
	}

	/**
	 * Upper-cased so it can serve directly as a SUBSYSTEM_SCRIPT_TYPES key; null when no subsystem
	 * was set.
	 */
	public String getSubsystem() 
	{
		return (subsystem == null)?null : subsystem.toUpperCase();
	}
	
	
	public CRSFolder getRootFolder() 
	{
		return rootFolder;
	}


	/**
	 * Builds a fresh CRSFolderImpl from the repository on each call, then asks it for its
	 * children.
	 */
	public List getChildren(String fatherFolderId) throws GenericEnterpriseException
    {
		return getFolder(fatherFolderId).getChildren();
    }
    

	/**
	 * A null or empty folderId gives an empty list. Otherwise the folder's scripts are kept, in
	 * folder order, only when isOfSubsystem accepts their TYPE. The cast requires getScripts to
	 * return an ArrayList.
	 */
	public List getFolderScripts(String folderId) throws GenericEnterpriseException
    {
		ArrayList folderScripts = null;
		CRSFolder folder;
		
		folder = getFolder(folderId);
		if(folder!=null) 
			folderScripts = (ArrayList)getFolder(folderId).getScripts();
		else
			folderScripts = new ArrayList();

		List subsystemFolderScripts = new ArrayList();
		for(int i=0;i<folderScripts.size();i++)
		{
			CRSScript crsScript = (CRSScript)folderScripts.get(i);
			if(isOfSubsystem(crsScript))
				subsystemFolderScripts.add(crsScript);
		}
		return subsystemFolderScripts;
    }
    
	public List getScriptLables(List colIds)
    {
		return CRSScriptImpl.getScriptLables(colIds);
    }
    
	/**
	 * Blank ids are skipped, and each other id is fetched in turn and kept only if its TYPE
	 * belongs to the current subsystem. For example, ids {"12", "", "40"} with subsystem cm fetch
	 * 12 and 40 and return only those typed CLIENT_MONITOR, in input order.
	 */
	public List getScriptsByIds(String[] scriptsIds) throws GenericEnterpriseException 
	{
		List crsScripts = new ArrayList();
		
		for(int i=0;i<scriptsIds.length;i++)
		{
			if(StringUtils.isEmpty(scriptsIds[i])) continue;
			CRSScript crsScript = getScript(scriptsIds[i]);
			
			if(isOfSubsystem(crsScript))
				crsScripts.add(crsScript);
			
		}
		return crsScripts;
	}
	
	/**
	 * The id must parse as an Integer. The returned CRSScriptImpl reads properties and versions
	 * from the FileSet on each request.
	 */
	public com.pelletra.ui.crsadapter.CRSScript getScript(String id) throws GenericEnterpriseException 
	{
		com.pelletra.ui.crsadapter.CRSScript script = null;
		
		FileSet crsScriptFileSet = conn.getFileSet(new Integer(id));
	
		script = new  CRSScriptImpl(crsScriptFileSet);
		
		return script;
	}
	
	/**
	 * A null or empty id returns null rather than throwing. Parse or lookup errors are rethrown
	 * with the localized ERROR_GETTING_FOLDER_FROM_REPOSITORY text plus the cause's message.
	 */
	public com.pelletra.ui.crsadapter.CRSFolder getFolder(String id) throws GenericEnterpriseException
	{
		com.pelletra.ui.crsadapter.CRSFolder folder = null;
		
		try
		{
			if(id != null && !id.equals(""))
				folder = new CRSFolderImpl(conn.getFolder(new Integer(id)));
		}
		catch(Exception e)
		{
			logger.error("error getting folder (id="+id +") from repository" + e.getMessage());
			String s = UCFResourcesManager.getInstance().getString("ERROR_GETTING_FOLDER_FROM_REPOSITORY");
			throw new GenericEnterpriseException(s + " " + e.getMessage(),e);
		}
		
		return folder;
	}
	
	/**
	 * Looks up the list for getSubsystem() and checks the script's TYPE against it. With subsystem
	 * "bpm", a QUICKTEST_TEST script passes and a CLIENT_MONITOR script does not. Needs a
	 * subsystem that has an entry in SUBSYSTEM_SCRIPT_TYPES.
	 */
	private boolean isOfSubsystem(com.pelletra.ui.crsadapter.CRSScript crsScript) throws GenericEnterpriseException 
	{
		String scriptType = (String)crsScript.getProperty(CRSScript.ScriptProperties.TYPE);
		List subsystemScriptTypes = (List)SUBSYSTEM_SCRIPT_TYPES.get(getSubsystem());
		return subsystemScriptTypes.contains(scriptType);
		
	}

	private void setRootFolder() 
	{
		rootFolder = new CRSFolderImpl(conn.getRootFolder());
	}

	private void setSubsystem(String subsystem) 
	{
		this.subsystem = subsystem;
	}

	/**
	 * Finds the super user's login first, then uses that name to fetch the password. A failed
	 * response at either step, or any exception, is logged and rethrown as
	 * GenericEnterpriseException carrying only the message.
	 */
	private void setUsernamePassword() throws GenericEnterpriseException 
	{
		try 
		{
			// finding the super user of the system, used for the CRS connection
			UserTBP userAdmin = UserFactory.createSuperUser();
			TMCResponse resp = userAdmin.getUserLogin();
			if (resp.isFailure()) 
			{
				String errStr = "Failed to extract name of the super user for CRS connection.";
				logger.error(errStr);
				throw new Exception(errStr);
			}
			username = (String) resp.getRetVal();
			
			UsersTBP usersTBP = UsersFactory.create();
			
			resp = usersTBP.getUserPassword(username);
			if(resp.isFailure())
			{
				String errStr = "Failed to get password for user " + username;
				Exception e = new GenericEnterpriseException(errStr);
				logger.error(errStr, e);
				throw e;
			}
			
			password = (String) resp.getRetVal();
		} 
		catch (Exception e) 
		{
			logger.error(e.getMessage(),e);
			throw new GenericEnterpriseException(e.getMessage());
		}		
	}
	
	public int getAssignedScriptsExclusionType() 
	{
		return exclusionType;
	}
	
	public void setExclusionType(final int exclusionType) 
	{
		this.exclusionType = exclusionType;
	}

	/**
	 * Uses the workingVersion request parameter when present. Otherwise it falls back to the label
	 * of element 0 of the script's version list, the same entry getLatestScriptVersion treats as
	 * the latest.
	 */
	public String getWorkingVersion(Helper helper, com.pelletra.ui.crsadapter.CRSScript crsScript) throws GenericEnterpriseException 
	{
		String workingVersion = (String) helper.getParameter("workingVersion"); 
        
		if (com.pelletra.util.StringUtils.isEmpty(workingVersion))
		{
			List scriptVersions = crsScript.getVersionList();
			workingVersion = ((CRSScriptVersion)scriptVersions.get(0)).getLabel();
		}
		return workingVersion;
	}

	/**
	 * The downloadCriteria string becomes a DownloadFilter that selects which files of the given
	 * version are written under destinationDir. The three checked repository and I/O exceptions
	 * are logged with their stack trace and rethrown with the message only.
	 */
	public void downloadFileSet(String fsId, String version, String downloadCriteria, File destinationDir) throws GenericEnterpriseException 
	{
		if(StringUtils.isEmpty(fsId))
		{
			String error = "Invalid CRS script ID";
			logger.error(error);
			throw new GenericEnterpriseException(error);
		}
		
		FileSet fileSet = conn.getFileSet(new Integer(fsId));		
		
		try 
		{
			DownloadCriteria dC = new DownloadFilter(downloadCriteria);
			
			fileSet.getVersionContent(dC, version, destinationDir);
		} 
		catch (CRSClientException e)
		{
			logger.error(e.getMessage(),e);
			throw new GenericEnterpriseException(e.getMessage());
		} 
		catch (IOException e) 
		{
			logger.error(e.getMessage(),e);
			throw new GenericEnterpriseException(e.getMessage());
		}
		catch (CRSServerException e)  
		{
			logger.error(e.getMessage(),e);
			throw new GenericEnterpriseException(e.getMessage());
		}
	}

	/**
	 * Tests existence by asking the repository for the file set's properties. A CRSServerException
	 * counts as absent and returns false, while any other exception is rethrown. An empty id
	 * returns false without calling the repository.
	 */
	public boolean isScriptExistingInCrs(String fsId) throws GenericEnterpriseException 
	{
		boolean isExist = true;
		
		if(StringUtils.isEmpty(fsId))
		{
			return false;
		}
		
		FileSet fileSet = conn.getFileSet(new Integer(fsId));
		
		try 
		{
			fileSet.getProperties();
		} 
		catch (CRSServerException se) 
		{
			isExist = false;
		} 
		catch (Exception e) 
		{
			String error = "Failed to get script properties from Central Repository. Reason: " + e.getMessage();
			throw new GenericEnterpriseException(error, e);
		}
		
		return isExist;
	}
	
	//return '' if no versions exist, else return latest version
	public String getLatestScriptVersion(String fsId) throws GenericEnterpriseException 
	{
		if(StringUtils.isEmpty(fsId))
		{
			String error = "Invalid CRS script ID";
			logger.error(error);
			throw new GenericEnterpriseException(error);
		}
		
		String latestVersion = "";		
		FileSet fileSet = conn.getFileSet(new Integer(fsId));
		
		try 
		{
			List versionList = fileSet.getVersionList();
			// Element 0 of the repository's version list is treated as the latest, the same order
			// getWorkingVersion relies on.
			if(versionList.size()!=0)
			{
				FileSetVersion latestFileSetVersion = (FileSetVersion)versionList.get(0);
				latestVersion = latestFileSetVersion.getLabel();
			}
		} 
		catch (Exception ex) 
		{
			String error = "Failed to get script letest version from Central Repository. Reason: " + ex.getMessage();
			throw new GenericEnterpriseException(error, ex);
		}
		
		return latestVersion;
	}
	
	/**
	 * Here getFileSet sits inside the try, so an id that fails to parse or look up also surfaces
	 * as GenericEnterpriseException.
	 */
	public void deleteScript(String fsId) throws GenericEnterpriseException 
	{
		if(StringUtils.isEmpty(fsId))
		{
			String error = "Invalid CRS script ID";
			logger.error(error);
			throw new GenericEnterpriseException(error);
		}
		
		FileSet fileSet = null;
		try 
		{
			fileSet = conn.getFileSet(new Integer(fsId));
			fileSet.delete();
		} 
		catch (Exception ex) 
		{
			throw new GenericEnterpriseException(ex.getMessage(),ex);
		}
	}
}
