/*
 * Holds one string value and returns it from toString, so printing or displaying the object shows
 * that string.
 */
package co.lorbemex.android;

public class NamedValue {

    public String value;

    public NamedValue(String value, boolean useHint) {
        super();
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
