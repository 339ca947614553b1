/*
 * An empty interface that declares no members for its implementers.
 */
package ad.manager;

public interface BaseAdCallback {
}
