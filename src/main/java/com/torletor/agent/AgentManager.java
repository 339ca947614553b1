/*
 * Loads social-login agent classes named in configuration, keeps the ones whose init completes,
 * and routes game and activity calls to them by an integer type. init reads every config entry
 * under a resolved directory and takes one class name from each. It then instantiates each named
 * class that implements SocialAgent, adds an agent to the list only when its init callback runs,
 * and picks a default type from an asset XML file. Activity lifecycle calls fan out to every
 * listed agent, while type-addressed calls use getAgent's linear search, several of them posted
 * through HandlerUtils. Agent results are copied into string maps and passed to SocialSdkBridge
 * natives through handToGame, and a separate queue holds WxConfigCallback listeners until
 * setWxAppid supplies a value.
 */
package com.torletor.agent;

import app.sdk.social.SocialCallback;
import app.sdk.social.WxConfigCallback;
import app.sdk.social.SocialResult;
import app.assets.secure.EncryptedAssetLoader;
import app.assets.secure.HandlerUtils;
import app.assets.secure.LogUtil;
import app.config.Config;
import app.telemetry.AppContext;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import com.daltetra.SocialSdkBridge;
import com.plugin.social.api.SocialAgent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AgentManager {
    private static final String TAG = "AgentManager";
    /**
     * Class names gathered by loadPluginConfig, at most one per config entry. The list is static,
     * so it is shared across instances, and it is cleared at the start of each load.
     */
    private static final List<String> agentClassNames = new ArrayList<String>(){

    };
    /**
     * Agents whose init callback has run, in the order those callbacks fired. An agent whose
     * callback runs late or never is missing from this list, so the list can be shorter than
     * agentClassNames.
     */
    private List<SocialAgent> agents = new ArrayList<>();
    /**
     * Created lazily by getInstance.
     */
    private static AgentManager instance = null;
    /**
     * Set before any loading starts, so the body of init runs at most once, even when loading
     * throws part way.
     */
    private boolean initialized = false;
    /**
     * Created on the first registerWxConfigCallback call and guarded by the AgentManager.class
     * lock, not by the lock that init uses.
     */
    private CopyOnWriteArrayList<WxConfigCallback> wxConfigCallbacks;
    /**
     * volatile so that a value written by setWxAppid on one thread is seen by
     * registerWxConfigCallback on another.
     */
    private volatile String wxAppid;
    /**
     * Stays 0 until init runs. From then on it is 1 unless the asset names one of the other
     * recognised values, which give 2, 3 or 4.
     */
    private int defaultAgentType = 0;

    /**
     * Returns the live list rather than a copy, so an add through it changes this manager's
     * agents; the init callback in loadAgent relies on this.
     */
    public static List getAgents(AgentManager agentManager) {
        return agentManager.agents;
    }

    /**
     * Called by setWxAppid to flush listeners that registered before an appid was known.
     */
    private void notifyWxConfigCallbacks() {
        synchronized (AgentManager.class) {
            CopyOnWriteArrayList<WxConfigCallback> callbacks = this.wxConfigCallbacks;
            if (callbacks != null && callbacks.size() != 0) {
                // CopyOnWriteArrayList iterates over a snapshot, so removing inside the loop is
                // allowed. Each queued callback is invoked once with the current appid and then
                // dropped, which leaves the queue empty.
                for (WxConfigCallback cb : this.wxConfigCallbacks) {
                    cb.onWxConfig(wxAppid);
                    this.wxConfigCallbacks.remove(cb);
                }
                return;
            }
            // Reached when the list was never created or nothing is queued; the call only logs.
            LogUtil.logNotice(StringDecoder.decryptString(new byte[]{}, 2), XorStringDecoder.decode(new byte[]{}, 127));
        }
    }

    // Hands a result to the game through a SocialSdkBridge native. The game's library is not loaded here, so the
    // call ends in a log line instead of an error on the main thread.
    private static void handToGame(HashMap<String, String> data, Runnable nativeCall) {
        try {
            // Only UnsatisfiedLinkError is caught. Any other Throwable from the native call
            // propagates to the thread that delivered the agent's result.
            nativeCall.run();
        } catch (UnsatisfiedLinkError e) {
            LogUtil.logInfo(TAG, "result " + data + " not handed to the game: " + e.getMessage());
        }
    }

    /**
     * Fills agentClassNames from the entries that EncryptedAssetLoader returns for a configured
     * directory; each entry is parsed as an XML document. A null context leaves the names from any
     * earlier load untouched.
     */
    private void loadPluginConfig(Context context){
        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{-4, -72, -22, -34, 20, 30, -17, -93, -21, -50, 23, 73, -125, -93, -113, -47, 21}, 53), XorStringDecoder.decode(new byte[]{}, 201));
        if (context == null){
            return;
        }
        // Cleared so that a repeated load does not add the same names twice.
        agentClassNames.clear();
        boolean noConfigs = false;
        try {
            try{
                String configDir = Config.shared().resolve(StringDecoder.decryptString(new byte[]{25, -50, -73, -90, 24, 63, -51, -82, 116, 93, 15, 92, -89, -81, -72, -81, 93, 111, -39, -82, -51, -5, 98, -13, 2}, 24));
                LogUtil.logInfo(StringDecoder.decryptString(new byte[]{-2, -3, -9, -35, -55, 23, -42, -78, -10, 81, 7, 21, 119, -93, -30, -109, -128,
                        114 ,64}, 231), XorStringDecoder.decode(new byte[]{-99, -99, -35, -4, -55, 8, -127, -90, 117, 105, 55, 65, 95, -36, -59, 32}, 189) + configDir);
                List<String> allConfigs = EncryptedAssetLoader.loadEntriesForDir(context, configDir);
                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{3, -21, -31, 92, -8, 61, -84, -29, 120, 52, 115, 81, -58, 19, -71, 115, -69},
                        17), XorStringDecoder.decode(new byte[]{13, -44, -6, 35, -92, 39, -66, -10, 106, 111, 98, 12, -111, -8, -59, -22}, 132) + allConfigs);
                // A null or empty result only sets noConfigs, which selects the closing log line;
                // the names stay empty.
                if (allConfigs != null && allConfigs.size() != 0){
                    for(String config: allConfigs){
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        // getBytes uses the platform default charset to turn the entry text back
                        // into bytes for the parser.
                        InputStream is = new ByteArrayInputStream(config.getBytes());
                        Document document = builder.parse(is);
                        Element element = document.getDocumentElement();
                        if (element != null){
                            LogUtil.logInfo(StringDecoder.decryptString(new byte[]{-115, -82, -10, -34, 2, 25, -66, -104, -17, 98, 5, 23, 36, -37, -87, -74, -77}, 244), StringDecoder.decryptString(new byte[]{125, -107, -84, -64, -46, 111, -86, -41, -121, 19, 14, 70, -12, -110, -53, -95, 99}, 46));
                            // Only the first matching element in an entry counts, and an entry
                            // without one adds nothing.
                            Element elementAgentFirstNode = (Element)  element.getElementsByTagName(StringDecoder.decryptString(new byte[]{}, 101)).item(0);
                            if(elementAgentFirstNode != null){
                                String name = elementAgentFirstNode.getTextContent();
                                agentClassNames.add(name);
                                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{54, -15, -9, 86, -32, 6, -21, -8, 125, 91, 21, 24, -99, 41, -95, 37}, 194),
                                        StringDecoder.decryptString(new byte[]{-115, -82, -11, -43, -17, 9, -37, -109, -68, 16, 95, 110, 32}, 244) + elementAgentFirstNode.getTextContent());
                            }
                        }
                    }
                } else {
                    noConfigs = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            // anything unexpected is logged and passed on
            LogUtil.logInfo(StringDecoder.decryptString(new byte[]{51, -2, -96, 91, -83, 4, 86, 65, 36, -49, 73, 115, 1, -116, -73, 17, 98}, 153), XorStringDecoder.decode(new byte[]{-19, 83, 92, 101, -127, 34, -12, 33, -42, -72, 85, 94, -65, -8, -23, 11, 4}, 82));
            // Any other Throwable is rethrown out of init. initialized is already true by then, so
            // later init calls do not retry.
            throw t;
        }
        if (noConfigs) {
            LogUtil.logInfo(XorStringDecoder.decode(new byte[]{-70, 63, 51, -8, 19, 50, 108, -99, -107, 44, 97, 74, 7, -88, -119, 127}, 50), StringDecoder.decryptString(new byte[]{-40, 43, 93, -55, -57, 91, -59, -20, -82, 54, 116, 10, 123}, 81));
            return;
        }
        LogUtil.logInfo(StringDecoder.decryptString(new byte[]{75, -10, -29, 12, -85, -17, 124, -120, 94, 65, 0, 83, -106, 94, -95, 63, -90}, 185), XorStringDecoder.decode(new byte[]{73, 116, 123, -68, -33, 17, -44, -101, 21, -80, 53, -68, -40, 77, -62, -22}, 105));

    }

    /**
     * Loads one named class and, if it implements SocialAgent, creates it and starts its init; the
     * agent joins the list only through the init callback.
     */
    private void loadAgent(String className){
        String message = StringDecoder.decryptString(new byte[]{-67, 59, 35, -112, 23, 3, -87, 38, -44, 118, 103, 90}, 32) + className;
        LogUtil.logInfo(StringDecoder.decryptString(new byte[]{8, -34, -26, -105, -73, -57, -91, 9, 92, 6, 84, 81, 60}, 114), message);
        // The name is logged before this check, so a null name still leaves a log line.
        if (className == null){
            return;
        }
        Class curClass = this.getClass();
        Class agentInterface = SocialAgent.class;
        // The class is resolved through this class's own loader, so it must be visible to that
        // loader.
        ClassLoader loader = curClass.getClassLoader();
        try{
            Class agentClass = loader.loadClass(className);
            // A class that does not implement SocialAgent is skipped without a log line.
            if(agentInterface.isAssignableFrom(agentClass)){
                // newInstance needs an accessible no-argument constructor; otherwise it throws,
                // and the catch below handles it.
                final SocialAgent agent = (SocialAgent) agentClass.newInstance();
                LogUtil.logInfo(StringDecoder.decryptString(new byte[]{63, -83, 53, -93, -114, -39, 92, -89, 12, 90, -61, 81}, 65), XorStringDecoder.decode(new byte[]{-122, -56, -48, -22, -62, -9, -115, -44, 24, 106, 122, 56, 89}, 204));
                // The agent is added only when this Runnable runs, so whether it is listed right
                // after loadAgent returns depends on when the agent calls it.
                agent.init(AppContext.getInstance().getContext(), new Runnable() {
                    @Override
                    public void run() {
                        String message = StringDecoder.decryptString(new byte[]{44, -37, -51, -50, 48, -29, 93, -75, -22, 88, -95, -98, 33, -91, -22, 22, 101, -79, 20, -83, 23, -33, 35, -12, -21, -120, -20, 86, 64}, 255) + className;
                        LogUtil.logInfo(StringDecoder.decryptString(new byte[]{71, 30, 86, -48, -29, -83, -115, -32, 85, 105, -100, 67, -128}, 175), message);
                        getAgents(AgentManager.this).add(agent);
                    }
                });
            }
        }catch (Exception e){
            LogUtil.logInfo(TAG, "agent " + className + " not loaded: " + e);
            return;
        }
    }

    /**
     * Lazy creation without a lock; init does not run here, but on activityOnCreate or an explicit
     * init call.
     */
    public static AgentManager getInstance() {
        if (instance == null) {
            instance = new AgentManager();
        }
        return instance;
    }

    /**
     * Each lifecycle forwarder calls the matching method on every agent currently in the list, in
     * the order they were added.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (SocialAgent agent : agents) {
            agent.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void activityOnConfigurationChanged(Activity activity, Configuration configuration) {
        for (SocialAgent agent : agents) {
            agent.onConfigurationChanged(activity, configuration);
        }
    }

    /**
     * Only agents already in the list when init returns receive onCreate; an agent whose init
     * callback fires later misses this call.
     */
    public void activityOnCreate(Activity activity) {
        init();
        for (SocialAgent agent : agents) {
            agent.onCreate(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onDestroy(activity);
        }
    }

    public void activityOnNewIntent(Activity activity, Intent intent) {
        for (SocialAgent agent : agents) {
            agent.onNewIntent(activity, intent);
        }
    }

    public void activityOnPause(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onPause(activity);
        }
    }

    public void activityOnRestart(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onRestart(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onResume(activity);
        }
    }

    public void activityOnSaveInstanceState(Activity activity, Bundle outState) {
        for (SocialAgent agent : agents) {
            agent.onSaveInstanceState(activity, outState);
        }
    }

    public void activityOnStop(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onStop(activity);
        }
    }

    public void activityOnStart(Activity activity) {
        for (SocialAgent agent : agents) {
            agent.onStart(activity);
        }
    }

    /**
     * Does nothing when no agent has the given type; otherwise the agent's result is copied into a
     * new map and handed on with the requestCode.
     */
    public void askPeopleForSomething(int requestCode, String[] permissions, String dialogTitle, String dialogContent, int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            agent.askPeopleForSomething(requestCode, permissions, dialogTitle, dialogContent, new SocialCallback() {
                @Override
                public void onResult(SocialResult result) {
                    HashMap<String, String> data = new HashMap<>();
                    // Agents must pass a non-null result, since setData is called on it directly.
                    result.setData(data);
                    handToGame(data, () -> SocialSdkBridge.uvmu(requestCode, data));
                }
            });
        }
    }

    /**
     * Linear scan that returns the first agent whose getType matches. It returns null when no
     * agent has that type, including before init or before any init callback has run.
     */
    public SocialAgent getAgent(int agentType) {
        for (SocialAgent agent : agents) {
            if (agent.getType() == agentType) {
                return agent;
            }
        }
        return null;
    }

    /**
     * Before init this looks up type 0, and afterwards the type chosen from the asset.
     */
    public SocialAgent getDefaultAgent() {
        return getAgent(defaultAgentType);
    }

    /**
     * Returns null when there is no agent of that type or when the agent has no login result;
     * otherwise it returns a new map filled by SocialResult.setData.
     */
    public HashMap<String, String> getLoginResult(int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            SocialResult info = agent.getLoginResult();
            if (info != null) {
                HashMap<String, String> data = new HashMap<>();
                info.setData(data);
                return data;
            }
        }
        return null;
    }

    /**
     * Same null rules as getLoginResult, applied to the agent's user info.
     */
    public HashMap<String, String> getUserInfo(int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            SocialResult info = agent.getUserInfo();
            if (info != null) {
                HashMap<String, String> data = new HashMap<>();
                info.setData(data);
                return data;
            }
        }
        return null;
    }

    /**
     * Runs its body once per manager, under the instance lock, in this order: read the config,
     * load each named agent, then choose the default type.
     */
    public void init() {
        synchronized (this) {
            if (!initialized) {
                initialized = true;
                loadPluginConfig(AppContext.getInstance().getContext());
                for (String className : agentClassNames) {
                    loadAgent(className);
                }
                // Set before the asset is read, so a missing file, a parse error or an unknown
                // name all leave the default at 1.
                defaultAgentType = 1;
                // try-with-resources closes the asset stream whether parsing succeeds or fails.
                try (InputStream inputStream = AppContext.getInstance().getContext().getAssets().open(StringDecoder.decryptString(new byte[]{71, -2, 76, 113, -63, 16, -123, 11, 7, -64, -85, -64, -42, -27, 4, -20, -92, 16}, 36))) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document document = builder.parse(inputStream);
                    Element element = document.getDocumentElement();
                    if (element != null) {
                        Element elementAgent = (Element) element.getElementsByTagName(StringDecoder.decryptString(new byte[]{-72, 25, -45, -112, -74, 70, 17, -3, 62, 7, -61, -67, -91, 11}, 73)).item(0);
                        if (elementAgent != null) {
                            String defaultAgentName = elementAgent.getTextContent();
                            // The comparisons ignore case and are checked in order. For example,
                            // text matching the second decoded name sets type 2, and text matching
                            // none of them keeps 1.
                            if (defaultAgentName.equalsIgnoreCase(XorStringDecoder.decode(new byte[]{-126, -53, 127, -49, -47, -14, -95, -65, -125, 0, -51, -91, 83}, 226))){
                                defaultAgentType = 1;
                            }else if(defaultAgentName.equalsIgnoreCase(XorStringDecoder.decode(new byte[]{-87, 36, 26, -42, -104, -7, -20, -34, -63, 88, -90, -88, 52}, 110))){
                                defaultAgentType = 2;
                            }else if(defaultAgentName.equalsIgnoreCase(XorStringDecoder.decode(new byte[]{-126, 44, 28, -42, -118, -11, -12, -31, -59, 77, -94, -88, 91}, 127))){
                                defaultAgentType = 3;
                            }else if(defaultAgentName.equalsIgnoreCase(StringDecoder.decryptString(new byte[]{101, -13, 40, -36, -70, 56, 27, 96, -15, -110, 109, 107, 72}, 179))){
                                defaultAgentType = 4;
                            }
                        }
                    }
                }catch (Exception e) {}
            }
        }
    }

    /**
     * Runs on the HandlerUtils thread. It returns early when params is null or lacks the checked
     * key, and otherwise routes to the agent of the type given in params.
     */
    public void invite(final HashMap<String, String> params) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                if (params == null || params.get(StringDecoder.decryptString(new byte[]{-34, -44, 17, 119, -99, 13, -17, 112, -12, 21, -89, -72, 1}, 21)) == null) {
                    return;
                }
                String agentTypeStr = params.get(StringDecoder.decryptString(new byte[]{-120, -82, -10, -15, -7, 75, -87, -79, 31, 11, 14, 87}, 230));
                // Integer.parseInt throws NumberFormatException for a null or non-numeric type
                // value, and nothing in this runnable catches it.
                SocialAgent agent = getInstance().getAgent(Integer.parseInt(agentTypeStr));
                if (agent != null) {
                    // The agent's invite result is discarded; nothing is handed to the game.
                    agent.invite(params, new SocialCallback() {
                        @Override
                        public void onResult(SocialResult result) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike invite, this runs on the caller's thread. It returns false when params or the checked
     * key is missing, or when no agent has the type; a bad type string throws from parseInt.
     */
    public Boolean inviteEnable(HashMap<String, String> params) {
        if (params == null || params.get(XorStringDecoder.decode(new byte[]{11, -87, 15, 104, -5, 65, 15, -70}, 23)) == null) {
            return false;
        }
        String agentTypeStr = params.get(XorStringDecoder.decode(new byte[]{-97, -85, -45, -32, -62, -91, -50, -96}, 232));
        SocialAgent agent = getInstance().getAgent(Integer.parseInt(agentTypeStr));
        if (agent != null) {
            return agent.inviteEnable();
        }
        return false;
    }

    /**
     * These three status queries return false when no agent of that type is listed, which cannot
     * be told apart from the agent itself answering false.
     */
    public boolean isInited(int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            return agent.isInited();
        }
        return false;
    }

    public boolean isLogined(int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            return agent.isLogined();
        }
        return false;
    }

    public boolean isSupportSocialAgent(int agentType) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            return agent.isSupport();
        }
        return false;
    }

    /**
     * Silently does nothing when no agent of that type is listed.
     */
    public void launchMiniProgram(int agentType, String id, String path) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            agent.launchMiniProgram(id, path);
        }
    }

    /**
     * Acts only for type 3 and does nothing for any other type. It opens a view of the id when the
     * checked package is installed, and otherwise a view built from path.
     */
    public void launchPage(int agentType, String id, String path) {

        if (agentType == 3) {
            try {
                // 校验是否安装
                AppContext.getInstance().getContext().getPackageManager().getPackageInfo(StringDecoder.decryptString(new byte[]{109, -33, -9,
                        -86, -1, -18, -10, -103, 57, 96, -24, 25}, 68), 0);
                // 打开
                Context context = AppContext.getInstance().getContext();
                final String action = XorStringDecoder.decode(new byte[]{-57, 93, -95, 71, -7, -116, -4, -36, -12, 51, -72, -96, 46},
                        177);
                String url = StringDecoder.decryptString(new byte[]{-12, -60, 46, -31, 30, -20, -119, -7, -83, -78, 42, 1, -60}, 59) + id;
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent(action, uri);
                // NEW_TASK is needed because startActivity is called on the application context
                // rather than on an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }catch (Exception e) { // 未安装
                Context context = AppContext.getInstance().getContext();
                final String url = XorStringDecoder.decode(new byte[]{-110, 53, 48, -3, 29, 109, -56, 119, -77, -94, 42, -114, 99},
                        153) + path;
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent(StringDecoder.decryptString(new byte[]{-101, 76, 55, 40, -76, -6, -76, -47, 38, 57, -24, 7},
                        40), uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Posted through HandlerUtils; a missing agent means no call and no result. The agent's result
     * goes to the game keyed by agentType.
     */
    public void login(int agentType) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.login(new SocialCallback() {
                        @Override
                        public void onResult(SocialResult result) {
                            HashMap<String, String> data = new HashMap<>();
                            result.setData(data);
                            handToGame(data, () -> SocialSdkBridge.GwtDEhSliISl(agentType, data));
                        }
                    });
                }
            }
        });
    }

    /**
     * Same as login(int), but passes qqVersion to the agent and delivers the result through a
     * different bridge native.
     */
    public void login(int agentType, int qqVersion) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.login(qqVersion, new SocialCallback() {
                        @Override
                        public void onResult(SocialResult result) {
                            HashMap<String, String> data = new HashMap<>();
                            result.setData(data);
                            handToGame(data, () -> SocialSdkBridge.WNrQkHtLxJwl(agentType, data));
                        }
                    });
                }
            }
        });
    }


    /**
     * Unlike the other login overloads, the result goes to the caller's callback instead of to the
     * game.
     */
    public void login(int agentType, final SocialCallback onLoginComplete) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.login(onLoginComplete);
                } else {
                    // With no agent of that type the callback still fires, with a null result, so
                    // the callback must accept null.
                    onLoginComplete.onResult(null);
                }
            }
        });
    }

    /**
     * Posted; silently does nothing if no agent of that type is listed.
     */
    public void logout(int agentType) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.logout();
                }
            }
        });
    }

    /**
     * Posted; silently does nothing if no agent of that type is listed.
     */
    public void openApplication(int agentType) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.openApplication();
                }
            }
        });
    }

    /**
     * Always uses the agent of type 1 and ignores defaultAgentType. With no such agent, the
     * callback receives null.
     */
    public void openWxCustomer(final String corpId, final String kfUrl, final SocialCallback onCustomerComplete) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = getInstance().getAgent(1);
                if (agent != null) {
                    agent.openWxCustomer(corpId, kfUrl, onCustomerComplete);
                } else {
                    onCustomerComplete.onResult(null);
                }
            }
        });
    }

    /**
     * Creates the queue on first use, even when cb is null. A callback registered before an appid
     * is known is queued for setWxAppid.
     */
    public void registerWxConfigCallback(WxConfigCallback cb) {
        synchronized (AgentManager.class) {
            if (wxConfigCallbacks == null) {
                wxConfigCallbacks = new CopyOnWriteArrayList<>();
            }
            if (cb == null){
                return;
            }
            // TextUtils.isEmpty treats both null and "" as not yet set.
            if (TextUtils.isEmpty(wxAppid)){
                wxConfigCallbacks.add(cb);
            }else{
                // With an appid already present, the callback runs at once on the caller's thread
                // while the class lock is held, and is never queued.
                cb.onWxConfig(wxAppid);
            }
        }
    }

    /**
     * Passes the map straight to the agent; nothing happens if no agent of that type is listed.
     */
    public void setUserInfo(int agentType, HashMap<String, String> userinfo) {
        SocialAgent agent = getInstance().getAgent(agentType);
        if (agent != null) {
            agent.setUserInfo(userinfo);
        }
    }

    /**
     * Writes the appid and then flushes every queued listener with it; listeners that register
     * later are called at once by registerWxConfigCallback.
     */
    public void setWxAppid(String appid) {
        this.wxAppid = appid;
        notifyWxConfigCallbacks();
    }

    /**
     * Posted. It is guarded and routed like invite, and parseInt can throw in the same way on a
     * bad type value.
     */
    public void share(final HashMap<String, String> params) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                if (params == null || params.get(XorStringDecoder.decode(new byte[]{55, -63, 33, 42, -118, 30, -75}, 35)) == null) {
                    return;
                }
                String agentTypeStr = params.get(XorStringDecoder.decode(new byte[]{-114, -13, 124, -111, 97, 76, 25, -66}, 241));
                SocialAgent agent = getInstance().getAgent(Integer.parseInt(agentTypeStr));
                if (agent != null) {
                    agent.share(params, new SocialCallback() {
                        @Override
                        public void onResult(SocialResult result) {
                            // A null result is dropped, so the game gets no share callback for it.
                            if (result != null) {
                                // Uses the map returned by complete() rather than filling a new
                                // map through setData.
                                HashMap<String, String> data = result.complete();
                                handToGame(data, () -> SocialSdkBridge.DOziRy(data));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posted. Both branches deliver the agent's result to the same bridge native, keyed by
     * agentType.
     */
    public void updateUserInfo(final int agentType, final int failedCount) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = getInstance().getAgent(agentType);
                if (agent != null) {
                    // A failedCount of 0 calls the one-argument overload; any other value,
                    // negative included, is passed on to the agent.
                    if (failedCount == 0) {
                        agent.updateUserInfo(new SocialCallback() {
                            @Override
                            public void onResult(SocialResult result) {
                                HashMap<String, String> data = new HashMap<>();
                                result.setData(data);
                                handToGame(data, () -> SocialSdkBridge.exqt(agentType, data));
                            }
                        });
                    } else {
                        agent.updateUserInfo(new SocialCallback() {
                            @Override
                            public void onResult(SocialResult result) {
                                HashMap<String, String> data = new HashMap<>();
                                result.setData(data);
                                handToGame(data, () -> SocialSdkBridge.exqt(agentType, data));
                            }
                        }, failedCount);
                    }
                }
            }
        });
    }

    /**
     * Like the callback form of login: the result goes to onComplete, which receives null when no
     * agent of that type is listed.
     */
    public void updateUserInfo(final int agentType, final SocialCallback onComplete) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                SocialAgent agent = getInstance().getAgent(agentType);
                if (agent != null) {
                    agent.updateUserInfo(onComplete);
                } else {
                    onComplete.onResult(null);
                }

            }
        });
    }

}
