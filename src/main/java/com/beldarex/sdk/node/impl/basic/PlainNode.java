/*
 * StyledNode with no additions, usable as a concrete final node type.
 */
package com.beldarex.sdk.node.impl.basic;

import com.beldarex.sdk.node.base.StyledNode;

public final class PlainNode extends StyledNode
{
}
