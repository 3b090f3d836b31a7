/*
 * Uses the host's bsdiff tool to make a patch between two small files. It then checks that
 * Update.PackApk returns 0 and rebuilds the new file byte for byte from the old file and the
 * patch. It also checks that PackApk returns nonzero when the patch file does not exist.
 */
package com.tencent.diffupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void patchRebuildsTheNewApk() throws Exception
	{
		File oldApk = folder.newFile("old.apk");
		File newApk = folder.newFile("new.apk");
		File patch = new File(folder.getRoot(), "update.patch");
		File rebuilt = new File(folder.getRoot(), "rebuilt.apk");
		Files.write(oldApk.toPath(), "classes v1, resources, the same long tail of bytes".getBytes());
		Files.write(newApk.toPath(), "classes v2 and more, resources, the same long tail of bytes".getBytes());
		// This needs bsdiff on the PATH; ProcessBuilder.start throws an IOException if it cannot
		// be found.
		Process bsdiff = new ProcessBuilder("bsdiff", oldApk.getPath(), newApk.getPath(), patch.getPath()).start();
		assertEquals(0, bsdiff.waitFor());

		assertEquals(0, Update.PackApk(oldApk.getPath(), rebuilt.getPath(), patch.getPath()));
		assertArrayEquals(Files.readAllBytes(newApk.toPath()), Files.readAllBytes(rebuilt.toPath()));

		File missing = new File(folder.getRoot(), "missing.patch");
		assertNotEquals(0, Update.PackApk(oldApk.getPath(), rebuilt.getPath(), missing.getPath()));
	}
}
