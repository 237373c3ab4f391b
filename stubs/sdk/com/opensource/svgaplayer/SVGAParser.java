// Stand-in for SVGAPlayer's parser (not served): this build has no SVGA decoder, so every decode reads and closes the stream and answers onError on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
	public interface ParseCompletion {
		void onComplete(SVGAVideoEntity videoItem);

		void onError();
	}

	public interface PlayCallback {
		void onPlay(java.util.List<java.io.File> files);
	}

	public SVGAParser(Context context) {
	}

	public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback,
			boolean closeInputStream, PlayCallback playCallback, String alias) {
		decodeFromInputStream(inputStream, cacheKey, callback);
	}

	public void decodeFromInputStream(InputStream inputStream, String cacheKey, final ParseCompletion callback) {
		try {
			inputStream.close();
		} catch (IOException ignored) {
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onError();
			}
		});
	}
}
