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
		int sysVersion = Integer.valueOf(Build.VERSION.SDK_INT);
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize, totalBlocks;
		// The long-returning StatFs getters exist only from API 18; older devices get the int
		// versions.
		if (sysVersion < 18) {
			blockSize = stat.getBlockSize();
			totalBlocks = stat.getBlockCount();
		} else {
			blockSize = stat.getBlockSizeLong();
			totalBlocks = stat.getBlockCountLong();
		}
		// Multiplied as long, e.g. 4096-byte blocks × 1,000,000 blocks = 4,096,000,000 bytes,
		// above the int range.
		return totalBlocks * blockSize;
	}
	
	@SuppressLint("NewApi")
	public long getSDAvailableMemSize(){
		int sysVersion = Integer.valueOf(Build.VERSION.SDK_INT);
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize, availableBlocks;
		if (sysVersion < 18) {
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		} else {
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		}
		return availableBlocks * blockSize;
	}
	
	@SuppressLint("NewApi")
	public long getRomTotleMemSize() {
		int sysVersion = Integer.valueOf(Build.VERSION.SDK_INT);
		// Measures the internal data partition rather than external storage.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize, totalBlocks;
		if (sysVersion < 18) {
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
		int sysVersion = Integer.valueOf(Build.VERSION.SDK_INT);
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize, availableBlocks;
		if (sysVersion < 18) {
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
		long result = 0l;
		try{
			String str1 = "/proc/meminfo";
			String str2;
			FileReader fr = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			// Only the first line is read, expected as "MemTotal: <n> kB".
			str2 = localBufferedReader.readLine();//number of KB 
			// Splitting "MemTotal: 3891648 kB" on whitespace gives ["MemTotal:", "3891648", "kB"],
			// so index 1 holds the count.
			String[] arrayOfString = str2.substring(str2.indexOf("MemTotal:")).split("\\s+");

			for (String num : arrayOfString) {  
				Log.i(str2, num + "\t");  
			}  
			localBufferedReader.close();
			// The result is in kilobytes, unlike the byte counts the other methods return.
			result = Integer.valueOf(arrayOfString[1]).intValue();
		}catch (IOException e){
			e.printStackTrace();
		}
		// Stays 0 when /proc/meminfo cannot be read.
		return result;
	}
}
