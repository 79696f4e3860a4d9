/*
 * One track's file name, volume and clip bounds; playClip multiplies the bounds by 1000.
 */
package com.beldarex.sdk.player;

public final class TrackInfo
{
    public int clipStart, clipEnd;
    public String name;
    public float volume;
    public int role;
}
