/*
 * Holds one voucher's fields and mirrors them in a string-keyed attribute map, which toString
 * serialises as JSON. One constructor copies explicit values into the map, and the other reads
 * every field back out of a supplied map. Both finish by calling buildLabel, which stores the
 * display label in the same map. The map keys all come from StringDecoder or XorStringDecoder
 * calls, so the key used for a field in one constructor must decode identically to the key read in
 * the other.
 */
package app.ads;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import ad.manager.AdRequest;

public class Voucher {
    public int type;
    public String description;
    public String label;
    public String name;
    public String url;
    public String id;
    public String kind;
    public int status;
    public int count;
    public int level;
    public String code;
    /**
     * The enabled flag is 1 unless the constructor sets it otherwise; the constructor stores 0
     * when login is needed and 1 when it is not.
     */
    public int enabled = 1;
    /**
     * This map is the source for toString. The map constructor replaces it with the caller's map,
     * so later puts also land in that caller's map.
     */
    public Map<String, Object> attributes = new HashMap<>();

    public Voucher(String id, int type, String name, String description, String url, String kind, int status, int count, int level, String code, boolean isNeedLogin) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.description = description;
        this.url = url;
        this.kind = kind;
        this.status = status;
        this.count = count;
        this.level = level;
        this.code = code;
        // Passing isNeedLogin = true yields enabled = 0, and false yields 1.
        this.enabled = isNeedLogin ? 0 : 1;
        this.attributes.put(StringDecoder.decryptString(new byte[]{},245), this.id);
        this.attributes.put(StringDecoder.decryptString(new byte[]{},182), this.type);
        this.attributes.put(XorStringDecoder.decode(new byte[]{},15+32), this.name);
        this.attributes.put(StringDecoder.decryptString(new byte[]{},148), this.description);
        this.attributes.put(XorStringDecoder.decode(new byte[]{},5*24), this.url);
        this.attributes.put(StringDecoder.decryptString(new byte[]{},221), this.kind);
        this.attributes.put(XorStringDecoder.decode(new byte[]{},28), this.status);
        this.attributes.put(XorStringDecoder.decode(new byte[]{},127), this.count);
        this.attributes.put(StringDecoder.decryptString(new byte[]{},251), this.level);
        this.attributes.put(XorStringDecoder.decode(new byte[]{},130), this.code);
        this.attributes.put(XorStringDecoder.decode(new byte[]{},94), this.enabled);
        buildLabel();
    }

    /**
     * The given map is kept rather than copied. Each int field is unboxed from an Object, so a
     * missing entry throws NullPointerException, and a value that is not an Integer throws
     * ClassCastException.
     */
    public Voucher(Map<String, Object> args) {
        this.attributes = args;
        this.id = (String) this.attributes.get(XorStringDecoder.decode(new byte[]{},44));
        this.type = (int) this.attributes.get(StringDecoder.decryptString(new byte[]{},158));
        this.name = (String) this.attributes.get(StringDecoder.decryptString(new byte[]{},191));
        this.description = (String) this.attributes.get(XorStringDecoder.decode(new byte[]{},5*6-3));
        this.url = (String) this.attributes.get(StringDecoder.decryptString(new byte[]{},144));
        this.kind = (String) this.attributes.get(XorStringDecoder.decode(new byte[]{},72));
        this.status = (int) this.attributes.get(StringDecoder.decryptString(new byte[]{},193));
        this.count = (int) this.attributes.get(XorStringDecoder.decode(new byte[]{},9*13));
        this.level = (int) this.attributes.get(StringDecoder.decryptString(new byte[]{},9*14));
        this.code = (String) this.attributes.get(XorStringDecoder.decode(new byte[]{},245));
        this.enabled = (int) this.attributes.get(XorStringDecoder.decode(new byte[]{},2*31));
        // Running buildLabel here writes the label entry into the caller's map as well.
        buildLabel();
    }

    public String getKind() {
        return kind;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public int getStatus() {
        return status;
    }

    // Builds the display label from level and kind when status is 0, then stores it in the attribute map.
    public void buildLabel() {
        // A label is built only when status is 0. Otherwise the label keeps its current value,
        // which is null straight after construction, and that value is still written to the map
        // below.
        if (status == 0) {
            // The base text depends only on whether level equals AdRequest.DEFAULT_LEVEL, and the
            // chosen kind branch then wraps it.
            if (level == AdRequest.DEFAULT_LEVEL) {
                label = XorStringDecoder.decode(new byte[]{},178);
            } else {
                label = XorStringDecoder.decode(new byte[]{},11*14);
            }
            // The checks run in order and only the first kind that matches adds its prefix and
            // suffix. A kind that matches none leaves the base text alone. A null kind throws
            // NullPointerException at this first equals.
            if (kind.equals(StringDecoder.decryptString(new byte[]{},85))) {
                label = StringDecoder.decryptString(new byte[]{},160) + label + XorStringDecoder.decode(new byte[]{},12*18+3);
            } else if (kind.equals(XorStringDecoder.decode(new byte[]{},5*43))) {
                label = StringDecoder.decryptString(new byte[]{},37) + label + StringDecoder.decryptString(new byte[]{},85);
            } else if (kind.equals(StringDecoder.decryptString(new byte[]{},73))) {
                label = StringDecoder.decryptString(new byte[]{},17) + label + StringDecoder.decryptString(new byte[]{},119);
            } else if (kind.equals(XorStringDecoder.decode(new byte[]{},70))) {
                label = XorStringDecoder.decode(new byte[]{},223) + label + StringDecoder.decryptString(new byte[]{},210);
            } else if (kind.equals(StringDecoder.decryptString(new byte[]{},215))) {
                label = XorStringDecoder.decode(new byte[]{},16*7) + label + StringDecoder.decryptString(new byte[]{},86);
            } else if (kind.equals(StringDecoder.decryptString(new byte[]{},242))) {
                label = XorStringDecoder.decode(new byte[]{},9*16+23) + label + StringDecoder.decryptString(new byte[]{},158);
            } else if (kind.equals(XorStringDecoder.decode(new byte[]{},138))) {
                label = XorStringDecoder.decode(new byte[]{},220) + label + StringDecoder.decryptString(new byte[]{},120);
            } else if (kind.equals(XorStringDecoder.decode(new byte[]{},157))) {
                label = StringDecoder.decryptString(new byte[]{},78) + label + XorStringDecoder.decode(new byte[]{},15*12+8);
            } else if (kind.equals(XorStringDecoder.decode(new byte[]{},144))) {
                label = StringDecoder.decryptString(new byte[]{},7*20+2) + label + XorStringDecoder.decode(new byte[]{},143);
            } else if (kind.equals(StringDecoder.decryptString(new byte[]{},171))) {
                label = XorStringDecoder.decode(new byte[]{},219) + label + StringDecoder.decryptString(new byte[]{},105);
            } else if (kind.equals(XorStringDecoder.decode(new byte[]{},255))) {
                label = XorStringDecoder.decode(new byte[]{},3*17-8) + label + StringDecoder.decryptString(new byte[]{},132);
            }
        }
        // The label is written under its own decoded key, which overwrites any label entry that a
        // map passed to the constructor already held.
        this.attributes.put(XorStringDecoder.decode(new byte[]{},7*8+1), label);
    }

    public int isEnabled() {
        return enabled;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the field changes here, so toString keeps showing the earlier label until buildLabel
     * runs again, and when status is 0 that rebuild replaces this value.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // The JSON is built from the attribute map, not from the fields, so it reflects whatever
        // the map currently holds.
        return new JSONObject(attributes).toString();
    }
}
