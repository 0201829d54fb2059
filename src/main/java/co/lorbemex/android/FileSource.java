/*
 * Single-method contract for anything that can supply a File.
 */
package co.lorbemex.android;

import java.io.File;

public interface FileSource {
    File getFile();
}
