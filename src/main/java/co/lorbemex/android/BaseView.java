package co.lorbemex.android;

/**
 * A screen a presenter drives; presenters skip updates while it is not enabled (detached).
 */
public interface BaseView extends Enableable {
}
