/*
 * A MutableLiveData that carries a tag. Each postValue and setValue builds a text line of the tag
 * and the value, then passes the value unchanged to the parent. As in the parent, postValue may be
 * called from any thread, while setValue must be called on the main thread.
 */
package app.common;

public class LoggingLiveData<T>
extends androidx.lifecycle.MutableLiveData<T> {
    private String tag;

    public LoggingLiveData(String tag) {
        this.tag = tag;
    }

    @Override
    public void postValue(T value) {
        // The message is assembled but never logged.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("postValue( ");
        stringBuilder.append(this.tag);
        stringBuilder.append(") : ");
        stringBuilder.append(value);
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("setValue( ");
        stringBuilder.append(this.tag);
        stringBuilder.append(") : ");
        stringBuilder.append(value);
        super.setValue(value);
    }
}
