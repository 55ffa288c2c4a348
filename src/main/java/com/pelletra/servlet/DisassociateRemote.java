package com.pelletra.servlet;

import com.pelletra.core.FlipperHelper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;

import java.io.IOException;
import java.text.MessageFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * DisassociateRemote handles the request to remove the relationship between
 * a local and remote SiteScope server.
 */
public class DisassociateRemote extends AdvancedFreshwaterHttpServlet {
  public static final String OPERATION_DISASSOCIATE="disassociate";
  public static final String UPDATE_OPERATION = "updateOperation"; //query parameter for specific operations
  public static final String COMMAND_STRING =  UCFResourcesManager.getInstance().getString("COMMAND_EDIT");

  /**
   * Handle do get
   * @param req    servlet request
   * @param res    servlet response
   * @exception javax.servlet.ServletException
   * @exception java.io.IOException
   */
  protected void doGet(HttpServletRequest req, HttpServletResponse res)
               throws ServletException, IOException {
    FlipperHelper helper = new FlipperHelper(req, res);
    // update operation tells any special operations to be done during the actual update
    try {
      // get the update operation
      String updateOperation = helper.getParameterValue(UPDATE_OPERATION);

      // make sure user has permission
      // to do an update
      if (updateOperation!=null &&
          updateOperation.equals(OPERATION_DISASSOCIATE)){
        // A refusal is raised as an exception so the catch below reports it through
        // handleException.
        if(!isOperationAllowed(helper, Operation.OPERATION_UPDATE))
            throw new IllegalPropertyValueException(COMMAND_STRING + ": " + 
                                   UCFResourcesManager.getInstance().getString("NOT_AUTHORIZED"));
      }

      // Any request whose operation is not disassociate ends here with no output.
      if(!OPERATION_DISASSOCIATE.equals(helper.getParameter(UPDATE_OPERATION))){
         return;
      }

       String uiType =
        UCFResourcesManager.getInstance().getString("SSSiteScope");
      String confirmAction =
        UCFResourcesManager.getInstance().getString("CONFIRM_DISASSOCIATE_ACTION");
      String title_action =
        UCFResourcesManager.getInstance().getString("CONFIRM_DISASSOCIATE_TITLE_ACTION");
      String progressAction =
        UCFResourcesManager.getInstance().getString("PROGRESS_DISASSOCIATING");

      String confirmTitle = MessageFormat.format(
              UCFResourcesManager.getInstance().getString("PROGRESS_TITLE_FMT"),
              new String[] {title_action, uiType});

      String confirmationMessage = MessageFormat.format(
              UCFResourcesManager.getInstance().getString("CONFIRM_DISASSOCIATE_MSG"),
              new String[] {confirmAction});

       String progressMessage = MessageFormat.format(
               UCFResourcesManager.getInstance().getString("PROGRESS_DISASSOCIATE_FMT"),
              new String[] {progressAction});

       // Once the user confirms, this returns without any further step in this method.
       if(!isConfirming(helper, confirmTitle, confirmationMessage, true, true, progressMessage)) {
          return;
        }

    }
    catch(IllegalPropertyValueException ex) {
      handleException(ex, helper);
      return;
    }

  }
}
