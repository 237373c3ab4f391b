package com.tormelin.download;

public class DownloadRequest {
}
