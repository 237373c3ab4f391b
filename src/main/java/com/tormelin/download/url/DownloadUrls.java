package com.tormelin.download.url;

public class DownloadUrls {
}
