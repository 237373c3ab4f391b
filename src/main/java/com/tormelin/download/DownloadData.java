package com.tormelin.download;

public class DownloadData {
}
