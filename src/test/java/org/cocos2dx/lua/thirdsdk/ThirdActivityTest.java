/*
 * Calls ThirdActivity's static entry points as Lua would, along with its SDK listener methods. It
 * then reads two records: the lines logged under the SDK class's tag, and the string each Lua
 * function id last received. Each test builds a fresh activity first, and a missing id key means
 * that id got nothing.
 */
package org.cocos2dx.lua.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Process;

import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** The entry points as Lua calls them; each test has its own Lua function ids. */
@RunWith(RobolectricTestRunner.class)
public class ThirdActivityTest {
    /**
     * Items split at ';'. tranFerData keeps its own '=', so the SDK gets cpUserInfo t=1, and price
     * 600 becomes the int amount.
     */
    private static final String PAY = "payment=p1;wareId=w1;price=600;orderId=o-1;tranFerData=t=1";
    /**
     * Nothing here clears this map between tests, which is why each test uses ids no other test
     * uses.
     */
    private static final Map<Integer, String> LUA = Cocos2dxLuaJavaBridge.RECEIVED;
    private ActivityController<ThirdActivity> controller;
    private ThirdActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(ThirdActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Only lines under the SDK tag count, each ending in a newline. An empty result means the SDK
     * was never called.
     */
    private static String sdkLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiCommplatform")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    /**
     * Reads one field of the JSON text that the id last received, and throws when that id got
     * nothing.
     */
    private static String lua(int id, String key) throws Exception {
        return new JSONObject(LUA.get(id)).getString(key);
    }

    @Test
    public void initThirdSdkTellsTheSdkOfTheMainActivity() {
        ThirdActivity.initThirdSdk("APP_ID=1;APP_KEY=k");
        assertEquals("onMainActivityCreate " + ThirdActivity.class.getName() + "\n", sdkLog());
    }

    @Test
    public void loginResultsReachTheLatestCallback() throws Exception {
        // Login is answered at once with code 0, so id 11 already holds the answer when the
        // asserts run.
        ThirdActivity.thirdLogin("", 11);
        assertEquals("0", lua(11, "result"));
        assertEquals("登录成功", lua(11, "msg"));
        // The openid and token that Lua gets must equal the uid and sessionId logged by miLogin.
        assertTrue(sdkLog().contains("uid=" + lua(11, "openid") + " sessionId=" + lua(11, "token") + "\n"));

        ThirdActivity.setThirdLoginCallback(12);
        // Code -12 reaches Lua as result 1 with an empty openid and token.
        activity.finishLoginProcess(-12, null);
        assertEquals("{\"openid\":\"\",\"token\":\"\",\"result\":\"1\",\"msg\":\"取消登录\"}", LUA.get(12));

        ThirdActivity.setThirdLoginCallback(13);
        // Neither -102 nor -18006 sends anything to Lua, so id 13 stays absent.
        activity.finishLoginProcess(-102, null);
        activity.finishLoginProcess(-18006, null);
        assertFalse(LUA.containsKey(13));
    }

    @Test
    public void payOrderReachesTheSdkAndLuaHearsItUnpaid() throws Exception {
        ThirdActivity.setPayStateCallback(21);
        // miUniPay answers -18003, which Lua receives as ErrCode -2.
        ThirdActivity.on_pay_third(PAY);

        assertEquals("miUniPay cpOrderId=o-1 cpUserInfo=t=1 amount=600\n", sdkLog());
        assertEquals("{\"Payment\":\"p1\",\"ErrCode\":\"-2\",\"Result\":\"支付取消\"}", LUA.get(21));
    }

    @Test
    public void payCodesAndCallbackIds() throws Exception {
        ThirdActivity.setPayStateCallback(22);
        activity.finishPayProcess(0);
        // The map keeps only the latest value per id, so id 22 still holding ErrCode 0 shows the
        // -18003 after it never reached Lua.
        activity.finishPayProcess(-18003);
        assertEquals("0", lua(22, "ErrCode"));
        assertEquals("支付成功", lua(22, "Result"));

        ThirdActivity.setPayStateCallback(23);
        activity.finishPayProcess(-18004);
        assertFalse(LUA.containsKey(23));

        ThirdActivity.setPayStateCallback(24);
        // A code given as a string takes the same path, and -1 gets its own Result text.
        ThirdActivity.PayResult("-1");
        assertEquals("未知状态", lua(24, "Result"));

        ThirdActivity.setPayStateCallback(0);
        // With id 0 set, the answer reaches no Lua function.
        ThirdActivity.PayResult("0");
        assertFalse(LUA.containsKey(0));
    }

    @Test
    public void aPriceThatIsNoWholeNumberThrowsBeforeTheSdkIsCalled() {
        try {
            // Integer.parseInt rejects 6.00 and throws before miUniPay is called, so the SDK logs
            // nothing.
            ThirdActivity.on_pay_third(PAY.replace("600", "6.00"));
            fail();
        } catch (NumberFormatException expected) {
            assertEquals("", sdkLog());
        }
    }

    @Test
    public void extraInterfaceTagsCrashReports() {
        // playerId becomes the Bugly user id, and gitCode becomes the gitVersion user data.
        ThirdActivity.extra_interface("playerId=p9;gitCode=abc123");
        assertEquals("p9", CrashReport.getUserId());
        assertEquals("abc123", CrashReport.getUserData(activity, "gitVersion"));
    }

    @Test
    public void statisticsSubmitRoleDataWithTheRoleIdOnRegisterAlone() {
        // Both calls copy playerId into every name and id field with level 1, and only the
        // register call adds roleId.
        ThirdActivity.thirdLoginStatistics("playerId=p7");
        ThirdActivity.thirdRegisterStatistics("playerId=p8");
        assertEquals("submitRoleData {level=1, roleName=p7, serverId=p7, serverName=p7, zoneId=p7, zoneName=p7}\n"
                + "submitRoleData {level=1, roleId=p8, roleName=p8, serverId=p8, serverName=p8, zoneId=p8, zoneName=p8}\n",
                sdkLog());
    }

    @Test
    public void entryPointsThatOnlyParseOrGetNoParamCallNothingOut() {
        // Snapshots taken first, so only changes made by this test count.
        Map<Integer, String> before = new HashMap<Integer, String>(LUA);
        String userId = CrashReport.getUserId();
        ThirdActivity.extra_interface_with_callback("extraIntent=realName", 41);
        ThirdActivity.thirdPayStatistics("playerId=p1");
        // For a null or an empty param, every entry point must return without throwing and change
        // nothing.
        for (String param : new String[]{null, ""}) {
            ThirdActivity.initThirdSdk(param);
            ThirdActivity.on_pay_third(param);
            ThirdActivity.extra_interface(param);
            ThirdActivity.extra_interface_with_callback(param, 42);
            ThirdActivity.thirdLoginStatistics(param);
            ThirdActivity.thirdRegisterStatistics(param);
            ThirdActivity.thirdPayStatistics(param);
        }
        assertEquals(before, LUA);
        assertEquals("", sdkLog());
        assertEquals(userId, CrashReport.getUserId());
    }

    @Test
    public void confirmedExitKillsTheProcess() {
        ThirdActivity.thirdExitGame();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Replaces miAppExit so the exit answer is 10002 instead of 10001.
     */
    @Implements(MiCommplatform.class)
    public static class ShadowExitDeclined {
        @Implementation
        public void miAppExit(Activity activity, OnExitListner listener) {
            listener.onExit(10002);
        }
    }

    /**
     * Only this test runs with that shadow, so the other tests still get 10001.
     */
    @Test
    @Config(shadows = ShadowExitDeclined.class)
    public void anyOtherExitCodeLeavesTheProcessAlive() {
        ThirdActivity.thirdExitGame();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void closingTheActivityTellsTheSdk() {
        // Destroying the activity is what sends onMainActivityDestory to the SDK.
        controller.destroy();
        assertEquals("onMainActivityDestory\n", sdkLog());
    }
}
