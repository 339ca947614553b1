/*
 * Holds the data for one popup entry and is filled in two steps: the constructor sets the text
 * fields, and init sets id, url, name and type. toJson writes all eight fields into one JSON
 * object under keys produced by the string decoders and returns it as a string.
 */
package ad.manager;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupRecord {
    public String content;
    public String extra;
    public String id;
    public String label;
    public String name;
    public String title;
    public int type;
    public String url;

    public PopupRecord(String title, String content, String extra, String label) {
        this.title = title;
        this.content = content;
        this.extra = extra;
        this.label = label;
    }

    /**
     * Until this runs, id, url and name are null and type is 0. JSONObject.put with a null value
     * removes the key, so toJson leaves those fields out of the JSON.
     */
    public void init(String id, String url, String name, int type) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        // Each key is decoded just before its put, and one variable is reused for all of them.
        String key = XorStringDecoder.decode(new byte[]{}, 97);
        try {
            json.put(key, this.type);
            key = XorStringDecoder.decode(new byte[]{}, 203);
            json.put(key, this.id);
            key = XorStringDecoder.decode(new byte[]{}, 107);
            json.put(key, this.url);
            key = StringDecoder.decryptString(new byte[]{}, 193);
            json.put(key, this.name);
            key = StringDecoder.decryptString(new byte[]{}, 195);
            json.put(key, this.title);
            key = XorStringDecoder.decode(new byte[]{}, 114);
            json.put(key, this.content);
            key = StringDecoder.decryptString(new byte[]{}, 9);
            json.put(key, this.extra);
            key = XorStringDecoder.decode(new byte[]{}, 124);
            json.put(key, this.label);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
