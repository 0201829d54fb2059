package util;

/** Helpers for values that may be null. */
public final class Nullables {
    private Nullables() {
    }

    /** The first argument when it is not null, else the second (which may be null too). */
    public static <T> T firstNonNull(T first, T second) {
        return first != null ? first : second;
    }
}
