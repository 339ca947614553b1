package app.assets.secure;

// The screen's size in pixels, as DeviceUtils.getScreenSize measures it.
public class DisplayInfo {

    private final int width;
    private final int height;

    public DisplayInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
