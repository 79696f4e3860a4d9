/*
 * Size used by the frame encoder, and the final path written when no last command batch runs.
 */
package com.beldarex.sdk.export;

public final class VideoSpec
{
    public int width, height;
    public String path;
}
