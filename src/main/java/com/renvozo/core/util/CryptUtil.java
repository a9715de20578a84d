/*
 * Provides a thin Java front for native decryption routines in the mttypes library. Each public
 * method checks its arguments and then delegates to the matching native method; when the input is
 * missing it returns null without calling into native code. The three sources are a byte array, a
 * file path and an asset path read through an AssetManager, and each can be decrypted to bytes or
 * to a String. MtePlistParser uses the two String variants with isNeedMalloc false.
 */
package com.renvozo.core.util;

import android.content.res.AssetManager;

import com.renvozo.core.types.NDebug;

public class CryptUtil {

	static {
		// Runs once, when the class is first initialised; if the library cannot be loaded,
		// System.loadLibrary throws and no method of this class can be used.
		System.loadLibrary( "mttypes" );
	}

	public static byte[] deCryptBytes2Bytes( byte[] byteBuffer, boolean isNeedMalloc ) {
		byte[] rtnBytes = null;

		// Null and zero-length buffers return null without reaching native code.
		if ( byteBuffer != null && byteBuffer.length > 0 ) {
			rtnBytes = nativeDeCryptBytes2Bytes( byteBuffer, isNeedMalloc );
		}

		return rtnBytes;
	}

	public static String deCryptBytes2String( byte[] byteBuffer, boolean isNeedMalloc ) {
		String strContent = null;

		if ( byteBuffer != null && byteBuffer.length > 0 ) {
			strContent = nativeDeCryptBytes2String( byteBuffer, isNeedMalloc );
		}

		return strContent;
	}

	public static byte[] deCryptFile2Bytes( String filePath, boolean isNeedMalloc ) {
		byte[] rtnBytes = null;
		if ( filePath != null ) {
			rtnBytes = nativeDeCryptFile2Bytes( filePath, isNeedMalloc );

		}

		return rtnBytes;
	}

	public static byte[] deCryptFile2BytesAssets( String filePath, boolean isNeedMalloc, AssetManager assetManager ) {
		byte[] rtnBytes = null;

		// The asset variants need both the path and the AssetManager; otherwise they log both
		// values and return null.
		if ( filePath != null && assetManager != null ) {
			rtnBytes = nativeDeCryptFile2BytesFromAssets( filePath, isNeedMalloc, assetManager );

		} else {
			NDebug.e( "lier", "ERROR:file = " + filePath + "; assetManager = " + assetManager );
		}

		return rtnBytes;
	}

	public static String deCryptFile2String( String file, boolean isNeedMalloc ) {
		String strContent = null;
		if ( file != null ) {
			strContent = nativeDeCryptFile2String( file, isNeedMalloc );

		}

		return strContent;
	}

	public static String deCryptFile2StringFromAssets( String file, boolean isNeedMalloc,
			AssetManager assetManager ) {
		String strContent = null;

		if ( file != null && assetManager != null ) {
			strContent = nativeDeCryptFile2StringFromAssets( file, isNeedMalloc, assetManager );

		} else {
			NDebug.e( "lier", "ERROR:file = " + file + "; assetManager = " + assetManager );
		}

		return strContent;
	}

	private static native byte[] nativeDeCryptBytes2Bytes( byte[] byteBuffer, boolean isNeedMalloc );

	private static native String nativeDeCryptBytes2String( byte[] byteBuffer, boolean isNeedMalloc );

	private static native byte[] nativeDeCryptFile2Bytes( String file, boolean isNeedMalloc );

	private static native byte[] nativeDeCryptFile2BytesFromAssets( String filePath, boolean isNeedMalloc,
			AssetManager assetManager );

	private static native String nativeDeCryptFile2String( String file, boolean isNeedMalloc );

	private static native String nativeDeCryptFile2StringFromAssets( String file, boolean isNeedMalloc,
			AssetManager assetManager );
}
