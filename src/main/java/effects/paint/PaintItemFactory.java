package effects.paint;

import android.graphics.Color;

import com.beldarex.sdk.node.base.GroupNode;
import com.beldarex.sdk.node.base.StyledNode;
import app.effects.album.AlbumScene;
import player.core.Placement;
import player.core.Renderer;
import player.core.TextLayer;
import editor.model.ItemAttributes;

import java.util.List;

public final class PaintItemFactory extends AlbumScene {

    //图像播放片段计数
    int stepCount;

    public PaintItemFactory(Renderer renderer, GroupNode groupNode) {
        super(renderer, groupNode);
    }

    //为给定节点创建对应的文本层对象
    @Override
    public final TextLayer createChild(Placement placement) {

        // A zero start resets the count. Later placements are shifted by 5000 per ordinal, and
        // duration grows by 5000.
        if(placement.start==0)stepCount=0;
        else placement.start += ++stepCount*5000;

        placement.duration += 5000;
        StyledNode styledNode = (StyledNode) placement;
        // Every node gets fresh attributes with color white. Non-null attributes make
        // PaintEffectItem draw its border rectangle.
        styledNode.style.border = new ItemAttributes();
        styledNode.style.border.color = Color.WHITE;
        return new PaintEffectItem(this, styledNode);
    }

    @Override
    public final void setChildren(List<TextLayer> children) {
        super.setChildren(children);
        // The second-to-last child skips the closing wipe, so at least two children are assumed.
        TextLayer textLayer = children.get(children.size()-2);
        if(textLayer instanceof PaintEffectItem)
            ((PaintEffectItem)textLayer).stopIndex = Integer.MAX_VALUE;
    }
}
