package adview.nativead.base;

/**
 * <p>
 * CLOSE LISTENER
 * </p>
**/
public interface CloseListener {
    void onClose();
}
