/*
 * Subclasses the support library's FileProvider unchanged, keeping all of its behavior.
 */
package com.prirenex.videodownload.main.provider;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
