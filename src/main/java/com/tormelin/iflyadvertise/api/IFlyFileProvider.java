/*
 * Subclasses the AndroidX FileProvider without changes, so all behaviour comes from FileProvider.
 */
package com.tormelin.iflyadvertise.api;

import androidx.core.content.FileProvider;

public class IFlyFileProvider extends FileProvider {
}
