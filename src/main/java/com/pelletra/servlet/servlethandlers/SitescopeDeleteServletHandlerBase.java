/*
 * Adds a confirmation step before SiteScope nodes are deleted: doBeforeAction decides whether the
 * attach or the detach wording applies, and showSisConfirmation formats the message and asks
 * FreshwaterHttpServlet.isConfirming. Attach wording is used when the node was never attached or
 * was attached before delete; otherwise, including when those checks throw, detach wording is
 * used.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.TruncatedText;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.DeleteObject;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.DeleteServletHandlerBase;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.Command;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.text.MessageFormat;

public class SitescopeDeleteServletHandlerBase extends DeleteServletHandlerBase {
   static Class cachedClass;
   private static Log logger = LogFactory.getEasyLog(cachedClass == null ? (cachedClass = loadClass("com.pelletra.servlet.servlethandlers.SitescopeDeleteServletHandlerBase")) : cachedClass);

   /**
    * Returns what showSisConfirmation returns; the attach flag is true when either utility check
    * returns true, and false when both return false or one throws.
    */
   public boolean doBeforeAction(ServletHelper helper) throws Exception {
      try {
         if (SiteScopeHandlerUtilities.isNeverBeenAttached(helper, DeleteObject.COMMAND_STRING)) {
            return this.showSisConfirmation(helper, true);
         }

         boolean isAttached = SiteScopeHandlerUtilities.isAttachedBeforeDelte(helper, DeleteObject.COMMAND_STRING);
         if (isAttached) {
            return this.showSisConfirmation(helper, true);
         }
      } catch (Exception e) {
         StringBuffer msg = new StringBuffer(DeleteObject.COMMAND_STRING);
         msg.append(": ");
         msg.append("SSSiteScope");
         msg.append(": ");
         msg.append(e.getMessage());
         // A failed check is logged and control falls through to the detach confirmation.
         logger.error((new StringBuffer()).append("in command ").append(DeleteObject.COMMAND_STRING).append(" cannot check if attached ").append(e.getMessage()).toString());
      }

      return this.showSisConfirmation(helper, false);
   }

   private boolean showSisConfirmation(ServletHelper helper, boolean attach) throws Exception {
      GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
      String[] selectedIds = Command.getCommandNodeIds(helper);
      String confirmationMessage = "";
      String progressMessage = "";
      // A single selection names the node, with its type looked up as a resource key and its name
      // truncated with limits 40 and 15; any other count uses the multiple-item formats with the
      // count, so three ids give "3".
      if (selectedIds.length == 1) {
         TreeNode item = gapi.getObject(selectedIds[0], false, (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper"));
         String displayType = resourcesManager.getString(item.getType());
         String displayName = TruncatedText.truncateText(item.getName(), 40, 15);
         if (attach) {
            confirmationMessage = MessageFormat.format(UCFResourcesManager.getInstance().getString("CONFIRM_DELETE_SIS_PROFILE_ATTACH"), new String[]{confirmAction, displayType, displayName});
         } else {
            confirmationMessage = MessageFormat.format(UCFResourcesManager.getInstance().getString("CONFIRM_DELETE_SIS_PROFILE_DETACH"), new String[]{confirmAction, displayType, displayName});
         }

         progressMessage = MessageFormat.format(UCFResourcesManager.getInstance().getString("PROGRESS_SINGLE_FMT"), new String[]{progressAction, displayType, displayName});
      } else {
         confirmationMessage = MessageFormat.format(UCFResourcesManager.getInstance().getString("CONFIRM_MULTIPLE_FMT"), new String[]{confirmAction, Integer.toString(selectedIds.length)});
         progressMessage = MessageFormat.format(UCFResourcesManager.getInstance().getString("PROGRESS_MULTIPLE_FMT"), new String[]{progressAction, Integer.toString(selectedIds.length)});
      }

      // Returns the negation of isConfirming, so the delete goes ahead only when that call returns
      // false.
      return !FreshwaterHttpServlet.isConfirming(helper, title_action, confirmationMessage, true, true, progressMessage);
   }

   // Resolves a class by name for the cached class literal
   static Class loadClass(String className) {
      try {
         try {
            return Class.forName(className);
         } catch (ClassNotFoundException notFound) {
            throw (new NoClassDefFoundError()).initCause(notFound);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
