package co.lorbemex.android;

public interface ConfigPlaceholder {

}
