package app.activity.loader.data;

// One server notice: its id (value), title (tag), text (key), priority (retries), frequency rule (flags:
// 1001 once, 1002 once a day, 1003 a number of times), that number (mode) and its button type (timeout:
// 1 quits the game, 2 goes on to the next notice).
public class PayloadConfig {

    private String value;
    private String tag;
    private String key;
    private int retries;
    private int flags;
    private int mode;
    private int timeout;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
