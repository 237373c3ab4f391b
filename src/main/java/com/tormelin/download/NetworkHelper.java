package com.tormelin.download;

public class NetworkHelper {
}
