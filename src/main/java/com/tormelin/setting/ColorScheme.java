/*
 * Holds one colour scheme's values as plain fields with getters and setters, and apply() copies
 * its name, main text colour and background into ReadSettings. Several getters are aliases:
 * getColor and getBackgroundColor return the same field, as do getTextColor and getMainTextColor,
 * and getCreateTime returns lastModified. The setters do no checks, and apply writes whatever the
 * fields hold.
 */
package com.tormelin.setting;

import android.graphics.PointF;

/**
 * One reading colour scheme: a plain colour or an image background with its text colours, as
 * read by {@link BackPageSchemes} from assets/TextBackImage/N/cfg.ini or a saved scheme.ini.
 */
public class ColorScheme {

	/** The type of an image scheme, as {@link BackPageSchemes} sets it. */
	private static final int TYPE_IMAGE = 1;

	private String name;
	private String path;
	/**
	 * Compared with TYPE_IMAGE in apply; any other value is handled as a plain colour scheme.
	 */
	private int type;
	private String imagePath;
	private int backgroundColor;
	private int backgroundTopColor;
	private int gradientOrientation;
	private int mainTextCursor;
	private int time;
	private int cursorCount;
	private String pressedIcon;
	private String pressedBitmap;
	private String pressedImage;
	private long lastModified;
	private String fontStyleName;
	private PointF[] fontPoints;
	private float[] gradientOffset;
	private int mainTextColor;
	private int secondTextColor;
	private int thirdTextColor;
	private int fourthTextColor;

	/**
	 * Makes the scheme the current one of the current (day or night) mode: its name, text
	 * colour and background (the image for an image scheme, else the colour).
	 */
	public static void apply(ColorScheme scheme) {
		// A null scheme changes nothing, not even the changed flag.
		if (scheme == null) {
			return;
		}
		// ReadSettings keys each of these values by the current day or night mode, so a scheme
		// applied while night mode is on replaces only the night name, text colour and background.
		ReadSettings settings = ReadSettings.getInstance();
		settings.setSchemeName(scheme.getName());
		settings.setTextColor(scheme.getTextColor());
		// The colour is stored for image schemes too, so getBackgroundDrawable still has a colour
		// to fall back on when the image cannot be opened.
		settings.setBackgroundColor(scheme.getColor());
		// Mode 1 needs both the image type and a path; an image scheme with a null path gets mode
		// 2, and any earlier image path stays in the store but is not used while the mode is 2.
		if (scheme.getType() == TYPE_IMAGE && scheme.getImagePath() != null) {
			settings.setBackgroundImagePath(scheme.getImagePath());
			settings.setBackgroundMode(1);
		} else {
			settings.setBackgroundMode(2);
		}
		// Raises the in-memory schemeChanged flag, which isThemeChanged reports until
		// setSchemeChanged(false) clears it.
		settings.setSchemeChanged(true);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/** The background colour (the bottom colour of a gradient). */
	public int getColor() {
		// Same field as getBackgroundColor; apply stores this one as the current mode's background
		// colour.
		return backgroundColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getBackgroundTopColor() {
		return backgroundTopColor;
	}

	public void setBackgroundTopColor(int backgroundTopColor) {
		this.backgroundTopColor = backgroundTopColor;
	}

	public int getGradientOrientation() {
		return gradientOrientation;
	}

	public void setGradientOrientation(int gradientOrientation) {
		this.gradientOrientation = gradientOrientation;
	}

	public int getMainTextCursor() {
		return mainTextCursor;
	}

	public void setMainTextCursor(int mainTextCursor) {
		this.mainTextCursor = mainTextCursor;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getCursorCount() {
		return cursorCount;
	}

	public void setCursorCount(int cursorCount) {
		this.cursorCount = cursorCount;
	}

	public String getPressedIcon() {
		return pressedIcon;
	}

	public void setPressedIcon(String pressedIcon) {
		this.pressedIcon = pressedIcon;
	}

	public String getPressedBitmap() {
		return pressedBitmap;
	}

	public void setPressedBitmap(String pressedBitmap) {
		this.pressedBitmap = pressedBitmap;
	}

	public String getPressedImage() {
		return pressedImage;
	}

	public void setPressedImage(String pressedImage) {
		this.pressedImage = pressedImage;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * Returns lastModified; no separate creation time is kept.
	 */
	public long getCreateTime() {
		return lastModified;
	}

	public String getFontStyleName() {
		return fontStyleName;
	}

	public void setFontStyleName(String fontStyleName) {
		this.fontStyleName = fontStyleName;
	}

	public PointF[] getFontPoints() {
		return fontPoints;
	}

	public void setFontPoints(PointF[] fontPoints) {
		this.fontPoints = fontPoints;
	}

	public float[] getGradientOffset() {
		return gradientOffset;
	}

	public void setGradientOffset(float[] gradientOffset) {
		this.gradientOffset = gradientOffset;
	}

	/** The main text colour. */
	public int getTextColor() {
		// Same field as getMainTextColor; apply stores it as the text colour of the current mode.
		return mainTextColor;
	}

	public int getMainTextColor() {
		return mainTextColor;
	}

	public void setMainTextColor(int mainTextColor) {
		this.mainTextColor = mainTextColor;
	}

	public int getSecondTextColor() {
		return secondTextColor;
	}

	public void setSecondTextColor(int secondTextColor) {
		this.secondTextColor = secondTextColor;
	}

	public int getThirdTextColor() {
		return thirdTextColor;
	}

	public void setThirdTextColor(int thirdTextColor) {
		this.thirdTextColor = thirdTextColor;
	}

	public int getFourthTextColor() {
		return fourthTextColor;
	}

	public void setFourthTextColor(int fourthTextColor) {
		this.fourthTextColor = fourthTextColor;
	}
}
