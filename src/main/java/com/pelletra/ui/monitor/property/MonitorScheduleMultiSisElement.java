/*
 * Builds schedule select options from every SiteScope node in the tree rather than from one
 * connection. It lists the ids of nodes of type SSSiteScope under the tree root, loads each node,
 * builds connection properties from it and fetches that server's schedule list. The lists are
 * merged into one vector with no repeated rows, and then the first row with an empty key gets a
 * space put in front of its label.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MonitorScheduleMultiSisElement
        extends SelectElement
        implements PropertyElement {

    private static Log logger = LogFactory.getEasyLog( MonitorScheduleMultiSisElement.class );


    /**
     * Constructs a PropertyElement of type MonitorSchedule across all SiteScope servers.
     *
     * @param helper Helper used to build HTML.
     * @param prop Property defining this element.
     * @param readOnly Whether element should be read-only.
     */
    public MonitorScheduleMultiSisElement( Helper helper, Property prop, boolean readOnly ) throws PropertyElementException, NoContentException {
        super( helper, prop, false, readOnly );
    }


    public Vector getOptions() throws PropertyElementException {
        GenericEnterpriseServerApi gesa = GenericEnterpriseServerApi.getInstance();
        String ROOT_ID = gesa.getRootId();
        Collection SIS_TYPES = new ArrayList();
        SIS_TYPES.add( "SSSiteScope" );
        // Failing to list the node ids aborts with a PropertyElementException; no partial list is
        // returned.
        ESRtn rtn = gesa.getSubTreeIDsByTypes( ROOT_ID, SIS_TYPES );
        if ( rtn.isError() ) {
            logger.error( "cant get sis ids for root" );
            throw new PropertyElementException( "cant get sis ids for root" );
        }
        List sisIds = (List) rtn.getValue();
        Vector allSisScheduleList = new Vector();
        for ( Iterator iterator = sisIds.iterator(); iterator.hasNext(); ) {
            String sisId = (String) iterator.next();
            try {
                TreeNode sisNode = gesa.getObject( sisId, false, null );
                SSConnectionProperties props = new SSUIConnectionProperties( sisNode );
                EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
                rtn = sses.getScheduleList( props );
                // A server whose schedule list fails is logged at info level and skipped, so the
                // options come from the remaining servers.
                if ( rtn.isError() ) {
                    String err = "Error retrieving monitor schedule list from " + props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg() + ". Ignore and continue to the next sis...";
                    logger.info( err );
                    continue;
                }
                Vector sisScheduleList = (Vector) rtn.getValue();
                // Removing, then appending, keeps one copy of each row, equal by
                // Arrays.equals() on the row contents. Entries shared with an earlier node move to the end
                // in this node's order.
                for ( Iterator it = allSisScheduleList.iterator(); it.hasNext(); ) {
                    // For example, if earlier nodes gave [A, B] and this node gives [B, C], B is
                    // removed from the kept rows, leaving [A], and the append below gives [A, B,
                    // C].
                    String[] kept = (String[]) it.next();
                    for ( int j = 0; j < sisScheduleList.size(); j++ ) {
                        if ( Arrays.equals( kept, (String[]) sisScheduleList.elementAt( j ) ) ) {
                            it.remove();
                            break;
                        }
                    }
                }
                allSisScheduleList.addAll( sisScheduleList );
            } catch ( GenericEnterpriseException e ) {
                logger.error( "cant get sis object " + sisId );
                // Unlike a failed schedule fetch, a node that cannot be loaded aborts the whole
                // option list, with the cause wrapped in the exception.
                throw new PropertyElementException( "cant get sis object " + sisId, e );
            }
        }

        //set indent
        for ( int i = 0; i < allSisScheduleList.size(); i++ ) {
            String[] item = (String[]) allSisScheduleList.elementAt( i );
            // Only the first empty-key row in the merged list gets the leading space.
            if ( item[0].length() == 0 ) {
                item[1] = " " + item[1];
                break;
            }
        }

        return allSisScheduleList;
    }

}
