/*
 * Holds the signed-in user's id, nickname and session id, each set through its own setter;
 * toString prints all three and shows any unset one as "null".
 */
package sdk.core.plugin.user;

// The signed-in user.
public class UserInfo {

    private String uid;
    private String nickname;
    private String sessionId;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", nickname=" + nickname + ", sessionId=" + sessionId + "}";
    }
}
