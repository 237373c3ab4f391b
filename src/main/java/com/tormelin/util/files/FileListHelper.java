package com.tormelin.util.files;

public class FileListHelper {
}
