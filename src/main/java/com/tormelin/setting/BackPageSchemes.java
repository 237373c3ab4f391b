/*
 * Loads and stores the reader's page-background schemes, each a ColorScheme. Schemes are filled
 * from two places: numbered asset folders (ASSET_DIR + index + "/cfg.ini"), or a "scheme.ini" file
 * in a storage folder named after the scheme. Each config is read in a fixed line order, often by
 * fixed prefix lengths. Per-scheme background colors are kept in the PREFS_NAME preferences, keyed
 * by scheme name. PREFS_INIT_KEY set to 1 marks that the asset colors were written, so
 * importAssetSchemes copies them only once. currentBackPageColor reads those stored colors back
 * for image schemes.
 */
package com.tormelin.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.IoUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.view.ColorPickerView;
import com.tormelin.util.AppHelper;
import com.tormelin.util.NumberParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

/** 阅读背景颜色or资源 */
public class BackPageSchemes
{
    private BackPageSchemes()
    {

    }

    /**
     * Number of numbered asset folders, 1 to 13, that importAssetSchemes and loadAllSchemes walk.
     */
    private static final int SCHEME_COUNT = 13;

    /**
     * Asset folder prefix; the folder index and a file name are appended to it, e.g.
     * "TextBackImage/3/cfg.ini".
     */
    public static final String ASSET_DIR = "TextBackImage" + "/";

    /** 颜色 */
    public static final int TYPE_COLOR = 0;

    /** 资源 */
    public static final int TYPE_IMAGE = 1;

    /**
     * One preferences file holds both the init flag and one int color per scheme name.
     */
    public static final String PREFS_NAME = "back_page_color";

    /**
     * Value 1 under this key means the asset colors have already been imported.
     */
    public static final String PREFS_INIT_KEY = "back_page_color_init";

    /**
     * Fallback color used when a config color is "null" or cannot be parsed, and the stored
     * default in normal mode.
     */
    public static final int COLOR_NONE = 0xa0fbfbe3;

    /**
     * Default stored color looked up for image schemes when ReadSettings is not in normal mode.
     */
    public static final int COLOR_DEFAULT_ALT = 0xb5222222;

    /**
     * Delegates to NumberParser with COLOR_NONE as the fallback, so bad text yields COLOR_NONE
     * rather than an exception.
     */
    public static int parseColor(String value)
    {
        return NumberParser.parseInt(value, COLOR_NONE);
    }

    /**
     * Returns null when nEnd is before nStart; otherwise one scheme per index in the range.
     */
    public static ColorScheme[] createSchemeRange(int nStart, int nEnd)
    {
        int count = nEnd - nStart + 1;
        if (count <= 0)
            return null;
        ColorScheme[] schemes = new ColorScheme[count];
        ColorScheme scheme = null;
        // Asset indices are shifted by one from nStart: nStart=0, nEnd=2 gives count 3 and reads
        // folders 1, 2 and 3.
        for (int i = 0, index = nStart + 1; i < count; i++, index++)
        {
            schemes[i] = scheme = new ColorScheme();
            // needCloseStream is true, so the reader is closed inside and its return value is not
            // needed here; the call also stores each scheme's color in preferences.
            readSchemeConfig(scheme, index, true);
        }
        // Flags the import as done, because readSchemeConfig has just saved every color in the
        // range.
        markInitialized();
        return schemes;
    }

    /**
     * commit writes synchronously, so the flag is on disk before the next read of PREFS_INIT_KEY.
     */
    public static void markInitialized()
    {
        ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(PREFS_INIT_KEY, 0x1).commit();
    }

    /** 当前背景颜色 */
    public static int currentBackPageColor()
    {
        // Only the low 24 bits of this value are used, and only for non-image schemes.
        int rgb = ReadSettings.getInstance().getBackColor();

        String schemeName = ReadSettings.getInstance().getSchemeName();

        // 方案名为空时按默认方案读取, 颜色仍按原方案名查找
        ColorScheme scheme = loadSchemeByName(AppHelper.isEmpty(schemeName)
                ? AppHelper.getDefaultSchemeName() : schemeName);
        int color;
        // Image schemes take their tint from preferences; a null scheme (missing folder) or any
        // other type falls to the ReadSettings color.
        if (scheme != null && scheme.getType() == BackPageSchemes.TYPE_IMAGE)
        {
            int defValue = ReadSettings.getInstance().isNormalMode() ? COLOR_NONE
                    : COLOR_DEFAULT_ALT;
            // Looked up by the schemeName as stored, not the default name used to load the scheme,
            // so an empty name finds the entry under the empty key or the default.
            color = ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(
                    schemeName, defValue);
            // Either default means no color was saved for this scheme; this only logs and keeps
            // the value.
            if (color == COLOR_NONE || color == COLOR_DEFAULT_ALT)
            {
                Logger.debug("%%  *** topic: default back page color by '" + schemeName + "'!!! ***");
            }
        }
        else
        { // color
            // Forces alpha to 0xa0 and keeps the RGB: rgb 0xff123456 becomes 0xa0123456.
            color = 0xa0000000 | (rgb & 0x00ffffff);
        }
        Logger.debug("%%  *** schemeName: " + color);
        return color;
    }

    /**
     * Expects at least three comma-split parts; fewer throws ArrayIndexOutOfBoundsException, which
     * the callers catch.
     */
    private static int parseRgb(String[] color)
    {
        String r = color[0];
        String g = color[1];
        String b = color[2];
        // Each part is a 0..1 fraction scaled by 256 and capped at 255: "0.5" gives 128 and "1.0"
        // gives 256, capped to 255. Only the upper end is capped.
        return Color.rgb(Math.min(255, (int) (Float.parseFloat(r) * 256)),
                Math.min(255, (int) (Float.parseFloat(g) * 256)),
                Math.min(255, (int) (Float.parseFloat(b) * 256)));
    }

    /** 迁移assets中的配置到SharedPreferences中 */
    public static void importAssetSchemes() {
        // Any stored flag other than 1, including a missing key, runs the import.
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if(sp.getInt(PREFS_INIT_KEY, -1594098717) != 1) {
            SharedPreferences.Editor editor = sp.edit();
            for (int i = 1; i <= SCHEME_COUNT; i++)
            {
                BufferedReader reader = null;
                try
                {
                    String filename = BackPageSchemes.ASSET_DIR + i + "/"
                            + "cfg.ini";
                    InputStream in = ApplicationInit.appContext.getAssets().open(filename);
                    reader = new BufferedReader(new InputStreamReader(in));

                    String line = reader.readLine();

                    // A null line here (short file) throws in substring and skips this folder
                    // only.
                    line = reader.readLine();
                    String schemeName = line.substring(line.indexOf("=") + 1);

                    line = reader.readLine();

                    line = reader.readLine();
                    String value = line.substring(line.indexOf("=") + 1);
                    int color = "null".equals(value) ? COLOR_NONE : parseColor(value);
                    editor.putInt(schemeName, color);
                }
                catch (Exception e)
                {
                    // A failing folder is logged and the loop moves on, so the other folders are
                    // still imported.
                    Logger.debug(e);
                }
                finally{
                    IoUtils.closeQuietly(reader);
                }
            }
            // The flag is set even if some folders failed, so those are not retried on later
            // calls.
            editor.putInt(PREFS_INIT_KEY, 0x1);
            editor.commit();
        }
    }

    /** 从assets根据索引读取ColorScheme定义 */
    public static ColorScheme loadSchemeFromAssets(int index)
    {
        // The scheme is returned even when reading fails, holding only the fields set before the
        // failure.
        ColorScheme scheme = new ColorScheme();
        // With needCloseStream false the reader comes back open, positioned after the fourth text
        // color line; null means the asset could not be opened.
        BufferedReader reader = readSchemeConfig(scheme, index, false);
        if (reader != null)
        {
            try
            {
                // The line after the fourth text color; the first 14 characters are a prefix, the
                // length of "fontStyleName=".
                String name = reader.readLine();
                if (name != null)
                {
                    // A shorter line throws here; the empty catch leaves the font style name
                    // unset.
                    scheme.setFontStyleName(name.substring(14));
                }
            }
            catch (Exception e)
            {
            }
            finally
            {
                // The caller owns the reader from readSchemeConfig and must close it here.
                IoUtils.closeQuietly(reader);
            }
        }
        return scheme;
    }

    /** 根据目录读取ColorScheme定义 */
    public static ColorScheme loadSchemeFromFile(File dir)
    {
        // Stays null when the folder is null or missing, which currentBackPageColor treats as a
        // non-image scheme.
        ColorScheme scheme = null;
        // Path is set before parsing, so even a scheme whose file fails to parse knows its folder.
        if (dir != null && dir.exists())
        {
            scheme = new ColorScheme();
            String path = dir.getAbsolutePath();
            scheme.setPath(path);
            String filename = path + "/scheme.ini";
            RandomAccessFile randomAccessFile = null;
            try
            {
                // scheme.ini is read line by line in a fixed order; any missing or malformed line
                // throws and ends parsing at that point.
                randomAccessFile = new RandomAccessFile(new File(filename), "r");
                String line = randomAccessFile.readLine();
                // Each value is taken after a fixed-length prefix, so a line whose prefix differs
                // in length gives a wrong value or throws.
                line = line.substring(15);
                int type = Integer.parseInt(line);
                scheme.setType(type);
                if (scheme.getType() == TYPE_IMAGE)
                {
                    line = randomAccessFile.readLine();
                    line = line.substring(20);
                    scheme.setImagePath(line);
                }
                else
                {
                    line = randomAccessFile.readLine();
                    line = line.substring(16);
                    int color = Integer.parseInt(line);
                    scheme.setBackgroundColor(color);
                }
                // The name comes from the folder name, not from the file contents.
                scheme.setName(dir.getName());

                // Then top color, gradient orientation, cursor, time, cursor count, three
                // pressed-state strings ("null" stored as null) and last-modified time.
                line = randomAccessFile.readLine();
                line = line.substring(10);
                scheme.setBackgroundTopColor(Integer.parseInt(line));
                line = randomAccessFile.readLine();
                line = line.substring(9);
                scheme.setGradientOrientation(Integer.parseInt(line));

                line = randomAccessFile.readLine();
                line = line.substring(11);
                scheme.setMainTextCursor(Integer.parseInt(line));
                line = randomAccessFile.readLine();
                line = line.substring(9);
                scheme.setTime(Integer.parseInt(line));

                line = randomAccessFile.readLine();
                line = line.substring(9);
                scheme.setCursorCount(Integer.parseInt(line));

                line = randomAccessFile.readLine();
                line = line.substring(9);
                if (!line.equals("null"))
                    scheme.setPressedIcon(line);
                else
                    scheme.setPressedIcon(null);
                line = randomAccessFile.readLine();
                line = line.substring(14);
                if (!line.equals("null"))
                    scheme.setPressedBitmap(line);
                else
                    scheme.setPressedBitmap(null);
                line = randomAccessFile.readLine();
                line = line.substring(11);
                if (!line.equals("null"))
                    scheme.setPressedImage(line);
                else
                    scheme.setPressedImage(null);
                line = randomAccessFile.readLine();
                line = line.substring(11);
                scheme.setLastModified(Long.parseLong(line));

                // fontStyleName is optional; when present it is consumed and the next line is
                // read, otherwise this same line is parsed as the font start X.
                line = randomAccessFile.readLine();
                if (!TextUtils.isEmpty(line) && line.contains("fontStyleName="))
                {
                    try
                    {

                        line = line.substring(14);
                        scheme.setFontStyleName(line);
                    }
                    catch (Exception e)
                    {
                    }
                    line = randomAccessFile.readLine();
                }
                // Empty or "null" coordinates fall back to ColorPickerView.DEFAULT_VALUE, which
                // must parse as a float below.
                String fontStartPointX = !TextUtils.isEmpty(line)
                        && !"null".equalsIgnoreCase(line) ? line.substring(7)
                        : ColorPickerView.DEFAULT_VALUE;
                line = randomAccessFile.readLine();
                String fontStartPointY = !TextUtils.isEmpty(line)
                        && !"null".equalsIgnoreCase(line) ? line.substring(7)
                        : ColorPickerView.DEFAULT_VALUE;

                line = randomAccessFile.readLine();
                String fontEndPointX = !TextUtils.isEmpty(line)
                        && !"null".equalsIgnoreCase(line) ? line.substring(13)
                        : ColorPickerView.DEFAULT_VALUE;
                line = randomAccessFile.readLine();
                String fontEndPointY = !TextUtils.isEmpty(line)
                        && !"null".equalsIgnoreCase(line) ? line.substring(13)
                        : ColorPickerView.DEFAULT_VALUE;

                // A non-numeric coordinate throws here, so font points, gradient offset and text
                // colors are all left unset.
                PointF startPoint = new PointF(
                        Float.parseFloat(fontStartPointX),
                        Float.parseFloat(fontStartPointY));
                PointF endPoint = new PointF(Float.parseFloat(fontEndPointX),
                        Float.parseFloat(fontEndPointY));
                scheme.setFontPoints(new PointF[] { startPoint, endPoint });

                line = randomAccessFile.readLine();
                // The X and Y offsets use different prefix lengths, 12 and 18.
                String gradientOffsetX = !TextUtils.isEmpty(line)
                        && !"null".equalsIgnoreCase(line) ? line.substring(12)
                        : ColorPickerView.DEFAULT_VALUE;
                line = randomAccessFile.readLine();
                String gradientOffsetY = !TextUtils.isEmpty(line)
                        && !"null".equalsIgnoreCase(line) ? line.substring(18)
                        : ColorPickerView.DEFAULT_VALUE;

                scheme.setGradientOffset(new float[] { Float.parseFloat(gradientOffsetX),
                        Float.parseFloat(gradientOffsetY) });

                // The four text colors are stored as signed ints after "=", unlike the float RGB
                // triples in the asset cfg.ini.
                line = randomAccessFile.readLine();
                int rgb = Integer.parseInt(line.substring(line.indexOf("=") + 1));
                scheme.setMainTextColor(rgb);
                line = randomAccessFile.readLine();
                rgb = Integer.parseInt(line.substring(line.indexOf("=") + 1));
                scheme.setSecondTextColor(rgb);
                line = randomAccessFile.readLine();
                rgb = Integer.parseInt(line.substring(line.indexOf("=") + 1));
                scheme.setThirdTextColor(rgb);
                line = randomAccessFile.readLine();
                rgb = Integer.parseInt(line.substring(line.indexOf("=") + 1));
                scheme.setFourthTextColor(rgb);
            }
            catch (Exception e)
            {
                // 格式不符时保留已读取的值
            }
            finally
            {
                // Closing is done separately so a close failure is only logged and the partly or
                // fully filled scheme is still returned.
                try
                {
                    if (randomAccessFile != null)
                    {
                        randomAccessFile.close();
                    }
                }
                catch (Exception e)
                {
                    Logger.log(e);
                }
            }
        }
        return scheme;
    }

    /** 根据schemeName读取ColorScheme */
    public static ColorScheme loadSchemeByName(String schemeName)
    {
        // A scheme's folder is "/SettingScheme/" plus its name, resolved by StoragePaths.
        File dir = new File(
                StoragePaths.getPath("/SettingScheme/" + schemeName));
        return loadSchemeFromFile(dir);
    }

    public int getSchemeCount()
    {
        return SCHEME_COUNT;
    }

    /** 读取assets中所有配置 */
    public static ColorScheme[] loadAllSchemes()
    {
        // Asset folders 1..13 go to slots 0..12; each slot holds a scheme even if its asset failed
        // to read.
        ColorScheme[] schemes = new ColorScheme[SCHEME_COUNT];
        for (int i = 1; i < SCHEME_COUNT + 1; i++)
        {
            schemes[i - 1] = loadSchemeFromAssets(i);
        }
        // loadSchemeFromAssets goes through readSchemeConfig, which has saved every color, so the
        // import flag is set here too.
        markInitialized();
        return schemes;
    }

    /** 保存方案对应的背景颜色 */
    public static void saveColor(String schemeName, int color)
    {
        // Overwrites any color already stored for this name; commit is synchronous.
        Logger.log("%%  >>> schemeName: " + schemeName + ", color: " + color);
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(schemeName, color).commit();
    }

    /** 从assets中读取指定背景项配置 */
    private static BufferedReader readSchemeConfig(ColorScheme scheme,
            int index, boolean needCloseStream)
    {
        // Null scheme returns null before any asset is opened.
        if (scheme == null)
            return null;
        // image.jpg is not opened here; its asset path is only stored on image schemes.
        String filename = BackPageSchemes.ASSET_DIR + index + "/" + "cfg.ini";
        String imageName = BackPageSchemes.ASSET_DIR + index + "/" + "image.jpg";
        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try
        {
            in = ApplicationInit.appContext.getAssets().open(filename);

            isr = new InputStreamReader(in);
            reader = new BufferedReader(isr);

            String line;

            line = reader.readLine();

            line = reader.readLine();
            String schemeName = line.substring(line.indexOf("=") + 1);
            scheme.setName(schemeName);

            line = reader.readLine();
            String resource = line.substring(6);
            // A scheme with no image gets type 2, not TYPE_COLOR or TYPE_IMAGE, so
            // currentBackPageColor treats it as a color scheme.
            if ("null".equals(resource))
            {
                scheme.setType(2);
            }
            else
            {
                scheme.setType(BackPageSchemes.TYPE_IMAGE);
                scheme.setImagePath(imageName);
            }
            line = reader.readLine();
            String value = line.substring(line.indexOf("=") + 1);
            int color = "null".equals(value) ? COLOR_NONE : parseColor(value);
            // Side effect: every read, even from loadSchemeFromAssets, writes this scheme's color
            // into preferences, replacing a color saved earlier with saveColor.
            saveColor(schemeName, color);

            // Top and bottom backgrounds are float RGB triples like "0.5,0.5,0.5"; the second one
            // becomes the background color.
            line = reader.readLine();
            line = line.substring(line.indexOf("=") + 1);
            String[] rgb0 = line.split(",");
            int backgroundTopColor = parseRgb(rgb0);
            scheme.setBackgroundTopColor(backgroundTopColor);

            line = reader.readLine();
            line = line.substring(line.indexOf("=") + 1);
            String[] rgb1 = line.split(",");
            int backgroundBottomColor = parseRgb(rgb1);
            scheme.setBackgroundColor(backgroundBottomColor);

            line = reader.readLine();
            line = line.substring(line.indexOf("=") + 1);
            int linearGradientOrientation = Integer.parseInt(line);
            scheme.setGradientOrientation(linearGradientOrientation);

            line = reader.readLine();
            line = line.substring(line.indexOf("=") + 1);
            int mainTextCursor = Integer.parseInt(line);
            scheme.setMainTextCursor(mainTextCursor);

            line = reader.readLine();
            line = line.substring(line.indexOf("=") + 1);
            int time = Integer.parseInt(line);
            scheme.setTime(time);

            line = reader.readLine();
            line = line.substring(line.indexOf("=") + 1);
            int cursorCount = Integer.parseInt(line);
            scheme.setCursorCount(cursorCount);

            line = reader.readLine();
            // Pressed-state values use fixed prefixes of 9, 14 and 11 characters; the literal
            // "null" is stored as null.
            line = line.substring(9);
            if (!line.equals("null"))
                scheme.setPressedIcon(line);
            else
                scheme.setPressedIcon(null);

            line = reader.readLine();
            line = line.substring(14);
            if (!line.equals("null"))
                scheme.setPressedBitmap(line);
            else
                scheme.setPressedBitmap(null);

            line = reader.readLine();
            line = line.substring(11);
            if (!line.equals("null"))
                scheme.setPressedImage(line);
            else
                scheme.setPressedImage(null);

            // After the last-modified time come four float RGB triples for the text colors.
            line = reader.readLine();
            line = line.substring(11);
            scheme.setLastModified(Long.parseLong(line));

            line = reader.readLine();
            line = line.substring(line.indexOf("=") + 1);
            String[] textRgb0 = line.split(",");
            int mainTextColor = parseRgb(textRgb0);
            scheme.setMainTextColor(mainTextColor);

            line = reader.readLine();
            line = line.substring(line.indexOf("=") + 1);
            String[] textRgb1 = line.split(",");
            int secondTextColor = parseRgb(textRgb1);
            scheme.setSecondTextColor(secondTextColor);

            line = reader.readLine();
            line = line.substring(line.indexOf("=") + 1);
            String[] textRgb2 = line.split(",");
            int thirdTextColor = parseRgb(textRgb2);
            scheme.setThirdTextColor(thirdTextColor);

            line = reader.readLine();
            line = line.substring(line.indexOf("=") + 1);
            String[] textRgb3 = line.split(",");
            int fourthTextColor = parseRgb(textRgb3);
            scheme.setFourthTextColor(fourthTextColor);
        }
        catch (Exception e)
        {
            // Failures are only logged, so the scheme keeps the fields set so far, and the color
            // may not have been saved.
            Logger.debug(e);
        }
        finally
        {
            // When false, all three streams stay open for the caller to read on and close.
            if (needCloseStream)
            {
                IoUtils.closeQuietly(reader);
                IoUtils.closeQuietly(isr);
                IoUtils.closeQuietly(in);
            }
        }
        // The reader is returned in both modes; with needCloseStream true it is already closed and
        // must not be read.
        return reader;
    }
}
