/*
 * Keeps one lazily made Cache for the players, plus two maintenance calls. All three methods hold
 * the class lock, so getCache, clean and releaseAll never run at the same time.
 */
package com.beldarex.sdk.engine.cache;

import android.content.Context;

import c.f.a.a.r0.f0.Cache;
import app.media.MediaStoreHelper;
import player.core.BasePlayer;

import java.io.File;

/**
 * The players' media cache: one Cache over a folder from MediaStoreHelper, made on first use and
 * shared by every ExoPlayerHolder.
 */
public final class ResourceCleaner
{
    private static final String FOLDER = "hmcache";
    private static Cache cache;

    public static synchronized Cache getCache(Context context)
    {
        if (cache == null) cache = new Cache(MediaStoreHelper.getCacheDirectory(context, FOLDER));
        return cache;
    }

    /**
     * Deletes the cached files; the folder itself stays.
     */
    public static synchronized void clean()
    {
        File[] files = MediaStoreHelper.getCacheDirectory(BasePlayer.appContext, FOLDER).listFiles();
        // listFiles returns null when the folder is missing or cannot be read, and then there is
        // nothing to delete.
        if (files == null) return;
        for (File file : files)
        {
            // Subfolders are skipped, and a failed delete is ignored.
            if (file.isFile()) file.delete();
        }
    }

    /**
     * Runs when a player is released. The next getCache makes a new Cache.
     */
    public static synchronized void releaseAll()
    {
        cache = null;
    }
}
