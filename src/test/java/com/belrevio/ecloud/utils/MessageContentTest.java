/*
 * Checks two helpers on their own: EmoticonRegexp.findEmoticon turns [/name] face codes into img
 * tags, and each OpenFiles getter builds a view intent for a file with its fixed MIME type.
 */
package com.belrevio.ecloud.utils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** How message text and received files are shown: faces become images, files open by their type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageContentTest {

    @Test
    public void facesBecomeImagesAndOtherTextStays() {
        // The name between "[/" and "]" becomes the src, and the text around it is kept.
        assertEquals("<img src=\"微笑\">好的<img src=\"ok\">",
                EmoticonRegexp.findEmoticon("[/微笑]好的[/ok]"));
        // Brackets that are no face, and a name broken by markup the adapter escaped, stay text.
        assertEquals("[微笑] [/] [/a&nbsp;b] [/x", EmoticonRegexp.findEmoticon("[微笑] [/] [/a&nbsp;b] [/x"));
        // Null comes back as null.
        assertEquals(null, EmoticonRegexp.findEmoticon(null));
    }

    @Test
    public void eachFileKindOpensWithItsType() {
        // A path with no extension, so the type comes from the getter, not from the file name.
        File file = new File("/sdcard/CTX/u/attachmen/report");
        Intent[] intents = { OpenFiles.getHtmlFileIntent(file), OpenFiles.getApkFileIntent(file),
                OpenFiles.getAudioFileIntent(file), OpenFiles.getVideoFileIntent(file), OpenFiles.getTextFileIntent(file),
                OpenFiles.getPdfFileIntent(file), OpenFiles.getWordFileIntent(file), OpenFiles.getExcelFileIntent(file),
                OpenFiles.getPPTFileIntent(file) };
        String[] types = { "text/html", "application/vnd.android.package-archive", "audio/*", "video/*", "text/plain",
                "application/pdf", "application/msword", "application/vnd.ms-excel", "application/vnd.ms-powerpoint" };
        // intents and types are parallel arrays, matched by index.
        for (int i = 0; i < types.length; i++) {
            assertEquals(Intent.ACTION_VIEW, intents[i].getAction());
            assertEquals(Uri.fromFile(file), intents[i].getData());
            assertEquals(types[i], intents[i].getType());
        }
    }
}
