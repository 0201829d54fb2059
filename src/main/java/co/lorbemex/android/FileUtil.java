/*
 * Static file helpers for writing a bitmap to a temp JPEG, checking size and existence, deleting,
 * copying a stream, testing directory containment and rounding bytes to megabytes. Most failures
 * come back as null, -1 or false; copyStream rethrows instead.
 */
package co.lorbemex.android;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

  public static String saveTempImage(File parent, String fileName, Bitmap bitmap) {
    FileOutputStream os = null;
    try {
      // createTempFile adds a generated part between the fileName prefix and ".jpg"; the prefix
      // must be at least three characters.
      File tempFile = File.createTempFile(fileName, ".jpg", parent);
      os = new FileOutputStream(tempFile);
      // Quality 85 of 100; a failed compress returns null, and the finally block still closes the
      // stream.
      if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os)) {
        return null;
      }
      os.flush();

      return tempFile.getAbsolutePath();
    } catch (IOException e) {
      Logger.warning(e, "Failed to save a temp image file");
    } catch (IllegalStateException e) {
      Logger.warning(e, "Failed to save a temp image file");
    } finally {
      UjetUtils.closeQuietly(os);
    }

    return null;
  }

  /**
   * Returns -1 for a null path, a directory or a missing file.
   */
  public static long getFileSize(String filepath) {
    if (filepath == null) {
      return -1;
    }

    File file = new File(filepath);
    if (file.isFile()) {
      Logger.debug("delete [%s]", file.getAbsolutePath());
      return file.length();
    }

    return -1;
  }

  /**
   * False for a null path, a non-file, or a delete that fails.
   */
  public static boolean deleteFile(String filepath) {
    if (filepath == null) {
      return false;
    }

    File file = new File(filepath);
    if (file.isFile()) {
      Logger.debug("Delete file %s", file.getAbsolutePath());
      return file.delete();
    }

    return false;
  }

  /**
   * Copies in 1024-byte chunks until read returns 0 or less. On an IOException the partial
   * destination is closed, deleted and the error rethrown; the input stream is closed only after a
   * successful copy.
   */
  public static void copyStream(InputStream is, File destFile) throws IOException {
    OutputStream out = new FileOutputStream(destFile);
    try {
      byte[] buf = new byte[1024];
      int len;
      while ((len = is.read(buf)) > 0) {
        out.write(buf, 0, len);
      }

      out.close();
    } catch (IOException e) {
      UjetUtils.closeQuietly(out);
      // Delete the created copied file
      if (!destFile.delete()) {
        Logger.debug("Failed to delete %s", destFile.getAbsolutePath());
      }
      throw e;
    }

    is.close();
  }

  public static boolean fileExists(String filename) {
    return filename != null && new File(filename).isFile();
  }

  /**
   * Canonical paths resolve ".." and symbolic links before the prefix test, so a path cannot
   * escape the directory by relative steps.
   */
  public static boolean isFileInDirectory(String filePath, File directory) {
    if (filePath == null || directory == null) {
      return false;
    }

    File file = new File(filePath);
    try {
      String dirPath = directory.getCanonicalPath();
      if (!dirPath.endsWith(File.separator)) {
        // The trailing separator keeps "/data/app" from matching a file in "/data/app2".
        dirPath += File.separator;
      }
      return directory.isDirectory()
          && file.exists()
          && file.isFile()
          && file.getCanonicalPath().startsWith(dirPath);
    } catch (IOException e) {
      return false;
    }
  }

  public static Double toMegabytes(long size) {
    // Decimal megabytes to one place: 1,560,000 bytes gives 1.56, times 10 rounds to 16, giving
    // 1.6.
    return (Math.round(size / 1000000.0 * 10)) / 10.0;
  }
}
