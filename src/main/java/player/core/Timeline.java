package player.core;

import com.beldarex.sdk.node.base.GroupNode;

import java.util.ArrayList;
import java.util.List;

public final class Timeline {

  /**
   * Renderer.load makes one layer per item, in list order, which is also the draw order.
   */
  public List<GroupNode> items = new ArrayList<>();
}
