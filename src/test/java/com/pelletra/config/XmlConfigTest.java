/*
 * Tests XmlConfig.load through Cfg, a minimal subclass with version 2 and root name cfg, using
 * files in a temporary folder made fresh for each test. A missing file, or one with another root
 * element, is rewritten as a new cfg document. A version 1 file goes through convert and is saved.
 * A current file loads, and its element text can be read.
 */
package com.pelletra.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Loading and saving a configuration kept in an xml file (XmlConfig on XmlBase). */
public class XmlConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Cfg's convert records the version it is given and accepts only "1", so converted stays null
	 * unless load calls it.
	 */
	static class Cfg extends XmlConfig {
		String converted;
		Cfg(String path) { super(path); }
		protected String getVersion() { return "2"; }
		protected String getName() { return "cfg"; }
		protected boolean convert(String version) {
			converted = version;
			return "1".equals(version);
		}
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void missingOrForeignFileIsWrittenFresh() throws Exception {
		File f = new File(tmp.getRoot(), "cfg.xml");
		assertTrue(new Cfg(f.getPath()).load());
		// endsWith accepts whatever the save writes before the root element; the fresh document
		// holds only the version.
		assertTrue(read(f).endsWith("<cfg><version>2</version></cfg>"));

		Files.write(f.toPath(), "<other><version>2</version></other>".getBytes(StandardCharsets.UTF_8));
		assertTrue(new Cfg(f.getPath()).load());
		assertTrue(read(f).endsWith("<cfg><version>2</version></cfg>"));
	}

	@Test
	public void olderVersionIsConvertedAndKept() throws Exception {
		File f = new File(tmp.getRoot(), "cfg.xml");
		String old = "<cfg><version>1</version><item>a</item></cfg>";
		Files.write(f.toPath(), old.getBytes(StandardCharsets.UTF_8));

		Cfg cfg = new Cfg(f.getPath());
		assertTrue(cfg.load());
		assertEquals("1", cfg.converted);
		// the converted document is saved as read; this convert changes nothing in it
		assertTrue(read(f).endsWith(old));
	}

	@Test
	public void currentFileIsLoadedWithItsSettings() throws Exception {
		File f = new File(tmp.getRoot(), "cfg.xml");
		Files.write(f.toPath(), "<cfg><version>2</version><item>a</item></cfg>".getBytes(StandardCharsets.UTF_8));

		Cfg cfg = new Cfg(f.getPath());
		assertTrue(cfg.load());
		// getNodeText reads the text of the item child under the loaded root, here "a".
		assertEquals("a", cfg.getNodeText(cfg.getRootElement(), "item"));
	}
}
