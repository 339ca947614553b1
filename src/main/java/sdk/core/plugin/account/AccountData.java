package sdk.core.plugin.account;

// An account event: the sign-in step and its result (0 done, 1 failed, 2 skipped).
public class AccountData {

    public final String action;
    public final int ret;

    public AccountData(String action, int ret) {
        this.action = action;
        this.ret = ret;
    }
}
