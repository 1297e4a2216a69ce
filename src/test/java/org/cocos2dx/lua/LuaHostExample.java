/*
 * Drives the app's launcher activity the way the game's Lua side would. It starts that activity,
 * grants the storage request made at creation, then replays a file of tab-separated calls against
 * the activity's public static methods. It stops early once a call kills the process, and
 * otherwise tears the activity down at the end.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** The start, playing the game's Lua side: see the README. */
@RunWith(RobolectricTestRunner.class)
public class LuaHostExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry, so the run follows whichever
        // activity the app starts with.
        Class<? extends Activity> game = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(game, launch).setup();

        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // PERMISSION_GRANTED is 0: the player grants each permission asked for.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // Limit -1 keeps trailing empty fields: thirdLogin, tab, tab, 11 gives three words,
            // which match thirdLogin(String, int) with the args "" and 11.
            String[] words = line.split("\t", -1);
            for (Method method : game.getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                // A method is picked by name and argument count alone. Every overload that fits is
                // called, and a line that fits none does nothing.
                if (method.getName().equals(words[0]) && types.length == words.length - 1) {
                    Object[] args = new Object[types.length];
                    for (int i = 0; i < args.length; i++) {
                        // int parameters are parsed, so a non-number there throws
                        // NumberFormatException, while every other parameter gets the raw string.
                        args[i] = types[i] == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
                    }
                    System.out.println("Lua calls " + line.replace('\t', ' '));
                    // With a null receiver only static methods can be called, and a matched
                    // instance method would throw here.
                    method.invoke(null, args);
                }
            }
            // Checked after every line. Returning here skips the lifecycle teardown below.
            if (ShadowProcess.wasKilled(Process.myPid())) {
                System.out.println("thirdExitGame killed the process: the game has exited.");
                return;
            }
        }
        controller.pause().stop().destroy();
    }
}
