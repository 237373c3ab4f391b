package com.tormelin.tts.baidu;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the Baidu speech models live, and copying them out of the app's assets.
 */
public class BaiduAssetUtil {

	/** The app's folder for the speech model files. */
	public static String getModelDir(Context context) {
		File dir = new File(context.getFilesDir(), "baiduTTS");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** Copies an asset to a file; an existing file is kept unless overwrite is set. */
	public static void copyAsset(AssetManager assets, String assetName, String target, boolean overwrite) throws IOException {
		File out = new File(target);
		if (out.exists() && !overwrite) {
			return;
		}
		out.getParentFile().mkdirs();
		InputStream in = assets.open(assetName);
		OutputStream os = new FileOutputStream(out);
		try {
			byte[] buf = new byte[16384];
			int n;
			while ((n = in.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
		} finally {
			os.close();
			in.close();
		}
	}
}
