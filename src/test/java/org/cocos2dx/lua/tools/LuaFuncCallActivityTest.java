/*
 * Checks, through ThirdActivity, what the base activity does at creation and what follows the
 * answer to its storage request. Request code 7 starts nothing, while 123 reads the account file
 * and copies the share images. Code 123 does this even when the answer grants nothing.
 */
package org.cocos2dx.lua.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.cocos2dx.lua.thirdsdk.ThirdActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LuaFuncCallActivityTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The package name under external storage, which holds both the account file and the share
     * folder.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "org.cocos2dx.lua");

    @Test
    public void launchStartsBuglyAndRequestsStoragePermission() {
        ThirdActivity activity = Robolectric.buildActivity(ThirdActivity.class).setup().get();

        assertEquals("org.cocos2dx.lua", activity.getPackageName());
        assertEquals("placeholder-bugly-appid", CrashReport.getAppID());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
    }

    @Test
    public void permissionAnswerReadsAccountAndFillsShareFolderWithResultsOrNone() throws Exception {
        ThirdActivity activity = Robolectric.buildActivity(ThirdActivity.class).setup().get();
        // Request code 7 leaves accFileService unset, so that answer was ignored.
        activity.onRequestPermissionsResult(7, STORAGE, new int[]{0});
        assertNull(activity.accFileService);

        // Empty results grant nothing, yet both steps still run: with no account file the field is
        // null, and brand.png is still copied.
        activity.onRequestPermissionsResult(123, new String[0], new int[0]);
        assertNull(activity.sdcardAccount);
        // delete() returns true only because the copy made the file. Removing it also makes the
        // final comparison check a fresh copy.
        assertTrue(new File(folder, "share/brand.png").delete());

        // This write relies on the folder made by the share copy, since Files.write creates no
        // parent folders.
        Files.write(new File(folder, "account").toPath(), "player-1".getBytes("UTF-8"));
        // Cleared so the LoginInfo check sees only logs from this answer.
        ShadowLog.clear();
        activity.onRequestPermissionsResult(123, STORAGE, new int[]{0});
        assertEquals("player-1", activity.sdcardAccount);
        assertFalse(ShadowLog.getLogsForTag("LoginInfo").isEmpty());
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/brand.png")),
                Files.readAllBytes(new File(folder, "share/brand.png").toPath()));
    }
}
