/*
 * Declares release, host-binding, click and close-listener callbacks that an ad view implements.
 */
package adview.nativead.base;

import ad.manager.ActivityHost;

/**
 * <p>
 * ADVIEW VIEW 动作监听器
 * </p>
 **/
public interface AdActionListener {
    void release();

    void bindAd(ActivityHost host);

    void onClick();

    void setOnCloseListener(CloseListener listener);
}
