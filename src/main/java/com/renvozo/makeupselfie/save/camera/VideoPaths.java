/*
 * Builds paths for recorded videos and makes sure their folders exist before returning them. Each
 * new video path joins the NewFace folder on external storage with a name stamped with the current
 * time in milliseconds.
 */
package com.renvozo.makeupselfie.save.camera;

import android.os.Environment;

import com.renvozo.library.util.file.FileUtils;
import com.renvozo.makeupcore.config.PathConstants;

public class VideoPaths {
	private static final String videoDir = PathConstants.baseDir+"/Video";

	public static String newVideoPath(){
		// The name is unique only per millisecond, so two calls in the same millisecond return the
		// same path.
		return getNewFaceDir() + "/newface_video_" + new java.util.Date().getTime() + ".mp4";
	}
	
	public static String newNoSoundVideoPath(){
		return getNewFaceDir() + "/newface_video_no_sound_" + new java.util.Date().getTime() + ".mp4";
	}
	
	public static String getNewFaceDir(){
		// The directory is created on every call, so callers can write the returned file path
		// without checking the folder first.
		StringBuilder dir = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/NewFace/");
		FileUtils.createDir(dir.toString());

		return dir.toString();
	}
	
	public static String getVideoDir(){
		// videoDir is fixed once from PathConstants.baseDir when the class loads, so later changes
		// to baseDir are not seen here.
		FileUtils.createDir(videoDir);

		return videoDir;
	}
	
	private static String getDcimVideoDir(){
		StringBuilder strbuilder = new StringBuilder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString());  
		strbuilder.append(java.io.File.separator).append("Video");
		
		return strbuilder.toString();
	}
	
	private static String getCameraDir(){
		return Environment.getExternalStorageDirectory().getPath()+ java.io.File.separator+"相机";
	}
}
