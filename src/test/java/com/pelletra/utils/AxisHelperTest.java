/*
 * Runs AxisHelper in a child JVM inside a new temporary folder holding one deployment descriptor,
 * then checks that the server-config.wsdd left there holds the deployed service and the
 * AdminService.
 */
package com.pelletra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The build step runs AxisHelper in a folder with deployment descriptors; the in-process admin
 * client deploys them and Axis writes the folder's server-config.wsdd.
 */
public class AxisHelperTest {

	@Test
	public void deployingADescriptorWritesTheServerConfigurationInTheWorkingFolder() throws Exception {
		File folder = Files.createTempDirectory("axis").toFile();
		File deploy = new File(folder, "deploy.wsdd");
		Files.write(deploy.toPath(), ("<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\""
				+ " xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\">"
				+ "<service name=\"SiteScopeApi\" provider=\"java:RPC\">"
				+ "<parameter name=\"className\" value=\"COM.welnera.Api.APISiteScope\"/>"
				+ "<parameter name=\"allowedMethods\" value=\"*\"/></service></deployment>").getBytes("UTF-8"));

		// The child uses this JVM's java binary and class path, and its working folder is the temp
		// folder, where the relative deploy.wsdd and the written config both resolve.
		Process run = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), AxisHelper.class.getName(), "deploy.wsdd")
				.directory(folder).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe, and that
		// output becomes the failure message.
		String output = new String(run.getInputStream().readAllBytes(), "UTF-8");
		assertEquals(output, 0, run.waitFor());

		String config = new String(Files.readAllBytes(new File(folder, "server-config.wsdd").toPath()), "UTF-8");
		assertTrue(config, config.contains("<service name=\"SiteScopeApi\" provider=\"java:RPC\">"));
		assertTrue(config, config.contains("<service name=\"AdminService\""));
	}
}
