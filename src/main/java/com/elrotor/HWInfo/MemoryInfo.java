/*
 * Reports storage sizes in bytes and total RAM in kilobytes. Each of the four storage methods
 * builds a StatFs over either external storage or the data directory and multiplies a block count
 * by the block size. The code picks the int-returning getters below API level JELLY_BEAN_MR2 and
 * the long ones from that level up. getTotalMemorySize instead reads the first line of
 * /proc/meminfo. The methods share no state and can be called in any order.
 */
package com.elrotor.HWInfo;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MemoryInfo {  
	@SuppressLint("NewApi")
	public long getSDTotleMemSize() {
		int sysVersion = Build.VERSION.SDK_INT;
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize, totalBlocks;
		// Below JELLY_BEAN_MR2 the int getters are widened into the long locals before
		// multiplying, so the product is still computed in long: 4096 × 1,000,000 gives
		// 4,096,000,000 with no int overflow.
		if (sysVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSize();
			totalBlocks = stat.getBlockCount();
		} else {
			blockSize = stat.getBlockSizeLong();
			totalBlocks = stat.getBlockCountLong();
		}
		return totalBlocks * blockSize;
	}
	
	@SuppressLint("NewApi")
	public long getSDAvailableMemSize(){
		int sysVersion = Build.VERSION.SDK_INT;
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize, availableBlocks;
		if (sysVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSize();
			// Available blocks are the blocks usable by ordinary applications, not every free
			// block, so this can be lower than the free space.
			availableBlocks = stat.getAvailableBlocks();
		} else {
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		}
		return availableBlocks * blockSize;
	}
	
	@SuppressLint("NewApi")
	public long getRomTotleMemSize() {
		int sysVersion = Build.VERSION.SDK_INT;
		// Same calculation as the external-storage methods, but measured on the internal data
		// partition.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize, totalBlocks;
		if (sysVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSize();
			totalBlocks = stat.getBlockCount();
		} else {
			blockSize = stat.getBlockSizeLong();
			totalBlocks = stat.getBlockCountLong();
		}
		return totalBlocks * blockSize;
	}
	
	@SuppressLint("NewApi")
	public long getRomAvailableMemSize(){
		int sysVersion = Build.VERSION.SDK_INT;
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize, availableBlocks;
		if (sysVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		} else {
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		}
		return availableBlocks * blockSize;
	}

	@SuppressLint("NewApi")
	public long getTotalMemorySize(){
		// Stays 0 if reading the file throws an IOException.
		long result = 0l;
		try{
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
			String line = reader.readLine();//number of KB 
			// Cutting at "MemTotal:" and splitting on whitespace turns "MemTotal:   3891212 kB"
			// into ["MemTotal:", "3891212", "kB"], so fields[1] is the size in kilobytes, not
			// bytes.
			String[] fields = line.substring(line.indexOf("MemTotal:")).split("\\s+");

			for (String num : fields) {  
				// Each field is logged with the whole line as the log tag.
				Log.i(line, num + "\t");  
			}  
			reader.close();
			result = Integer.parseInt(fields[1]);
		}catch (IOException e){
			e.printStackTrace();
		}
		return result;
	}
}
