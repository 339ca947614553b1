/*
 * Splits an incoming string map into fields (the keys listed in FIELDS) and extras (every other
 * key), and toMap merges both back into one map. Every value is held as a string, so numeric
 * setters store decimal text. Getters turn a missing text into "" and a missing or non-numeric
 * number into 0. Nothing here is synchronized.
 */
package app.cache.loader2;

import java.util.HashMap;
import java.util.Map;

// An order: the price point and its pay type, the game's own values, and the channel's result. As a map (the
// form the native layer hands over and the order store keeps) each field stands under its name; other keys are
// the order's extras.
public class PayParams {

    /**
     * A key listed here is read and written as a field, and any other key of an incoming map
     * becomes an extra. isField scans this array in order for each key.
     */
    private static final String[] FIELDS = {"orderId", "pointId", "pointName", "price", "payType", "count", "timeout",
            "extra", "callbackParam", "description", "subject", "productName", "productCode", "returnUrl", "orderTime",
            "status", "resultCode", "resultMessage", "retryType", "version", "remark"};

    private final HashMap<String, String> values = new HashMap<>();
    private final HashMap<String, String> extras = new HashMap<>();

    public PayParams() {
    }

    /**
     * A null map leaves an empty order. A null value in the map is copied as null and later reads
     * as "" or 0.
     */
    public PayParams(HashMap<String, String> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (isField(entry.getKey())) {
                values.put(entry.getKey(), entry.getValue());
            } else {
                extras.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private static boolean isField(String key) {
        for (String field : FIELDS) {
            if (field.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public static HashMap<String, String> toMap(PayParams params) {
        // Extras go in first and fields are put over them, so on a shared key the field's value
        // wins.
        HashMap<String, String> map = new HashMap<>(params.extras);
        map.putAll(params.values);
        return map;
    }

    // "" for a field that is not set.
    private String text(String field) {
        String value = values.get(field);
        return value == null ? "" : value;
    }

    private int number(String field) {
        try {
            // parseInt throws NumberFormatException for null as well as for bad text, so an unset
            // field, "" or "12.5" all read as 0.
            return Integer.parseInt(values.get(field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The name is not checked against FIELDS, and toMap still writes out any name set here. A null
     * value removes the field instead of storing the text "null".
     */
    void set(String field, Object value) {
        if (value == null) {
            values.remove(field);
        } else {
            values.put(field, String.valueOf(value));
        }
    }

    public String getOrderId() {
        return text("orderId");
    }

    public void setOrderId(String orderId) {
        set("orderId", orderId);
    }

    // The order number the native layer gives an order it created is its order id.
    public String getOrderNo() {
        return getOrderId();
    }

    public int getPointId() {
        return number("pointId");
    }

    public String getPointName() {
        return text("pointName");
    }

    public int getPrice() {
        return number("price");
    }

    public int getPayType() {
        return number("payType");
    }

    public void setPayType(int payType) {
        set("payType", payType);
    }

    public int getCount() {
        return number("count");
    }

    public int getTimeout() {
        return number("timeout");
    }

    public String getExtra() {
        return text("extra");
    }

    public HashMap<String, String> getExtras() {
        // The live map, not a copy: changes made through it show up in toMap and so in what the
        // order store saves.
        return extras;
    }

    public String getCallbackParam() {
        return text("callbackParam");
    }

    public String getDescription() {
        return text("description");
    }

    public String getSubject() {
        return text("subject");
    }

    public String getProductName() {
        return text("productName");
    }

    // null when not set: a channel refuses an order without one (its caller tests for null).
    public String getProductCode() {
        return values.get("productCode");
    }

    public String getReturnUrl() {
        return text("returnUrl");
    }

    public String getOrderTime() {
        return text("orderTime");
    }

    public int getStatus() {
        return number("status");
    }

    public void setStatus(int status) {
        set("status", status);
    }

    public int getResultCode() {
        return number("resultCode");
    }

    public void setResultCode(int resultCode) {
        set("resultCode", resultCode);
    }

    public void setResultMessage(String resultMessage) {
        set("resultMessage", resultMessage);
    }

    public int getRetryType() {
        return number("retryType");
    }

    public void setRetryType(int retryType) {
        set("retryType", retryType);
    }

    public void setVersion(int version) {
        set("version", version);
    }

    public void setRemark(String remark) {
        set("remark", remark);
    }
}
