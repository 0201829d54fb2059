/*
 * Holds per-session flags, a start time and an optional RecordsProvider that supplies the agent
 * list. The flags can be toggled or reset to their initial values. DelegatingSessionState exposes
 * another SessionState mostly for reading: reads and setReady go to the target, while the other
 * overridden mutators throw UnsupportedOperationException.
 */
package co.lorbemex.android;

import java.util.ArrayList;
import java.util.List;

/**
 * State holder with an optional records source.
 */
public class SessionState {
    public boolean active;
    public boolean visible;
    /**
     * Zero means unset; setStartTimeIfUnset and reset both rely on that.
     */
    public long startTime;
    public boolean ready;
    public final RecordsProvider source;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVisible() {
        return visible;
    }

    public void toggleActive() {
        this.active = !active;
    }

    public void toggleVisible() {
        this.visible = !visible;
    }

    /**
     * Without a source, getItems returns a new empty list on each call.
     */
    public SessionState() {
        source = null;
    }

    public void setStartTimeIfUnset(long startTime) {
        // Only the first nonzero value sticks: after 5000 is set, a call with 7000 leaves 5000; a
        // call with 0 leaves the time unset.
        if (this.startTime == 0) {
            this.startTime = startTime;
        }
    }

    public List<Agent> getItems() {
        if (source == null) {
            return new ArrayList<>();
        }

        return source.getRecords();
    }

    public SessionState(RecordsProvider source) {
        this.source = source;
        this.active = false;
        this.visible = false;
        this.startTime = 0;
        this.ready = false;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Back to the state of a new session: not muted, speaker off, no start time, not ready.
     */
    public void reset() {
        this.active = false;
        this.visible = false;
        this.startTime = 0;
        this.ready = false;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing SessionState instance. Its own
     * inherited fields keep their defaults with a null source, and the overridden methods do not
     * read them. The inherited reset is not overridden, so it changes only this object's fields,
     * not the target's.
     */
    public class DelegatingSessionState extends SessionState {

        public SessionState target;

        public DelegatingSessionState(SessionState target) {
            this.target = target;
        }

        @Override
        public long getStartTime() {
            return target.getStartTime();
        }

        @Override
        public void setStartTime(long startTime) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isReady() {
            return target.ready;
        }

        @Override
        public boolean isActive() {
            return target.isActive();
        }

        @Override
        public boolean isVisible() {
            return target.isVisible();
        }

        @Override
        public void toggleActive() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void toggleVisible() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setStartTimeIfUnset(long startTime) {
            throw new UnsupportedOperationException();
        }

        @Override
        public List<Agent> getItems() {
            return target.getItems();
        }

        @Override
        public void setReady(boolean ready) {
            // setReady is the only overridden mutator that is passed through to the target.
            target.setReady(ready);
        }
    }
}
