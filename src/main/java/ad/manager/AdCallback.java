/*
 * Ad callback type adding nothing beyond what BaseAdCallback declares.
 */
package ad.manager;

public interface AdCallback extends BaseAdCallback {

}
