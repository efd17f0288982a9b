/*
 * Empty subclass of AndroidX FileProvider; all behaviour is inherited unchanged.
 */
package com.brivarix.convert.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
