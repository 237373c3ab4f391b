/*
 * Writes a scheme's fields as key=value lines into its own folder, replacing any earlier
 * scheme.ini, and applies a scheme by name after searching saved schemes and then the full list
 * from loadAllSchemes. Both methods are static and share no state.
 */
package com.tormelin.skin.scheme;

import android.graphics.PointF;

import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.setting.BackPageSchemes;
import com.tormelin.setting.ColorScheme;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Saves colour schemes under the SettingScheme folder (one folder per scheme with a scheme.ini
 * that {@link BackPageSchemes#loadSchemeFromFile} reads back line by line) and makes a scheme
 * the reader's one by name.
 */
public class SchemeApplier {

	/** Makes the named scheme (saved or built-in) the reader's scheme; false when none has that name. */
	public static boolean apply(String schemeName, boolean notify) {
		// A null or empty name can match nothing, so it is refused early.
		if (schemeName == null || schemeName.length() == 0) {
			return false;
		}
		ColorScheme scheme = BackPageSchemes.loadSchemeByName(schemeName);
		// A result without a name counts as not found; resetting to null lets the fallback loop
		// start empty.
		if (scheme == null || scheme.getName() == null) {
			scheme = null;
			// The first entry with an exactly equal, case-sensitive name wins; null entries are
			// skipped.
			for (ColorScheme builtIn : BackPageSchemes.loadAllSchemes()) {
				if (builtIn != null && schemeName.equals(builtIn.getName())) {
					scheme = builtIn;
					break;
				}
			}
		}
		if (scheme == null) {
			return false;
		}
		ColorScheme.apply(scheme);
		return true;
	}

	/** Writes the scheme to SettingScheme/&lt;name&gt;/scheme.ini. */
	public static void install(ColorScheme scheme) throws IOException {
		// Nothing is written without a name, because the name is the folder it goes in.
		if (scheme == null || scheme.getName() == null) {
			return;
		}
		File dir = new File(StoragePaths.getPath("/SettingScheme/" + scheme.getName()));
		// An existing folder is reused; a failed mkdirs becomes an IOException instead of a later
		// write error.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		PointF[] points = scheme.getFontPoints();
		float[] offset = scheme.getGradientOffset();
		StringBuilder sb = new StringBuilder();
		sb.append("schemeBackType=").append(scheme.getType()).append('\n');
		// Image schemes store the image path and other types the background colour; only one of
		// the two keys appears.
		if (scheme.getType() == BackPageSchemes.TYPE_IMAGE) {
			sb.append("schemeBackImagePath=").append(scheme.getImagePath()).append('\n');
		} else {
			sb.append("schemeBackColor=").append(scheme.getBackgroundColor()).append('\n');
		}
		sb.append("topColors=").append(scheme.getBackgroundTopColor()).append('\n');
		sb.append("gradient=").append(scheme.getGradientOrientation()).append('\n');
		sb.append("textCursor=").append(scheme.getMainTextCursor()).append('\n');
		sb.append("timeTick=").append(scheme.getTime()).append('\n');
		sb.append("cursorNo=").append(scheme.getCursorCount()).append('\n');
		sb.append("iconPath=").append(scheme.getPressedIcon()).append('\n');
		sb.append("pressedBitmap=").append(scheme.getPressedBitmap()).append('\n');
		sb.append("pressImage=").append(scheme.getPressedImage()).append('\n');
		sb.append("lastModify=").append(scheme.getLastModified()).append('\n');
		// The font style line is left out when there is no name.
		if (scheme.getFontStyleName() != null) {
			sb.append("fontStyleName=").append(scheme.getFontStyleName()).append('\n');
		}
		// Missing points or offset are written as 0.0, so all six gradient keys always appear;
		// when present, each array is read at indexes 0 and 1.
		sb.append("startX=").append(points != null ? points[0].x : 0f).append('\n');
		sb.append("startY=").append(points != null ? points[0].y : 0f).append('\n');
		sb.append("endPointXVal=").append(points != null ? points[1].x : 0f).append('\n');
		sb.append("endPointYVal=").append(points != null ? points[1].y : 0f).append('\n');
		sb.append("gradOffsetX=").append(offset != null ? offset[0] : 0f).append('\n');
		sb.append("gradientOffsetYVa=").append(offset != null ? offset[1] : 0f).append('\n');
		sb.append("mainTextColor=").append(scheme.getMainTextColor()).append('\n');
		sb.append("secondTextColor=").append(scheme.getSecondTextColor()).append('\n');
		sb.append("thirdTextColor=").append(scheme.getThirdTextColor()).append('\n');
		sb.append("fourthTextColor=").append(scheme.getFourthTextColor()).append('\n');
		// Text is written as UTF-8, and the finally closes the stream even if write throws,
		// letting the exception reach the caller.
		Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, "scheme.ini")), "UTF-8");
		try {
			out.write(sb.toString());
		} finally {
			out.close();
		}
	}
}
