/*
 * Deploys WSDD descriptor files into an in-process Axis server. The constructor builds the server
 * from the default server engine configuration and points an admin client at its AdminService
 * through a local transport, so deploy hands each file straight to that server. main deletes
 * server-config.wsdd from the working directory before deploying, and again if anything fails.
 */
package com.pelletra.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.AdminClient;
import org.apache.axis.configuration.EngineConfigurationFactoryDefault;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.local.LocalTransport;

public class AxisHelper {
  AxisServer server;
  AdminClient client;

  public AxisHelper() throws Exception {
    EngineConfiguration config =
      EngineConfigurationFactoryDefault.newFactory(null).
      getServerEngineConfig();
    server = new AxisServer(config);

    LocalTransport transport = new LocalTransport(server);
    transport.setRemoteService("AdminService");
    client = new AdminClient(true);
    client.getCall().setTransport(transport);
  }

  public void deploy(File deployFile) throws Exception {
    InputStream input = new FileInputStream(deployFile);
    client.process(input);
  }

  public static void main(String args[]) throws Exception {

    if (args.length == 0) {
      throw new Exception("No deploy.wsdd file provided");
    }

    File serverConfigFile = new File("server-config.wsdd");
    try {
      // remove existing server config file from working dir
      serverConfigFile.delete();

      AxisHelper helper = new AxisHelper();

      // Files are deployed in argument order; the first failure ends the loop, so later files are
      // skipped.
      for (int i = 0; i < args.length; i++) {
        File deployFile = new File(args[i]);
        System.out.println("Deploying: " + deployFile.getAbsolutePath());
        helper.deploy(deployFile);
      }

    } catch (Exception e) {
      // cleanup server config file on failure
      serverConfigFile.delete();
      // Rethrows after cleanup so the caller still sees the original failure.
      throw e;
    }
  }
}
