package com.tormelin.download;

public class DownloadCenter {
}
