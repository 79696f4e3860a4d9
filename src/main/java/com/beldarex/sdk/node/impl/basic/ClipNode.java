package com.beldarex.sdk.node.impl.basic;

import com.beldarex.sdk.node.base.GroupNode;

/**
 * Adds a label, a start frame, a duration and a visible flag to the grouped children.
 */
public final class ClipNode extends GroupNode
{
    public String label;
    public int startFrame, duration;
    public boolean visible;
}
