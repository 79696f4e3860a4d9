/*
 * Pairs the object a subclass turns into commands with the output video's size and path.
 */
package com.beldarex.sdk.export;

public final class ExportInput
{
    public Object source;
    public VideoSpec info;
}
