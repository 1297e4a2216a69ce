// Stand-in for the cocos2d-x engine's activity, which is not rebuilt here: a plain Activity with
// the one member that the game's activity calls.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    /** The engine shows or hides the navigation buttons; this stand-in has no GL view to lay out. */
    public void setEnableVirtualButton(boolean value) {
    }
}
