package c.f.a.a.r0.f0;

import java.io.File;

/**
 * Stand-in for ExoPlayer's Cache (SimpleCache; called as c.f.a.a.r0.f0.Cache): the folder the
 * player may keep cached media in.
 */
public class Cache {
    private final File directory;

    public Cache(File directory) {
        this.directory = directory;
    }

    public File getDirectory() {
        return directory;
    }
}
