package co.lorbemex.android;

/**
 * The host's signed auth token is not a JWT with a payload.
 */
public class JwtException extends RuntimeException {
    public JwtException(String message) {
        super(message);
    }
}
