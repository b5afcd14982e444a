/*
 * Extends the support FileProvider unchanged, giving it a distinct class name.
 */
package com.mivorio.dev518376.app501468;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider
{
}
