package co.lorbemex.android;

/**
 * Raises the owner's state to the given value and notifies its listeners
 * once the required state is reached.
 */
public final class ErrorNotifier implements Runnable {
  public final Authenticator owner;
  public final int value;
  public final Throwable error;

  public ErrorNotifier(Authenticator owner, int value, Throwable e) {
    this.owner = owner;
    this.value = value;
    this.error = e;
  }

  /**
   * state never decreases. Each run at or above requiredState notifies every listener again.
   */
  @Override
  public final void run() {
    synchronized (owner) {
      owner.completedAuthCount = Math.max(owner.completedAuthCount, value);
    }
    if (owner.completedAuthCount < owner.authRequestCount) {
      return;
    }
    for (Authenticator.AuthListener listener : owner.authListeners) {
      listener.onAuthError(error);
    }
  }
}
