package sdk.core.plugin.user;

// Holds the user that a channel signed in.
public class UserManager {

    private static final UserManager instance = new UserManager();

    private volatile UserInfo userInfo;

    public static UserManager getInstance() {
        return instance;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
