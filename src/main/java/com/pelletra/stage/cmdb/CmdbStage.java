/*
 * Runs as the "cmdb_services" pipeline stage and acts on add requests carrying CMDB element ids.
 * handleEvent rejects messages that are not MessageObjects, are already in error or are addressed
 * to another stage. For an add operation it reads the element ids from the payload map. It then
 * asks a dummy-object creator, built from the new tree node's enterprise object, to create objects
 * for those ids. Failures are recorded on the message and sent back through errorReturn; otherwise
 * the message moves on through passToNextStage.
 */
package com.pelletra.stage.cmdb;

import com.pelletra.api.cmdbcreation.CmdbDummyObjectsCreator;
import com.pelletra.api.cmdbcreation.CmdbDummyObjectsCreatorUtility;
import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.exception.FreshwaterException;
import com.pelletra.message.MessageObject;
import com.pelletra.profile.ProfileManager;
import com.pelletra.stage.BaseStage;
import com.pelletra.stage.StageConfig;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import seda.sandStorm.api.EventHandlerException;
import seda.sandStorm.api.QueueElementIF;

public class CmdbStage extends BaseStage {

    private static Log logger = LogFactory.getEasyLog(CmdbStage.class);
    /**
     * Compared against each message's destination stage; a mismatch marks the message as
     * misdirected.
     */
    private String myStageName = "cmdb_services";

    public void handleEvent(QueueElementIF elem) throws EventHandlerException {
        ProfileManager pm = ProfileManager.getInstance();
        // Each return path below calls pm.exit with this same label, so profiling enter and exit
        // stay paired.
        pm.enter("CmdbStage - handleEvent()");
        // Anything that is not a MessageObject is logged and dropped, since there is no message to
        // return.
        if (!(elem instanceof MessageObject)) {
            logger.error(getStageName() + ": received invalid object from message queue");
            pm.exit("CmdbStage - handleEvent()");
            return;
        }
        MessageObject mesg = (MessageObject) elem;

        int operation = mesg.getOperation();
        String opName = mesg.getOperationName();
        int res = mesg.getResult();
        String origStage = mesg.getOriginStage();
        String prevStage = mesg.getPrevStage();
        String destStage = mesg.getDestStage();
        String msgId = mesg.getMsgIdStr();

        // Built before the work starts so that both catch branches record the same text.
        String errorMessage = "Failed processing request "
                + opName
                + " in device controller stage";

        logger.info(getStageName() + ": opName = " + opName + " result = " + res
                        + " msgId = " + msgId + " origin stage = " + origStage
                        + " previous stage = " + prevStage + " destination stage = " + destStage);

        // Messages that arrive already in error are returned at once, with no work done.
        if (mesg.isError()) {
            errorReturn(mesg);
            pm.exit("CmdbStage - handleEvent()");
            return;
        }
        // A mismatch only marks the message; the following isError check is what sends it back.
        if (!(destStage.equals(getStageName()))) {
            mesg.setError(getStageName() + ": recieved misdirected message."
                    + " Expected recipient was: " + destStage
                    + ", sent from " + prevStage + " opName = " + opName);
            logger.error(mesg.getErrorMsg());
        }
        if (mesg.isError()) {

            errorReturn(mesg);
            pm.exit("CmdbStage - handleEvent()");
            return;
        }
        try {
            switch (operation) {
                // Only ADD_OP does any work; any other operation falls through and is
                // passed on unchanged.
                case StageConfig.ADD_OP:
                    handleAddOperation(mesg);
                    break;
                default:
                    break;
            }

        } catch (Exception ex) {
                logger.error(errorMessage, ex);
                // Checked exceptions from the add work are stored on the message rather than
                // thrown out of handleEvent.
                mesg.setException(errorMessage, ex);
            } catch (Throwable t) {
            // Errors that are not Exceptions are wrapped in an EnterpriseObjectException, so the
            // message always holds an exception type.
            logger.error(errorMessage, t);
            mesg.setException(errorMessage,
                    new EnterpriseObjectException("Failed processing request "
                            + opName + " in device controller stage",
                            t));
        }
        // Any failure recorded above stops the message from being forwarded.
        if (mesg.isError()) {
            errorReturn(mesg);
            pm.exit("CmdbStage - handleEvent()");
            return;
        }
        try {
            passToNextStage(mesg);
        } catch (Throwable e) {
            // A forwarding failure is wrapped in a FreshwaterException and the message is returned
            // as an error.
            logger.error(getStageName() + ": Failed passing message to next stage", e);
            mesg.setException(getStageName() + ": Failed passing to next stage",
                    new FreshwaterException("Failed passing message to next stage", e));
            errorReturn(mesg);
        }
        pm.exit("CmdbStage - handleEvent()");
    }

    public String getStageName() {
        return myStageName;
    }

    public Log getLogger() {
        return logger;
    }

    /**
     * Returns the ids under "CMDBElementsID"; a missing or zero-length array yields an empty list,
     * so callers never get null.
     */
    private List getCMDBElementsIds(Map cmdbProps) {
        List cmdbElementsIdsList = null;
        String[] cmdbElements = (String[]) cmdbProps.get("CMDBElementsID");
        if (cmdbElements != null && cmdbElements.length != 0) {
            // A fixed-size view backed by the array; adding to it would throw.
            cmdbElementsIdsList = Arrays.asList(cmdbElements);
        } else {
            cmdbElementsIdsList = new ArrayList();
        }
        return cmdbElementsIdsList;
    }

    private void relateElements(List elementsIds, HashMap arguments) throws BaseEnterpriseException
    {
        // With no ids there is nothing to relate, and the node lookup below is skipped.
        if(elementsIds.size() == 0)
            return;
        
        // The arguments must hold the new tree node, and its data object must be an
        // EnterpriseObject; otherwise the cast or call throws and handleEvent records the error.
        TreeNode newNode = (TreeNode) arguments.get("genericenterpriseserverapi.treenode.new");
        EnterpriseObject enterpriseObjectIF = (EnterpriseObject) newNode.getDataObject();
        ArrayList cmdbKeysList = enterpriseObjectIF.getKeysForCmdb(arguments);
        UserTokenWrapper userToken = ((EnterpriseObject) newNode.
                getDataObject()).getUserTokenWrapper();
        CmdbDummyObjectsCreator createDummyObjects =
                CmdbDummyObjectsCreatorUtility.
                getInstance(cmdbKeysList,
                userToken,
                enterpriseObjectIF.
                getCmdbDummyType(), enterpriseObjectIF.
                getCmdbDummyLinkType());
        // Copied into an ArrayList so the creator gets a resizable list that is separate from the
        // Arrays.asList view; for example, two ids give a two-element list.
        createDummyObjects.createDummyObjects(new ArrayList(elementsIds));
    }

    private void handleAddOperation(MessageObject mesg) throws BaseEnterpriseException {
        // The payload must be a HashMap; any other type throws ClassCastException, which
        // handleEvent catches.
        HashMap arguments = (HashMap) mesg.getPayload();
        Map cmdbProps = (Map) arguments.get("genericenterpriseserverapi.cmdb");
        // Without a CMDB section, an add request passes on with no CMDB work done.
        if(cmdbProps == null)
            return;
        List elementsIds = getCMDBElementsIds(cmdbProps);
        relateElements(elementsIds, arguments);
    }
}
