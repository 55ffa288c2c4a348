/*
 * Computes the set of variant strings for a tree node of a given type: platform and version labels
 * read from an enclosing SSSiteScope or template node, plus permission markers for disabling
 * monitors, alerts and reports. getVariants first picks the label lookup by type. It then either
 * asks the user's AuthorizationManager for each disable right through addDisableVariant, or adds
 * all five markers at once through addAuthoriationVariants. The operation argument is not read.
 */
package com.pelletra.core;

import com.pelletra.api.variants.VariantsInterface;
import com.pelletra.config.ConfigManager;
import com.pelletra.security.AuthorizationManager;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.subsystems.sitescope.SSOperation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringSet;

public class SSVariantsHook implements VariantsInterface {
  /**
   * The five marker constants hold the same strings that the private helpers add as literals, so
   * callers can test the returned set against them.
   */
  public static final String DISABLE_MONITOR_VARIANT = "disable_monitor_authorized";

  public static final String DISABLE_ALERT_VARIANT = "disable_alert_authorized";

  public static final String TEMPORARY_DISABLE_ALERT_VARIANT = "disable_alert_temporary_authorized";

  public static final String ANY_DISABLE_ALERT_VARIANT = "some_disable_alert_authorized";

  public static final String DISABLE_REPORT_VARIANT = "disable_report_authorized";

  public SSVariantsHook() {
  }

  public StringSet getVariants(TreeNode node, String type, Operation operation, UserTokenWrapper userTokenWrapper) {
    StringSet variants = new StringSet();
    if ("SSSiteScope".equals(type) || "SSGroup".equals(type) || "PreferenceContainer".equals(type) || SSObjectUtils.isSiteScopeMonitor(type) || SSObjectUtils.isSiteScopeAlert(type) || SSObjectUtils.isSiteScopePreference(type) || SSObjectUtils.isSiteScopeHealth(type) || SSObjectUtils.isSiteScopeTool(type)) {
      // Platform and version come from the nearest SSSiteScope ancestor; with no such ancestor
      // this branch adds no labels, and null or empty property values are skipped.
      TreeNode ssNode = node.findAncestorByType("SSSiteScope");
      String ssPlat;
      String ssVersion;
      if (ssNode != null) {
        ssPlat = ssNode.getProperty("ssPlatform");
        if (ssPlat != null && ssPlat.length() > 0) {
          variants.add(ssPlat);
        }

        ssVersion = ssNode.getProperty("ssVersion");
        if (ssVersion != null && ssVersion.length() > 0) {
          variants.add(ssVersion);
        }
      }
    } else if ("ConfigurationTemplate".equals(type) || "SolutionConfigurationTemplate".equals(type) || "TemplateMonitor".equals(type) || "TemplateGroup".equals(type)) {
      // A ConfigurationTemplate ancestor wins over a SolutionConfigurationTemplate one, and only
      // the platform is taken here, never the version.
      TreeNode templateNode = node.findAncestorByType("ConfigurationTemplate");
      if (templateNode == null) {
        templateNode = node.findAncestorByType("SolutionConfigurationTemplate");
      }

      if (templateNode != null) {
        String ssPlatform = templateNode.getProperty("ssPlatform");
        if (ssPlatform != null && ssPlatform.length() > 0) {
          variants.add(ssPlatform);
        } else {
          // When the template carries no platform, the enclosing SSSiteScope's platform is used
          // instead; with neither, no label is added.
          TreeNode sitescopeNode = node.findAncestorByType("SSSiteScope");
          if (sitescopeNode != null) {
            ssPlatform = sitescopeNode.getProperty("ssPlatform");
            if (ssPlatform != null && ssPlatform.length() > 0) {
              variants.add(ssPlatform);
            }
          }
        }
      }
    }

    // Outside SiteScope, or with no user token, every disable marker is granted without any
    // permission check.
    if (ConfigManager.getInstance().isSiteScope() && userTokenWrapper != null) {
      this.addDisableVariant(node, type, userTokenWrapper, variants);
    } else {
      this.addAuthoriationVariants(variants);
    }

    return variants;
  }

  private void addAuthoriationVariants(StringSet variants) {
    variants.add("disable_monitor_authorized");
    variants.add("disable_alert_authorized");
    variants.add("disable_alert_temporary_authorized");
    variants.add("some_disable_alert_authorized");
    variants.add("disable_report_authorized");
  }

  private void addDisableVariant(TreeNode node, String type, UserTokenWrapper userTokenWrapper, StringSet variants) {
    AuthorizationManager authorizationManager = userTokenWrapper.getAuthorizationManager();
    // A monitor node yields the monitor marker for its own disable right, and the some-alert
    // marker if alerts of type SSAlert may be disabled on it.
    if (SSObjectUtils.isSiteScopeMonitor(type)) {
      if (authorizationManager.isOperationAllowed(node, Operation.OPERATION_DISABLE, type)) {
        variants.add("disable_monitor_authorized");
      }

      if (authorizationManager.isOperationAllowed(node, Operation.OPERATION_DISABLE, "SSAlert".toString())) {
        variants.add("some_disable_alert_authorized");
      }
    }

    if (SSObjectUtils.isSiteScopeAlert(type)) {
      // enabled records whether either disable right was granted; for example, a user holding only
      // the temporary right gets the temporary marker and the some-alert marker but not the
      // permanent one.
      boolean enabled = false;
      if (authorizationManager.isOperationAllowed(node, Operation.OPERATION_DISABLE, type)) {
        enabled = true;
        variants.add("disable_alert_authorized");
      }

      if (authorizationManager.isOperationAllowed(node, SSOperation.SSOPERATION_ALERT_TEMP_DISABLE, type)) {
        enabled = true;
        variants.add("disable_alert_temporary_authorized");
      }

      if (enabled) {
        variants.add("some_disable_alert_authorized");
      }
    }

    if (SSObjectUtils.isSiteScopeReport(type) && authorizationManager.isOperationAllowed(node, Operation.OPERATION_DISABLE, type)) {
      variants.add("disable_report_authorized");
    }

  }
}
