/*
 * Placement that carries its own MediaInfo style, created with each node.
 */
package com.beldarex.sdk.node.base;

import player.core.MediaInfo;
import player.core.Placement;

public class StyledNode extends Placement
{
    public MediaInfo style = new MediaInfo();
}
