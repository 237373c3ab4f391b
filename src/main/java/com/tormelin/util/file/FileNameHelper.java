package com.tormelin.util.file;

/**
 * Makes a name usable as a file or folder name: the characters file systems refuse become "_".
 */
public class FileNameHelper {

    public static String toSafeName(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "_").trim();
    }
}
