/*
 * Reads the device's total RAM from the first line of /proc/meminfo, converts it from kilobytes to
 * megabytes, and caches a positive result in a static field for later calls.
 */
package com.renvozo.makeupcore.util;

import com.renvozo.library.util.Debug.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceMemory {
	private static final String TAG = "Debug_" + DeviceMemory.class.getSimpleName();
	private static int cachedTotalMemoryMb;
	public static int getTotalMemoryMb()
	{
		final int cacheMb = cachedTotalMemoryMb;
		// Only a positive value is cached, so after a failed read (result 0) the next call tries
		// the file again.
		if(cacheMb > 0)
		{
			return cacheMb;
		}
		BufferedReader reader = null;
		String line = null;//读取到的内容
		int totalKb = 0;
		try
		{
			reader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
			final String memTotal = reader.readLine();
			if(memTotal != null)
			{
				line = memTotal;
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(reader != null)
			{
				try
				{
					reader.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		if(line != null)
		{
			// Takes the text between the colon and the first 'k'; for example, "MemTotal: 3800000
			// kB" gives 3800000 KB, which becomes 3710 MB.
			totalKb = Integer.parseInt(line.substring(line.indexOf(':') + 1, line.indexOf('k')).trim());
			Debug.debug(TAG, ">>>total memory=" + totalKb + "KB");
		}

		cachedTotalMemoryMb = totalKb / 1024;
		return cachedTotalMemoryMb;
	}
}
