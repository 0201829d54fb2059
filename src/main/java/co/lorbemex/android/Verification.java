package co.lorbemex.android;

public final class Verification {
    @JsonField("verifiable")
    public boolean verifiable;

    /**
     * The no-argument form leaves verifiable false.
     */
    public Verification() {
    }

    public Verification(boolean verifiable) {
        this.verifiable = verifiable;
    }
}
