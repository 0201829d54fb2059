package co.lorbemex.android;

/**
 * Both outcomes go to TokenManager.onIvrInformed, with an error reported as a null token.
 */
public final class TokenCallbackAdapter implements UjetTokenCallback {

    public final TokenManager owner;

    public TokenCallbackAdapter(TokenManager owner) {
        this.owner = owner;
    }

    @Override
    public void onToken(String token) {
        TokenManager.onIvrInformed(owner, token);
    }

    @Override
    public void onError() {
        TokenManager.onIvrInformed(owner, null);
    }
}
