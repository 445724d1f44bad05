/*
 * Tests FileProvider's static helpers. Moving a cached file into pictures returns a URI under the
 * fileprovider authority whose file holds the same contents, and a second move of the same source
 * fails. Each call for a new image URI gives a different URI, and once that URI's file is deleted
 * it no longer resolves to a file.
 */
package com.zenmebex.android.data.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {

    @Test
    public void picturesMoveInAndComeBackByUri() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "photo.png");
        // Writes one known line so the contents can be compared after the move.
        Files.write(photo.toPath(), List.of("pixels"));

        Uri moved = FileProvider.moveFileToPictures(context, Uri.fromFile(photo));
        assertEquals("org.seven24.gd.conferences.fileprovider", moved.getAuthority());
        assertEquals(List.of("pixels"), Files.readAllLines(FileProvider.getImageFileForUri(context, moved).toPath()));
        // The source is gone after the first move, so moving it again throws
        // FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> FileProvider.moveFileToPictures(context, Uri.fromFile(photo)));

        Uri image = FileProvider.getUriForImageFile(context);
        // Two calls in a row must give different URIs, so images don't share a file.
        assertNotEquals(image, FileProvider.getUriForImageFile(context));
        FileProvider.getImageFileForUri(context, image).delete();
        // Once the file is deleted, resolving the URI throws. The earlier successful lookup
        // therefore shows the file existed.
        assertThrows(FileNotFoundException.class, () -> FileProvider.getImageFileForUri(context, image));
    }
}
