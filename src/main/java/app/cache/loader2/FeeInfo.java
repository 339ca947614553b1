package app.cache.loader2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

// A channel's fee table: its price points, read from the channel's fee-info asset, a JSON array of
// {"id", "price" (in cents), "name", "description"}.
public class FeeInfo {

    public static class FeeItem {
        private final int price;
        private final String name;
        private final String description;

        FeeItem(int price, String name, String description) {
            this.price = price;
            this.name = name;
            this.description = description;
        }

        public int getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }

    private final HashMap<Integer, FeeItem> items = new HashMap<>();

    // null when the text is not a fee table.
    public static FeeInfo parse(String json) {
        try {
            JSONArray array = new JSONArray(json);
            FeeInfo info = new FeeInfo();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                info.items.put(item.getInt("id"), new FeeItem(item.getInt("price"), item.optString("name"), item.optString("description")));
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public FeeItem getFeeItem(int pointId) {
        return items.get(pointId);
    }
}
