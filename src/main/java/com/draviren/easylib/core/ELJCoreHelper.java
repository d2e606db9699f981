package com.draviren.easylib.core;

import android.content.Context;
import android.util.Log;

import com.draviren.easylib.modules.UtilHelper;
import com.draviren.easylib.network.ELJNetworkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers shared by the modules and the downloader. Paths end in "/", so callers append
 * relative names directly.
 */
public class ELJCoreHelper {
	private static Context context() {
		Context ctx = UtilHelper.getApplicationContext();
		return ctx != null ? ctx : ELJNetworkHelper.getContext();
	}

	/**
	 * The app's files folder; it holds the temp/ and cache/fb/ folders, made here when missing.
	 */
	public static String getInternalWriteablePath() {
		String path = context().getFilesDir().getAbsolutePath() + "/";
		new File(path + "temp/").mkdirs();
		new File(path + "cache/fb/").mkdirs();
		return path;
	}

	public static boolean doFileExist(String path) {
		return new File(path).isFile();
	}

	/**
	 * Copies the bundled asset to "assets/" under the writeable path, making its folders. An
	 * existing copy is kept unless overwrite is set. Returns false when the asset can't be read.
	 */
	public static boolean moveAssetsFileToExternalAssets(String assetRelPath, boolean overwrite) {
		if ("".equals(assetRelPath)) {
			return false;
		}
		File target = new File(getInternalWriteablePath() + "assets/" + assetRelPath);
		if (target.isFile() && !overwrite) {
			return true;
		}
		try (InputStream in = context().getAssets().open(assetRelPath)) {
			target.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(target)) {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			}
			return true;
		} catch (Exception e) {
			Log.e("ELJCoreHelper", "moveAssetsFileToExternalAssets failed for " + assetRelPath + ": " + e);
			return false;
		}
	}
}
