package com.tormelin.browser.filebrowser;

public class FileBrowserManager {
}
