/*
 * Passes one file's absolute path and MIME type to the platform media scanner, which works
 * asynchronously; the null callback means the caller is never told when the scan ends.
 */
package com.cydanex.arshow;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * 通知系统媒体扫描器扫描一个文件，使其出现在相册中
 */
public class MediaScanner {
    private final Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    public void scanFile(File file, String mimeType) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, null);
    }
}
