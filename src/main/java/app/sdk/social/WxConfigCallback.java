package app.sdk.social;

// Told the WeChat app id once AgentManager has it.
public interface WxConfigCallback {
    void onWxConfig(String appId);
}
