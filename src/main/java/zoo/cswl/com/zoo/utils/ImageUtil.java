/*
 * Two image helpers: one resolves a content Uri to a file path through the media DATA column, the
 * other encodes an image file as a one-line base64 JPEG string.
 */
package zoo.cswl.com.zoo.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
    /**
     * content:// 图片地址转文件路径；查不到时返回 null
     */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver resolver) {
        String[] columns = {MediaStore.MediaColumns.DATA};
        Cursor cursor = resolver.query(uri, columns, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(columns[0])) : null;
        } finally {
            // finally closes the cursor on every exit, including when moveToFirst or getString
            // throws.
            cursor.close();
        }
    }

    /**
     * 图片文件转 base64 字符串(JPEG)；读不出图片时返回空字符串
     */
    public static String bitmapToString(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Re-encodes at JPEG quality 80 whatever the source format, so a PNG loses transparency;
        // NO_WRAP below keeps the output free of line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
