package co.lorbemex.android;

public interface MarkerListener {
}
