/*
 * Exercises DeviceBridge's clipboard, file, folder, string and image calls on a set-up main
 * activity and checks the results on disk through java.nio and BitmapFactory. Every test file sits
 * under the activity's internal files folder, kept as dir. The folder tests tie the reported paths
 * to the purchase manager's current user id, or to the base folders while no id is known yet.
 */
package com.prirolia.waochi.lib.devicebridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.SpannableString;

import com.prirolia.waochi.waochi5th.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** DeviceBridge's clipboard, file, folder, string and image jobs, called as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeFilesTest {
    /**
     * Compared with the first bytes of an output file to tell which encoder DeviceBridge used.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8};

    private MainActivity activity;
    private File dir;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        dir = activity.getFilesDir();
    }

    private static void write(File f, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private static byte[] head(String path, int n) throws Exception {
        // Reads the whole file and keeps its first n bytes; Arrays.copyOf pads with zeros if the
        // file is shorter.
        return Arrays.copyOf(Files.readAllBytes(new File(path).toPath()), n);
    }

    @Test
    public void clipboardRoundTripAndNonPlainTextClip() {
        DeviceBridge.setClipboardText("おなかめいろ");
        // Idling first lets any main-thread work queued by setClipboardText finish before the text
        // is read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("おなかめいろ", DeviceBridge.getClipboardText());
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newHtmlText("html", "めいろ", "<b>めいろ</b>"));
        // Only plain-text clips are read: an HTML clip gives an empty string even though it
        // carries text, and a styled plain-text clip is reduced to its characters.
        assertEquals("", DeviceBridge.getClipboardText());
        cm.setPrimaryClip(ClipData.newPlainText("styled", new SpannableString("めいろ")));  // copied from another app
        assertEquals("めいろ", DeviceBridge.getClipboardText());
    }

    @Test
    public void fileCopyRenameAndDelete() throws Exception {
        File src = new File(dir, "save.dat");
        write(src, "data1");
        String copy = dir + "/backup/a/save.dat";
        // fileCopy returns 0 and creates the missing parent folders backup/a on the way; rename
        // likewise moves the file into a folder that did not exist.
        assertEquals(0, DeviceBridge.fileCopy(src.getPath(), copy));
        assertEquals("data1", new String(Files.readAllBytes(new File(copy).toPath()), "UTF-8"));

        String moved = dir + "/moved/save.dat";
        assertEquals(0, DeviceBridge.rename(src.getPath(), moved));
        assertFalse(DeviceBridge.isFileExists(src.getPath()));
        assertTrue(DeviceBridge.isFileExists(moved));

        assertTrue(DeviceBridge.deleteDirectoryOrFile(dir + "/backup"));
        assertFalse(DeviceBridge.isFileExists(copy));
        // The first delete removes the whole folder tree, so a second one finds nothing and
        // returns false; copying or renaming the now-missing source returns -1 and leaves the
        // moved file in place.
        assertFalse(DeviceBridge.deleteDirectoryOrFile(dir + "/backup"));
        assertEquals(-1, DeviceBridge.fileCopy(src.getPath(), copy));
        assertEquals(-1, DeviceBridge.rename(src.getPath(), moved));
        assertTrue(DeviceBridge.isFileExists(moved));
    }

    @Test
    public void perUserFoldersCarryStoreUserId() {
        String uid = activity.getPurchaseManager().getCurrentUserId();
        assertNotNull(uid);
        // Internal paths add the user id to the files and cache folders, with Documents,
        // Preferences, Caches and tmp below them; asking for these paths also creates the folders.
        String files = dir.getPath() + "/" + uid;
        String cache = activity.getCacheDir().getPath() + "/" + uid;
        assertEquals(files, DeviceBridge.getFilesDir());
        assertEquals(files + "/Documents", DeviceBridge.getDocumentDirectoryPath());
        assertEquals(files + "/Preferences", DeviceBridge.getPreferencePanesDirectoryPath());
        assertEquals(cache + "/Caches", DeviceBridge.getCachesDirectoryPath());
        assertEquals(cache + "/tmp", DeviceBridge.getTemporaryDirectoryPath());
        assertTrue(new File(files + "/Documents").isDirectory());
        assertTrue(new File(cache + "/tmp").isDirectory());
        String external = DeviceBridge.getExternalFilesDir();
        assertEquals(activity.getExternalFilesDir(null).getPath() + "/" + uid, external);
        // The external folder path is also saved under externalDir in the Cocos2dxPrefsFile
        // preferences.
        assertEquals(external, activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                .getString("externalDir", null));
    }

    @Test
    public void foldersWithoutUserIdUseBaseFolder() {
        // Created but not resumed: the store has not been asked for the user yet.
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class).create().get();
        // Without a user id the plain base folders come back, and Caches is still added to the
        // cache folder.
        assertEquals(fresh.getFilesDir().getPath(), DeviceBridge.getFilesDir());
        assertEquals(fresh.getCacheDir().getPath() + "/Caches", DeviceBridge.getCachesDirectoryPath());
    }

    @Test
    public void regexAndMultibyteStrings() {
        assertTrue(DeviceBridge.regexCheck("[a-z]+[0-9]*", "waochi5"));
        // The pattern [0-9]+ rejecting 12a shows that the whole string must match, not just part
        // of it.
        assertFalse(DeviceBridge.regexCheck("[0-9]+", "12a"));
        // Lengths and offsets count characters, not bytes: six kana give 6, and start 3 with
        // length 3 picks the last three.
        assertEquals(6, DeviceBridge.mbStrLen("おなかめいろ"));
        assertEquals("めいろ", DeviceBridge.mbSubStr("おなかめいろ", 3, 3));
    }

    @Test
    public void imageResizeFitsIntoTargetInSourceFormat() throws Exception {
        File png = new File(dir, "photo.png");
        FileOutputStream out = new FileOutputStream(png);
        // A 400 by 200 source comes out exactly 100 by 100, so both sides are set to the target.
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        String resized = dir + "/thumb.png";
        assertTrue(DeviceBridge.imageResize(png.getPath(), resized, 100, 100));
        Bitmap result = BitmapFactory.decodeFile(resized);
        assertEquals(100, result.getWidth());
        assertEquals(100, result.getHeight());
        assertArrayEquals(PNG, head(resized, 4));

        File jpg = new File(dir, "photo.jpg");
        // The rename changes only the file name, so the JPEG output shows that the format is
        // chosen from the source's name.
        assertTrue(png.renameTo(jpg));
        assertTrue(DeviceBridge.imageResize(jpg.getPath(), resized, 100, 100));
        assertArrayEquals(JPEG, head(resized, 2));
        // A folder given as the output path makes the resize return false.
        assertFalse(DeviceBridge.imageResize(jpg.getPath(), dir.getPath(), 100, 100));
    }

    @Test
    public void writeDataToPngNeedsFourBytesPerPixel() throws Exception {
        String path = dir + "/shot.png";
        // A 2 by 2 image needs 16 bytes, four per pixel; given only 4 bytes the call returns false
        // and leaves no file behind.
        assertTrue(DeviceBridge.writeDataToPng(2, 2, new byte[16], 16, path));
        assertArrayEquals(PNG, head(path, 4));
        assertEquals(2, BitmapFactory.decodeFile(path).getWidth());
        String shortPath = dir + "/short.png";
        assertFalse(DeviceBridge.writeDataToPng(2, 2, new byte[4], 4, shortPath));
        assertFalse(new File(shortPath).exists());
    }
}
