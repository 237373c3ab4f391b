package com.tormelin.browser.compressfile;

public class CompressedFile {
}
