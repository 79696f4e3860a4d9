/*
 * Placement that owns an initially empty, ordered list of child placements.
 */
package com.beldarex.sdk.node.base;

import player.core.Placement;

import java.util.ArrayList;
import java.util.List;

public class GroupNode extends Placement
{
    public List<Placement> children = new ArrayList<>();
}
