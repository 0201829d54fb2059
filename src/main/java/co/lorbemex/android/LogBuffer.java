package co.lorbemex.android;

/**
 * Line accumulator whose methods all lock the instance. appendLine joins lines with newlines and
 * reports when more than 50 are held; clear empties the text and resets the count.
 */
public class LogBuffer {
    public StringBuilder buffer = new StringBuilder(1024);
    public int lineCount = 0;

    public synchronized boolean appendLine(String line) {
        // No separator goes before the first line, so appending "a" and then "b" gives "a\nb".
        if (lineCount > 0) {
            line = '\n' + line;
        }
        buffer.append(line);

        lineCount++;
        // Returns true from the 51st line onward until clear resets the count.
        return lineCount > 50;
    }

    public synchronized String getText() {
        return buffer.toString();
    }

    public synchronized void clear() {
        buffer.setLength(0);
        lineCount = 0;
    }
}
