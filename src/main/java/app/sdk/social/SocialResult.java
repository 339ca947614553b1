package app.sdk.social;

import java.util.HashMap;

// A social agent's result: its code and message, handed to the game as a string map.
public class SocialResult {
    private final HashMap<String, String> data = new HashMap<>();

    public SocialResult(int code, String message) {
        data.put("code", String.valueOf(code));
        data.put("message", message);
    }

    // Copies the result into the map that goes to the game.
    public void setData(HashMap<String, String> map) {
        map.putAll(data);
    }

    // The share result as the map that goes to the game.
    public HashMap<String, String> complete() {
        return new HashMap<>(data);
    }
}
