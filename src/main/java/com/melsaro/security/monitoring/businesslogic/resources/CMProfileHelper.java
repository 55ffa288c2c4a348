/*
 * Builds authorization resource items for client monitor profiles by searching the monitoring
 * directory tree. The search filters need the profile class's JNDI name tag, which is read by
 * reflection and cached in a static field, and each public search method loads it first while it
 * is still null. getInstances lists a customer's profiles, getProfileNode finds one profile by its
 * global id, and getInstance builds a single item from a parameter array, calling getProfileNode
 * when the customer is not known.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.monitoring.businesslogic.MonitoringIntegrationAdapterUtils;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

import java.lang.reflect.Field;
import java.util.List;

public class CMProfileHelper {

    protected static Log logger =
            LogFactory.getEasyLog(CMProfileHelper.class);

    /**
     * Cached attribute name read from the profile class; it stays null until a reflective read
     * succeeds.
     */
    private static String clientMonitorProfileJndiNameTag = null;
    private static final String CLIENT_MONITOR_PROFILE_CLASS="com.pelletra.subsystems.topazprofiles.clientmonitor.ClientMonitorProfile";


    /**
     * Returns one item per profile node of the customer whose id is the resource id of Id's
     * parent, in the order findItem returns them.
     */
    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {

        if ( clientMonitorProfileJndiNameTag == null ){

            getClientMonitorProfileJndiNameTag();
        }

        TasResourceItem ret[];
        FullyQualifiedResourceId parentId = Id.getParentPath();

        String customerId = (String)parentId.getResourceId().getId();
        String rootDN = "e=SSEnterprise";

        // With tag T and customer 7 the filter is (&(T=*)(customerid=7)), which matches nodes
        // carrying the tag attribute for that customer under the fixed root.
        List nodes = MonitoringIntegrationAdapterUtils.findItem(rootDN, "(&("+clientMonitorProfileJndiNameTag+"=*)(" + "customerid" + "=" + customerId + "))", true);

        ret = new TasResourceItem[nodes.size()];
        for(int i = 0; i < nodes.size(); i++) {
            TreeNode node = (TreeNode)nodes.get(i);
            ret[i] = createInstance(Id, node);

        }
        return ret;
    }

    /**
     * On any of the three caught failures the error is logged and the tag stays null, so the next
     * public call tries the read again.
     */
    private static void getClientMonitorProfileJndiNameTag() {

        try{

             Class clientMonitorProfileClass = Class.forName( CLIENT_MONITOR_PROFILE_CLASS );
             Field jndiNameTagField = clientMonitorProfileClass.getField("JNDI_NAME_TAG");
             clientMonitorProfileJndiNameTag = (String )jndiNameTagField.get(null);

         }catch ( ClassNotFoundException e ) {
            logger.error( e.getMessage(),e );
         } catch ( NoSuchFieldException e ) {
            logger.error( e.getMessage(),e );
         } catch ( IllegalAccessException e  ) {
             logger.error( e.getMessage(),e );
         }
    }

    /**
     * The new item is a sibling of Id, with the same parent and resource type, the node's globalid
     * as its id and the node name as its name.
     */
    private static TasResourceItem createInstance(FullyQualifiedResourceId Id, TreeNode node)
            throws Exception
    {
        FullyQualifiedResourceId parentId = Id.getParentPath();
        String profileId =  node.getProperty("globalid");
        ResourceId id = new ResourceId(profileId,Id.getResourceId().getResourceType());
        return new TasResourceItem(parentId, id,node.getName());
    }

    public static TreeNode getProfileNode(String profileId)  throws Exception{

        if ( clientMonitorProfileJndiNameTag == null ){

            getClientMonitorProfileJndiNameTag();
        }

        String rootDN = "e=SSEnterprise";

        List nodes = MonitoringIntegrationAdapterUtils.findItem(rootDN, "(&("+clientMonitorProfileJndiNameTag+"=*)(" + "globalid" + "=" + profileId + "))", true);

        // An empty result becomes an exception rather than null; when several nodes match, only
        // the first is returned.
        if (nodes.size() == 0) {

            logger.debug("ProfileHelper: Can't find client monitor profile id " + profileId);
            throw new Exception("ProfileHelper: Can't find client monitor profile id " + profileId);

        }

        return (TreeNode)nodes.get(0);
    }

    /**
     * Builds the item from the given customer without any search; the node must carry a globalid
     * property.
     */
    public static TasResourceItem getTasResourceItem(TreeNode node, int customerId) throws Exception{

        String profileId =  node.getProperty("globalid");
        Customer customer = Customer.getCustomer(customerId);
        ResourceId resourceId = new ResourceId(profileId,"CMProfile");
        return new TasResourceItem(customer, resourceId,"CMProfiles");

    }


    public static TasResourceItem getInstance(Object[] params)  throws Exception {

        // params[0] holds the customer id and params[1] the profile id, both as Integer.
        int customerId = ((Integer)params[0]).intValue();
        Integer  profileId  = (Integer)params[1];

        // -1 means the customer is unknown and is taken from the profile node
        if (customerId == -1) {

            TreeNode profileNode = getProfileNode(profileId.toString());
            // For params {-1, 42} the node with globalid 42 is fetched and its customerid, say
            // "7", becomes 7; a non-numeric value throws NumberFormatException.
            customerId =  Integer.parseInt(profileNode.getProperty("customerid"));
        }

        Customer customer = Customer.getCustomer(customerId);
        ResourceId resourceId = new ResourceId(profileId.toString(),"CMProfile");
        return new TasResourceItem(customer, resourceId,"CMProfiles");
    }

    /**
     * Uses Id's own resource id as the customer, not its parent's, and searches from the
     * configured base DN instead of the fixed root.
     */
    public static boolean atLeastOneResourceExist(FullyQualifiedResourceId Id) throws Exception
    {
        if ( clientMonitorProfileJndiNameTag == null ){

          getClientMonitorProfileJndiNameTag();
        }

        String customerId = (String)Id.getResourceId().getId();
        return MonitoringIntegrationAdapterUtils.filterHasObjects(MonitoringIntegrationAdapterUtils.getBaseDN(), "(&("+clientMonitorProfileJndiNameTag+"=*)(" + "customerid" + "=" + customerId + "))", true);
    }

}
