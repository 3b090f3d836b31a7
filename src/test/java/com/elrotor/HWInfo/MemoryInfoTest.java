/*
 * Checks MemoryInfo against two sources: Robolectric's fake file-system stats for the SD card and
 * data partition, and the host's /proc/meminfo for total memory. Storage sizes are expected in
 * bytes, and total memory as the bare number on meminfo's first line.
 */
package com.elrotor.HWInfo;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MemoryInfoTest
{
	@Test
	public void storageSizesInBytes()
	{
		// The arguments are block count, free blocks and available blocks. The test expects 400000
		// rather than 500000, so available space must come from the available count.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 400000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 3000, 2000, 1000);
		MemoryInfo info = new MemoryInfo();
		assertEquals(1000000L * ShadowStatFs.BLOCK_SIZE, info.getSDTotleMemSize());
		assertEquals(400000L * ShadowStatFs.BLOCK_SIZE, info.getSDAvailableMemSize());
		assertEquals(3000L * ShadowStatFs.BLOCK_SIZE, info.getRomTotleMemSize());
		assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, info.getRomAvailableMemSize());
	}

	@Test
	public void totalMemoryInKilobytes() throws Exception
	{
		String first = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
		// This reads the host's real file, so the test runs only where /proc/meminfo exists. All
		// non-digits are stripped, so "MemTotal: 16318412 kB" becomes 16318412.
		assertEquals(Long.parseLong(first.replaceAll("\\D", "")), new MemoryInfo().getTotalMemorySize());
	}
}
