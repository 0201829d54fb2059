package co.lorbemex.android;

/**
 * Both outcomes go to DialPresenter.onIvrInformed, with an error reported as a null token.
 */
public final class TokenCallbackAdapter implements UjetTokenCallback {

    public final DialPresenter owner;

    public TokenCallbackAdapter(DialPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onToken(String token) {
        DialPresenter.onIvrInformed(owner, token);
    }

    @Override
    public void onError() {
        DialPresenter.onIvrInformed(owner, null);
    }
}
