package co.lorbemex.android;

/**
 * A call-related screen a presenter drives; presenters skip updates while it is not enabled.
 */
public interface BaseCallView extends Enableable {
}
