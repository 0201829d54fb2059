/*
 * Empty view contract that adds nothing to BaseView; implementing it only marks the type.
 */
package co.lorbemex.android;

public interface ChatEventView extends BaseView {
}
