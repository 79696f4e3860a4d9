package com.beldarex.sdk.node.impl.basic;

import com.beldarex.sdk.node.base.GroupNode;

/**
 * Adds a label, a watermark corner, an opacity and a visible flag to the grouped children.
 */
public final class ClipNode extends GroupNode
{
    public String label;
    public int corner, opacity;
    public boolean visible;
}
