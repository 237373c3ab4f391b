package com.tormelin.download.url;

public class UrlMapper {
}
