package app.debug.ui;

import app.assets.secure.MmkvStore;

// The registered account: the phone number of the last successful real-name registration, kept in MmkvStore.
public class AccountService {

    private static final String KEY_ACCOUNT = "realname.account";

    private static final AccountService instance = new AccountService();

    public static AccountService getInstance() {
        return instance;
    }

    public void saveAccount(String phone) {
        MmkvStore.putString(KEY_ACCOUNT, phone);
    }

    // The registered phone number, or null when no registration has succeeded
    public String getAccount() {
        return MmkvStore.getString(KEY_ACCOUNT, null);
    }
}
