package javax.microedition.media;

import java.io.IOException;

/**
 * Stand-in for the phone's media Manager, placed before the MicroEmulator jar on the class path: MicroEmulator's
 * createPlayer(String) returns null, since the phone's media player is a device. This one hands out a StubPlayer
 * that opens the locator through Connector and plays silently for as long as the file would play.
 */
public final class Manager {

    private Manager() {
    }

    /**
     * Accepts any locator; MMAPI throws MediaException for unsupported ones.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("locator is null");
        }
        return new StubPlayer(locator);
    }
}
