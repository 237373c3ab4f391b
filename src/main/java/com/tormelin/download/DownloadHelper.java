package com.tormelin.download;

public class DownloadHelper {
}
