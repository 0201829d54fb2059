package callback;

import android.view.View;

/**
 * A click listener that a data binding class registers once per clickable view; each click is
 * handed back to the binding with the source id that tells the views apart.
 */
public final class ClickHandlers implements View.OnClickListener {
    public interface Listener {
        void onClick(int sourceId, View view);
    }

    private final Listener listener;
    private final int sourceId;

    public ClickHandlers(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(sourceId, view);
    }
}
