/*
 * Discovers a customer's running SiteScope profiles, turns each into an SSSiteScope TreeNode
 * wrapped in ImportedSiS, and reconciles them with nodes already in the tree.
 * importSitescopeProfiles builds the candidate list. filterObjects drops candidates whose
 * profileName is already present and renames display-name clashes. syncThis copies a matching
 * candidate's properties onto an existing node. The Object[] passed between these methods holds
 * ImportedSiS elements, which each consumer casts back, and the profile properties come from the
 * SiteScope profile API, the profile and location adapters and, for TMS, the customer's package.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.idgenerator.IDGeneratorManager;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.adapters.CustomersAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.adapters.UsersAdapter;
import com.melsaro.topaz.admincenter.adapters.customer.Customer;
import com.melsaro.topaz.admincenter.adapters.hosts.ProfileHost;
import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.sitescope.SSProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.location.LocationFactory;
import com.melsaro.topaz.tmc.bizprocess.location.LocationTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.response.TMCMapResponse;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

public class SiSSynchronizer {
    
    private static final String EXISTING = "existing";
    private static final String PACKAGE_NAME = "packageName";
    private static final String DEFAULT_SIS_795_PORT = "8888";
	private static final String DEFAULT_SIS_8_PORT = "8080";
    /**
     * Public and non-final, and also used as the ptopazAdminServer value when the local host name
     * cannot be resolved.
     */
    public static String MANUAL_FIELD = "Insert new value";
    private static Log logger = LogFactory.getEasyLog(SiSSynchronizer.class);
    private static SiSSynchronizer sisSync = null;
    
    private SiSSynchronizer(){
        
    }
    
    /**
     * Creates the single shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static SiSSynchronizer getInstance(){
        if( sisSync == null )
            sisSync = new SiSSynchronizer();
        
        return sisSync;
    }
    
    
    /**
     * Only profiles reported as running are imported, and each becomes an SSSiteScope node named
     * after the profile. The result is an array of ImportedSiS, which is empty when no profile is
     * running. Any exception from the profile API or the adapters propagates and ends the whole
     * import.
     */
    public Object[] importSitescopeProfiles( boolean isTMS, UserTokenWrapper tokenWrapper, TreeNode syncNode ) 
    																		throws Exception {
        Vector importedList =  new Vector();
        SSProfileApi ssProfileApi = 
            SSProfileApi.getProfileApi( (TACClientsContext)tokenWrapper.getUserToken() );
        String[] profileList = ssProfileApi.getProfilesList();
        for ( int i = 0; i < profileList.length; i++ ) {
                if ( ssProfileApi.isProfileRunning( 
							ssProfileApi.getProfileID( profileList[i] ) ) ){
                    Map properties = setProperties( profileList[i], ssProfileApi, 
                    								isTMS, tokenWrapper, syncNode );
                    TreeNode toInsert = createNode( properties );
                    importedList.add( new ImportedSiS( toInsert ) );
                }
        }
        return importedList.toArray();
    }
    
    /**
     * Checks each imported entry in order, matching on profileName. The first match replaces the
     * node's properties, deletes its children and returns. With no match the node is left
     * unchanged and only an error is logged.
     */
    public void syncThis( Object[] importedList, TreeNode node ) {
        for( int i = 0; i < importedList.length; i++ ){
            TreeNode nodeFromDB = ((ImportedSiS)importedList[i]).getTreeNode();
            if( compare( nodeFromDB, node ) ){
                node.setProperties(nodeFromDB.getProperties());
                node.deleteChildren();
                return;
                
            }
                
        }
        logger.error("the node " + node.getName() +
                " does not exist in BAC DB");
    }
    

    private boolean compare( TreeNode nodeFromDB, TreeNode node ) {
        return nodeFromDB.getProperty( "profileName" ).
            equals( node.getProperty( "profileName" ) );
    }
    
    
    private void internalSync(TreeNode syncNode, TreeNode nodeFromDB) {
        Map properties = nodeFromDB.getProperties();
        syncNode.setProperty("pname", (String)properties.get("pname") );
        syncNode.setProperty("profileName", (String)properties.get("profileName") );
        syncNode.setProperty("databaseId", (String)properties.get("databaseId") );
        syncNode.setProperty("offset", (String)properties.get("offset") );
        syncNode.setProperty("host", (String)properties.get("host") );
        syncNode.setProperty("port", (String)properties.get("port") );
    }

    
    
    /**
     * Keeps remote entries whose profileName is set and not already used by a directory node, e.g.
     * directory profiles {A,B} against remote {B,C,null} keep only C. Each kept entry is renamed
     * in place against the directory nodes' display names.
     */
    public Object[] filterObjects( Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService ) 
    	throws Exception{
        Vector toImport = new Vector();
        TreeSet profilesNames = new TreeSet();
        TreeSet displayNames = new TreeSet();
        for( int i = 0; i < objectsFromDirectoryService.length; i ++ ){
            profilesNames.add( objectsFromDirectoryService[i].getProperty("profileName") );
            displayNames.add( objectsFromDirectoryService[i].getName() );
        }
        
        TreeNode currentNode = null;
        for( int j = 0; j < objectsFromRemoteRepository.length; j ++ ){
            currentNode = ((ImportedSiS)objectsFromRemoteRepository[j]).getTreeNode();
            String remoteProfileName = currentNode.getProperty("profileName");
            if( remoteProfileName != null && !profilesNames.contains( remoteProfileName ) ){
                checkUniqueDisplayName( objectsFromRemoteRepository[j], displayNames );
                toImport.add( objectsFromRemoteRepository[j] );
                
            }
        }    
        
        return toImport.toArray();
    }
    
    
    private void checkUniqueDisplayName( Object objectsFromRemoteRepository, TreeSet displayNames ){
        TreeNode nodeToImport = ((ImportedSiS)objectsFromRemoteRepository).getTreeNode();
        String displayName = nodeToImport.getName();
        // Renaming stops after 20 attempts, and the last generated name is used even if it still
        // clashes.
        int maxLoop = 20;
        int i =0;
        while( i < maxLoop && displayNames.contains(displayName) ){
            displayName = generateProfileName(displayName);
			i++;
        }
        
        // Name, ID and RID are kept equal, matching how createNode sets them.
        nodeToImport.setName(displayName);
        nodeToImport.setID(displayName);
        nodeToImport.setRID(displayName);
    }
    
    
    /**
     * Splits at the last dot and treats the remainder as a counter: "web.1" gives mainPart "web"
     * and post "1", so the result is "web2" without the dot. With no dot, post stays empty and
     * parsing fails, so "web" becomes "web.1". A non-numeric suffix also fails, so "a.b" becomes
     * "a.b.1".
     */
    private String generateProfileName(String displayName){
        int i = displayName.length()-1;
        String post = "";
        String mainPart = "";
        String newName = "";
        for (; i >= 0; i--){
            if (displayName.charAt(i) == '.'){
                post = displayName.substring(i+1,displayName.length());
                mainPart = displayName.substring(0,i);
                break;
            }
        }
        
        try{
            int index = Integer.parseInt(post);
            index++;
            newName = mainPart+index;     
        }catch(NumberFormatException e){
            newName = displayName + ".1";
        }
        
        return newName;
    }
    
    
    /**
     * pname and profileName both hold the profile name, and offset comes from the profile adapter
     * using the super user's object. host and port are added only when a host is found. A new
     * global ID is drawn on every call, so importing the same profile again gives a different
     * globalid.
     */
    private Map setProperties(  String profileName, SSProfileApi 
								ssProfileApi, boolean isTMS, 
								UserTokenWrapper tokenWrapper, 
	                			TreeNode node  ) throws Exception {
        Map properties = new HashMap();
        UserTBP utbp = UsersAdapter.getSuperUserTBPObject();
		int profileId = ssProfileApi.getProfileID( profileName );
        int profileOffset = ProfileAdapter.getProfileOffset( profileId, utbp );
        String databaseSchemaName = ssProfileApi.getProfileSchemaName( profileName );
        properties.put("pname", profileName);
        properties.put("profileName", profileName);
        properties.put("databaseId", databaseSchemaName);
        properties.put("offset", String.valueOf( profileOffset ) );
        setHostAndPortProperties( profileId, properties, utbp );
        properties.put("importData", "false");
        properties.put("topazAssociationState", "new");
        properties.put("topazProfileState", EXISTING);
        properties.put("penableReportingToTopaz", "on");
        properties.put("attachedState", "nodata");
        String globalId = IDGeneratorManager.getIDGenerator().getNext();
        properties.put("globalid", globalId);
        new SSConnectionProperties(node);
        // Uses the admin server already set on the sync node. If that is absent or empty, it falls
        // back to this machine's host name, and to MANUAL_FIELD if the lookup throws.
        String sLocalMachine = node.getProperty("ptopazAdminServer");
        if (sLocalMachine == null || sLocalMachine.length() == 0){
            try {
                InetAddress localHost = InetAddress.getLocalHost();
                sLocalMachine = localHost.getHostName(); 
            } catch (Exception ex) {
                logger.error("Failed to get local host name", ex);
                sLocalMachine = MANUAL_FIELD;
            }
        }
        properties.put("ptopazAdminServer", sLocalMachine);
        	// add package name for TMS.
        if ( isTMS )
            addPackageNameToProperties(profileName, properties, tokenWrapper.getCustomerID() );
        
        return properties;
    }
    
    
    /**
     * Only the first associated host is used. With no hosts, or an unsuccessful host-properties
     * response, neither host nor port is added.
     */
    private void setHostAndPortProperties( int profileId, Map properties,
											UserTBP utbp ) throws Exception{
        ProfileHost[] profHost = null;
        profHost = ProfileAdapter.getAssociatedHosts( profileId, 
				16384, 
				utbp );
		if ( profHost.length > 0 ) {
		    String hostId = profHost[0].getHostId();
			LocationTBP locationTBP = null;
			try {                                                            
					locationTBP = LocationFactory.create();          
					TMCMapResponse resp = locationTBP.getHostProperties( new Integer( hostId ), 
						16384 );
					if( resp.isSuccess() ) {
						Map res = resp.getMap();
						properties.put( "host", res.get("H_NAME") );
						String version = (String)res.get( "H_VERSION" );
						// A missing or empty version, or one starting with '8', selects port 8080.
						// Any other version, e.g. "9.0", selects 8888.
						if ( version == null || version.length() == 0 ||
								version.charAt( 0 ) == '8')
							properties.put( "port", DEFAULT_SIS_8_PORT );
						else
							properties.put( "port", DEFAULT_SIS_795_PORT );
					}
				}finally{
					// Runs even when creation or the lookup throws, so locationTBP may still be
					// null at this point.
					BizProcessUtils.removeEJBObject( locationTBP );
				}
		}
				        
    }
    
    
    
    /**
     * Name, ID and RID all take pname, so the profile name identifies the node until a
     * display-name clash renames it.
     */
    private TreeNode createNode( Map properties ) {
        TreeNode node = new TreeNode( "SSSiteScope",properties );
        String name = (String)properties.get("pname");
        node.setName( name );
        node.setID( name );
        node.setRID( name );
        return node;
    }
    
    /**
     * Looks up the profile's package through an administrator context built from the customer's
     * name, and stores the package name under packageName.
     */
    private void addPackageNameToProperties(String profileName, Map properties, int customerId ) 
		throws Exception {
        
        ProfileApi profileApi = ProfileApi.getGeneralProfileApi( getTacClientsContext( customerId ) );
        CustomerPackageTBO packageInfo = profileApi.getProfilePackage(profileName);
        properties.put( PACKAGE_NAME, packageInfo.getPackageName() );
    }
    
    private TACClientsContext getTacClientsContext(int customerId) throws Exception {
        Customer cust = CustomersAdapter.getCustomerObject(customerId);
        return TACClientsContext.createAdministratorContext(cust.getName());
    }
    
}
