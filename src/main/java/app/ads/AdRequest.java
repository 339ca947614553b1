/*
 * Plain mutable holder pairing a placement id with a load timeout; unset fields stay null and 0.
 */
package app.ads;

public class AdRequest {
    public String placementId;
    public long loadTimeout;

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setLoadTimeout(long timeoutMs) {
        loadTimeout = timeoutMs;
    }

    public long getLoadTimeout() {
        return loadTimeout;
    }
}
