package com.tormelin.download.url;

public class UrlResolverFactory {
}
