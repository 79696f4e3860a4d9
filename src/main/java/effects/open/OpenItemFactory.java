package effects.open;

import com.beldarex.sdk.node.base.GroupNode;
import com.beldarex.sdk.node.base.StyledNode;
import app.effects.album.AlbumScene;
import player.core.Placement;
import player.core.Renderer;
import player.core.TextLayer;

public final class OpenItemFactory extends AlbumScene {

    //图像播放片段计数
    int stepCount;

    public OpenItemFactory(Renderer renderer, GroupNode groupNode) {
        super(renderer, groupNode);
    }

    //为给定节点创建对应的文本层对象
    @Override
    public final TextLayer createChild(Placement placement) {

        // Same counting as the other scenes, but with a 5000 step per placement and +5000 on
        // duration.
        if(placement.start==0)stepCount=0;
        else placement.start += ++stepCount*5000;

        placement.duration += 5000;
        return new OpenEffectItem(this, (StyledNode) placement);
    }
}
