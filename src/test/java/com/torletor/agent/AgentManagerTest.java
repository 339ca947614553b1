package com.torletor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.telemetry.SdkBootstrap;

import com.daltetra.SocialSdkBridge;
import com.plugin.social.agent.SignedOutAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AgentManagerTest {

    // Records the lifecycle calls that reach it.
    public static class RecordingAgent extends SignedOutAgent {
        static final List<String> calls = new ArrayList<>();

        @Override
        public void onCreate(Activity activity) {
            calls.add("create");
        }

        @Override
        public void onResume(Activity activity) {
            calls.add("resume");
        }
    }

    @Before
    public void freshManager() throws Exception {
        Field instance = AgentManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RecordingAgent.calls.clear();
    }

    // The agent config can't be read here (see below), so an agent is loaded by class name the way init() does.
    private static void load(String className) throws Exception {
        Method loadAgent = AgentManager.class.getDeclaredMethod("loadAgent", String.class);
        loadAgent.setAccessible(true);
        loadAgent.invoke(AgentManager.getInstance(), className);
    }

    private static String handedToGame() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AgentManager")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    @Test
    public void theGamesCallsReachTheAgentAndItsResultsGoBackToTheGame() throws Exception {
        load(SignedOutAgent.class.getName());
        assertTrue(SocialSdkBridge.isInited2(SignedOutAgent.TYPE));

        SocialSdkBridge.login2(SignedOutAgent.TYPE);
        HashMap<String, String> share = new HashMap<>();
        share.put("", String.valueOf(SignedOutAgent.TYPE)); // the agent-type key is hidden, so "" at run time
        SocialSdkBridge.share2(share);
        SocialSdkBridge.updateUserInfo2(SignedOutAgent.TYPE, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // Each result reaches its native; without the game's library the path ends in a log line.
        String log = handedToGame();
        for (String call : new String[]{"GwtDEhSliISl", "DOziRy", "exqt"}) {
            assertTrue(log, log.contains("code=-1") && log.contains("SocialSdkBridge." + call));
        }
        assertEquals("-1", SocialSdkBridge.getUserInfo2(SignedOutAgent.TYPE).get("code"));
        assertEquals("not signed in", SocialSdkBridge.getLoginResult2(SignedOutAgent.TYPE).get("message"));
    }

    @Test
    public void onlySocialAgentClassesAreLoadedAndUnknownTypesAnswerNothing() throws Exception {
        load(String.class.getName());
        load("no.such.Agent");
        assertTrue(AgentManager.getAgents(AgentManager.getInstance()).isEmpty());

        load(SignedOutAgent.class.getName());
        assertNull(SocialSdkBridge.getUserInfo2(2));
        assertFalse(SocialSdkBridge.isSupportSocialAgent2(2));
        assertTrue(SocialSdkBridge.isSupportSocialAgent2(SignedOutAgent.TYPE));
    }

    // Type 3 opens its page from the application context: in its app if installed (its package name is hidden,
    // so never here), else the page's web address; other types open nothing.
    @Test
    public void launchPageOpensTheFallbackPageOnlyForTypeThree() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        SocialSdkBridge.launchPage2(1, "id", "page/1");
        assertNull(app.getNextStartedActivity());

        SocialSdkBridge.launchPage2(3, "id", "page/1");
        Intent started = app.getNextStartedActivity();
        assertEquals("page/1", started.getDataString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // The social module passes the activity lifecycle on. The first create runs init(), which stops at
    // Config.shared() (its asset table's digest name is hidden), so no agent is loaded from config and that
    // create ends there; later hooks reach the agents.
    @Test
    public void theSocialModulePassesTheLifecycleToTheAgents() throws Exception {
        load(RecordingAgent.class.getName());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SdkBootstrap.dispatchActivityCreate(activity);
        SdkBootstrap.dispatchActivityResume(activity);
        SdkBootstrap.dispatchActivityCreate(activity);

        boolean createFailed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkBootstrap")) {
            createFailed |= item.msg.equals("activityCreate failed in " + SocialServiceImpl.class.getName());
        }
        assertTrue(createFailed);
        assertEquals(List.of("resume", "create"), RecordingAgent.calls);
        assertEquals(1, AgentManager.getAgents(AgentManager.getInstance()).size());
    }
}
