// Replacement for LoginInfo of the maker's own tools library, which is not served: it keeps the
// activity's package name, version name and Android id for logins.
package cxx.mobi.tools;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

public class LoginInfo {
    private static final String TAG = "LoginInfo";
    private static String packageName;
    private static String versionName;
    private static String androidId;

    public static void init(Activity activity) {
        packageName = activity.getPackageName();
        try {
            versionName = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package info for " + packageName, e);
        }
        androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i(TAG, "init packageName=" + packageName + " versionName=" + versionName + " androidId=" + androidId);
    }
}
