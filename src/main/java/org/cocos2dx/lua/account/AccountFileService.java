package org.cocos2dx.lua.account;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The account file on external storage. */
public class AccountFileService {
    private static final String TAG = "AccountFileService";
    private final File file;

    public AccountFileService(Activity activity) {
        file = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/account");
    }

    /** The file's text, or null where there is no file or it cannot be read. */
    public String read() {
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + file, e);
            return null;
        }
    }
}
