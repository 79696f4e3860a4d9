package effects.memory;

import com.beldarex.sdk.node.base.GroupNode;
import com.beldarex.sdk.node.base.StyledNode;
import app.effects.album.AlbumScene;
import player.core.Placement;
import player.core.Renderer;
import player.core.TextLayer;

import java.util.List;

//实例化TextLayer
public final class MemoryItemFactory extends AlbumScene {

    //图像播放片段计数
    int stepCount;

    /**
     * Builds a MemoryEffectItem for each placement in the group.
     */
    public MemoryItemFactory(Renderer renderer, GroupNode groupNode) {
        super(renderer, groupNode);
    }

    //为给定节点创建对应的文本层对象
    @Override
    public final TextLayer createChild(Placement placement) {

        // A zero start restarts the count. Each later placement is shifted by 4800 times its
        // ordinal, so the second one after a reset gets +9600.
        if(placement.start==0)stepCount=0;
        else placement.start += ++stepCount*4800;

        // Every placement, including the one that resets the count, has its duration extended by
        // 6600.
        placement.duration += 6600;
        return new MemoryEffectItem(this, (StyledNode) placement);
    }

    //设置播放节点
    @Override
    public final void setChildren(List<TextLayer> children) {
        super.setChildren(children);
        int lastIndex = children.size() - 1;
        MemoryEffectItem groupLast = null;
        // The first and last children are skipped. The item at index 1 gets position 0 and is
        // drawn fully opaque from its first frame.
        for (int i = 1; i < lastIndex; ++i) {
            TextLayer item = children.get(i);
            if (item instanceof MemoryEffectItem) {
                groupLast = (MemoryEffectItem) item;
                groupLast.position = i - 1;
            }
        }
        // The last matching item gets MAX_VALUE, even if it is also the only one.
        if (groupLast != null) {
            groupLast.position = Integer.MAX_VALUE;
        }
    }
}
