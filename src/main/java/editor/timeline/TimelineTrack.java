/*
 * Groups timed child items under one frame range and one on-screen rectangle. The constructor
 * builds a child for each placement through createChild, extends the range from the children when
 * the group has no duration, and passes the list to setChildren. Each draw first refreshes
 * descriptor.bounds from the renderer when needed, then records in boundsChanged and
 * previousBounds whether the rectangle moved. Only after that does it draw the children in list
 * order, and they read those fields to decide whether to lay themselves out.
 */
package editor.timeline;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import player.core.ClipLayer;
import player.core.Placement;
import player.core.Renderer;
import player.core.TextLayer;
import editor.render.DrawableItem;
import com.beldarex.sdk.node.base.GroupNode;
import app.media.RectUtils;

import java.util.ArrayList;
import java.util.List;

public class TimelineTrack implements ClipLayer {
    public int length,startFrame,endFrame;
    public Renderer renderer;
    /**
     * currentBounds is the rectangle children lay out in; previousBounds holds the rectangle from
     * before the last change.
     */
    public RectF currentBounds,previousBounds;
    public GroupNode descriptor;
    /**
     * Recomputed on every draw; it is true only in a draw where descriptor.bounds differed from
     * currentBounds.
     */
    public boolean boundsChanged= true;
    // 子项目列表
    protected List<TextLayer> children = new ArrayList<>();
    private boolean layoutPending = true;
    /**
     * Unscaled copy of the design bounds, or null when the group has none, so each layout scales
     * from the original values.
     */
    private RectF initialBounds;

    public TimelineTrack(Renderer renderer, GroupNode descriptor) {
        this.renderer = renderer;
        this.descriptor = descriptor;
        // Same rule as DrawableItem: the start is start plus zOrder.
        startFrame = descriptor.start+descriptor.zOrder;
        length = descriptor.duration;

        currentBounds = new RectF();
        previousBounds = new RectF();
        //初始化bounds矩形
        if (descriptor.bounds != null) {
            initialBounds = new RectF(descriptor.bounds);
            currentBounds.set(descriptor.bounds);
            previousBounds.set(currentBounds);
        }
        // 没有预设时长时依赖子级计算
        if( 0 == length) endFrame = startFrame;
        else endFrame = startFrame+descriptor.duration;

        // With no preset duration, length starts at 0 and endFrame at startFrame, and addChild
        // raises both from each child's end. This runs from the constructor, so createChild
        // overrides see subclass fields before their initializers run.
        createChildren(descriptor.children);
    }

    private void updateBounds(Rect contextBounds) {
        // Without design bounds the group takes the renderer's whole rectangle; otherwise the
        // stored copy is scaled by renderer.scale.
        if (initialBounds == null) {
            if (descriptor.bounds != null) descriptor.bounds.set(contextBounds);
            else descriptor.bounds = new RectF(contextBounds);
        } else {
            RectF temp = new RectF(initialBounds);
            RectUtils.scale(temp, renderer.scale);
            descriptor.bounds.set(temp);
        }
    }

    // Create Track Object's Child
    private void createChildren(List<Placement> list) {
        // Create Child
        for (int i = 0, n = list.size(); i < n; i++) {
            Placement p = list.get(i);
            // 生成子对象
            TextLayer child = createChild(p);
            // Each child is added as soon as it is built, so the range has grown from every
            // earlier child before the next one is created.
            addChild(child);
        }
        // Setup Child
        setChildren(children);
    }

    @Override
    public final int getStart() {
        return startFrame;
    }

    protected TextLayer createChild(Placement item) {
        return new DrawableItem(this, item);
    }

    @Override
    public final void draw(Canvas canvas, int absoluteFrame) {
        // 计算共用的布局上下文
        if (!layoutPending)
            layoutPending = renderer.changed;
        // layoutPending starts true, so the first draw always lays out. After that only
        // renderer.changed sets it again.
        if (layoutPending) {
            updateBounds(renderer.bounds);
        }
        layoutPending = false;
        // Reset before the comparison, so the flag describes only this draw.
        boundsChanged = false;
        // 是否大小已重置
        if (!currentBounds.equals(descriptor.bounds)) {
            // 更新布局信息，下次重绘时更新子级项目
            boundsChanged = true;
            // previousBounds is overwritten only when the rectangle actually changes.
            previousBounds.set(currentBounds);
            currentBounds.set(descriptor.bounds);
        }
        //渲染子级元素
        if (absoluteFrame < startFrame || absoluteFrame > endFrame) {
            // 不在轨道时间范围内
            return;
        }
        // 更新子对象

        drawChildren(canvas, absoluteFrame);
    }

    protected final void addChild(TextLayer item) {
        children.add(item);
        // 无指定时长时取决于子级时长
        if (descriptor.duration == 0) {
            // For example, a child starting at 20 and lasting 50 sets length to 70, and with
            // startFrame 100 endFrame becomes 170. A child that ends before the current length
            // changes nothing.
            int childEndTime = item.getStart() + item.getDuration();
            if (childEndTime > length) {
                length = childEndTime;
                endFrame = startFrame + length;
            }
        }
    }

    protected void setChildren(List<TextLayer> children) {
        throw new NullPointerException();
    }

    @Override
    public final int getDuration() {
        return length;
    }

    // 渲染子级元素
    public void drawChildren(Canvas canvas, int absoluteFrame) {
        // Drawn in list order, so later children paint over earlier ones.
        for (int i = 0, n = children.size(); i < n; i++) {
            children.get(i).draw(canvas, absoluteFrame);
        }
    }

}
