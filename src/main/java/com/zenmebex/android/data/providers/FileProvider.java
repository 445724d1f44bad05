/*
 * Wraps the AndroidX FileProvider to hand out content Uris for image files kept in the app's
 * external Pictures directory. New files get a timestamp-based temporary name and are mapped to a
 * content Uri under one fixed authority. An existing file can be moved into that directory and
 * turned into such a Uri, and getImageFileForUri maps a Uri back to its file by the last path
 * segment.
 */
package com.zenmebex.android.data.providers;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileProvider extends androidx.core.content.FileProvider {

    /** Prepare a Uri where an image may be saved */
    public static Uri getUriForImageFile(Context context) throws IOException {
        return getUriForFile( context, getTempFileForImage(context) );
    }

    /**
     * Move temporary File to app pictures directory, so can be used by
     * the local Content Provider.
     *
     * @return Content Uri
     */
    public static Uri moveFileToPictures(Context context, Uri fileToMoveUri) throws IOException {
        String filePath = fileToMoveUri.getPath();
        File srcFile = new File(filePath);
        if(!srcFile.exists()) {
            throw new FileNotFoundException(filePath);
        }
        // The extension is taken from the last '.' in the source path, e.g. /x/photo.png gives
        // .png; a path with no '.' makes substring(-1) throw StringIndexOutOfBoundsException.
        File destFile = createPicturesTempFile(context, filePath.substring(filePath.lastIndexOf('.')));
        // The destination file is created first, which reserves a unique name for the rename
        // target, and its Uri is built before the move.
        Uri destUri = getUriForFile(context, destFile);

        if(!srcFile.renameTo(destFile)) {
            throw new IOException("Could not move file into provider: " + filePath);
        }
        return destUri;
    }

    private static File getTempFileForImage(Context c) throws IOException {
        return createPicturesTempFile(c, ".jpg");
    }

    private static Uri getUriForFile(@NonNull Context context, @NonNull File file) {
        // getUriForFile throws IllegalArgumentException when no FileProvider is registered under
        // this authority or the file lies outside its configured paths.
        return getUriForFile(context, "org.seven24.gd.conferences.fileprovider", file);
    }

    /** Converts a provider uri to a local file */
    public static File getImageFileForUri(Context context, Uri uri) throws FileNotFoundException {
        File tempFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
        if(!tempFile.exists()) {
            throw new FileNotFoundException(tempFile.getAbsolutePath());
        }
        return tempFile;
    }

    private static File createPicturesTempFile(Context c, String extension) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "GD_" + timeStamp + "_";
        return createPicturesTempFile(c, imageFileName, extension);
    }

    private static File createPicturesTempFile(Context c, String imageFileName, String extension) throws IOException {
        File storageDir = c.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile puts random characters between the prefix and the extension and creates
        // the empty file, so two calls within the same second still get distinct names.
        return File.createTempFile(imageFileName, extension, storageDir);
    }
}
