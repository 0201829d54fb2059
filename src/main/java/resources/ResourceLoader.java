/*
 * Opens named classpath resources as streams, logging a warning when one is missing.
 */
package resources;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import streams.ResourceProvider;

public final class ResourceLoader implements ResourceProvider {
    private static final Logger LOGGER = Logger.getLogger(ResourceLoader.class.getName());

    @Override
    public InputStream openResource(String resourceName) {
        // Names without a leading slash resolve against this class's package; a missing resource
        // yields null, which is logged and then returned to the caller.
        InputStream is = ResourceLoader.class.getResourceAsStream(resourceName);
        if (is == null) {
            LOGGER.log(Level.WARNING, String.format("File %s not found", resourceName));
        }
        return is;
    }
}
