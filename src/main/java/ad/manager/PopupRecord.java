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

    public PopupRecord(String str, String str2, String str3, String str4) {
        this.title = str;
        this.content = str2;
        this.extra = str3;
        this.label = str4;
    }

    public void init(String str, String str2, String str3, int i) {
        this.id = str;
        this.url = str2;
        this.name = str3;
        this.type = i;
    }

    public String getContent() {
        return this.content;
    }

    public String toJson() {
        JSONObject jSONObject = new JSONObject();
        String d = XorStringDecoder.decode(new byte[]{}, 97);
        try {
            jSONObject.put(d, this.type);
            d = XorStringDecoder.decode(new byte[]{}, 203);
            jSONObject.put(d, this.id);
            d = XorStringDecoder.decode(new byte[]{}, 107);
            jSONObject.put(d, this.url);
            d = StringDecoder.decryptString(new byte[]{}, 193);
            jSONObject.put(d, this.name);
            d = StringDecoder.decryptString(new byte[]{}, 195);
            jSONObject.put(d, this.title);
            d = XorStringDecoder.decode(new byte[]{}, 114);
            jSONObject.put(d, this.content);
            d = StringDecoder.decryptString(new byte[]{}, 9);
            jSONObject.put(d, this.extra);
            d = XorStringDecoder.decode(new byte[]{}, 124);
            jSONObject.put(d, this.label);
            return jSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
