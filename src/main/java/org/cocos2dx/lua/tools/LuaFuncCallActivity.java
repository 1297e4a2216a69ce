/*
 * Creation makes one storage permission request, and its answer comes back to the subclass. The
 * two helpers read the account file into a field that subclasses can see, and copy bundled images
 * to a share folder. Neither helper checks whether the permission was granted.
 */
package org.cocos2dx.lua.tools;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.account.AccountFileService;

/**
 * Starts Bugly and asks for the storage permission; the subclass answers request code 123.
 */
public class LuaFuncCallActivity extends Cocos2dxActivity {
    private static final String TAG = "LuaFuncCallActivity";
    private static final int REQUEST_PERMISSION_CODE = 123;
    /**
     * Left null here, but readSdcardAccount dereferences it, so a subclass must set it before
     * calling that.
     */
    protected AccountFileService accFileService;
    /** What readSdcardAccount read, null where there is no account file. */
    protected String sdcardAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReport.initCrashReport(getApplicationContext());
        // This only asks for the permission. The answer arrives later through
        // onRequestPermissionsResult with code 123, and nothing here touches storage.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
    }

    protected void readSdcardAccount() {
        sdcardAccount = accFileService.read();
        Log.i(TAG, sdcardAccount == null ? "no sdcard account" : "sdcard account read");
    }

    /** Copies each named image from the assets into the share folder on external storage. */
    protected void initShareFolder(String[] imgs) {
        File folder = new File(Environment.getExternalStorageDirectory(), getPackageName() + "/share");
        // isDirectory is checked first so an existing folder is kept. When mkdirs fails, nothing
        // is copied.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.e(TAG, "cannot make " + folder);
            return;
        }
        // Each image fails on its own: an unreadable asset, or a name whose subfolder does not
        // exist, is logged and the loop goes on. REPLACE_EXISTING overwrites an earlier copy.
        for (String img : imgs) {
            try (InputStream in = getAssets().open(img)) {
                Files.copy(in, new File(folder, img).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                Log.e(TAG, "cannot copy " + img, e);
            }
        }
    }
}
