package co.lorbemex.android;

/**
 * Declares no fields or methods and exists only as a type.
 */
public class PlaceholderModel {
}
