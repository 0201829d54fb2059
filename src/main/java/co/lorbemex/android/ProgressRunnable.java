/*
 * Records a finished authentication step on an Authenticator and notifies every listener with the
 * token once the completed count reaches the request count.
 */
package co.lorbemex.android;

import co.lorbemex.android.api.lib.AuthToken;

public final class ProgressRunnable implements Runnable {
    public final Authenticator owner;
    public final int level;
    public final AuthToken token;
    public ProgressRunnable(Authenticator owner, int level, AuthToken token) {
        this.owner = owner;
        this.level = level;
        this.token = token;
    }

    @Override
    public final void run() {
        // Taking the max keeps the count from going backwards: a level of 2 arriving after 3
        // leaves it at 3.
        owner.completedAuthCount = Math.max(owner.completedAuthCount, this.level);
        if (owner.completedAuthCount < owner.authRequestCount) {
            return;
        }
        for (Authenticator.AuthListener listener : owner.authListeners) {
            listener.onAuthenticated(token);
        }
    }
}
