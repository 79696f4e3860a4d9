/*
 * Places one timed element of a track on screen. It keeps the element's frame range, recomputes
 * its on-screen bounds when the renderer or parent track reports a change, and draws it only
 * within that range. draw runs the layout check before the range check, so bounds stay current
 * while the item is hidden. It then sets localFrame and hands the canvas to drawContent, which
 * subclasses override. Layout writes its result into descriptor.bounds, which subclasses read.
 */
package editor.render;

import android.graphics.Canvas;
import android.graphics.RectF;

import player.core.Placement;
import player.core.TextLayer;
import editor.timeline.TimelineTrack;
import app.media.RectUtils;

// 视图绘制对象基类，由子类实现具体渲染
// Draw View

public class DrawableItem implements TextLayer {
    public Placement descriptor;
    public TimelineTrack parent;
    public int duration, endFrame, localFrame, startFrame;
    protected RectF bounds;

    protected int paddingBottom, paddingLeft, paddingRight, paddingTop;
    /**
     * Both start true, so the first draw always lays out.
     */
    private boolean layoutPending = true,stale = true;


    /**
     * Timing is fixed here: startFrame is start + zOrder and duration is kept. Bounds are copied,
     * so later layouts scale from these values.
     */
    public DrawableItem(TimelineTrack parent, Placement descriptor) {
        this.parent = parent;
        this.descriptor = descriptor;

        startFrame = descriptor.start + descriptor.zOrder;
        duration = descriptor.duration;
        endFrame =  startFrame + duration;

        if (descriptor.bounds != null) bounds = new RectF(descriptor.bounds);
    }


    @Override
    public final int getStart() {
        return startFrame;
    }

    // 自定义绘制内容
    public void drawContent(Canvas canvas, int absoluteFrame) {
    }

    @Override
    public final void draw(Canvas canvas, int absoluteFrame) {

        // 通过自带或外部的脏标志更新布局
        if (!stale) stale = parent.renderer.changed;
        // In effect layoutPending becomes true on the first draw, when the renderer changed, or
        // when the parent track found its bounds moved during its own draw this frame.
        if (!layoutPending) layoutPending = stale || parent.boundsChanged;

        stale = false;
        ensureLayout();

        // Both ends are inclusive: startFrame 10 and duration 5 give endFrame 15, so frames 10 to
        // 15 draw, six in all.
        if (absoluteFrame < startFrame || absoluteFrame > endFrame) {
            // 不在时间范围内
            return;
        }


        localFrame = absoluteFrame - startFrame;
        // save and restore keep any clip or transform set by drawContent from reaching later
        // items.
        canvas.save();
        drawContent(canvas, absoluteFrame);
        canvas.restore();

    }

    // 修改可视范围
    public void layout(RectF frame, RectF lastFrame) {
        // 内边距
        float _paddingLeft = paddingLeft * parent.renderer.scale;
        float _paddingTop = paddingTop* parent.renderer.scale;
        float _paddingRight = paddingRight* parent.renderer.scale;
        float _paddingBottom = paddingBottom* parent.renderer.scale;

        // Without design bounds the item fills the parent frame minus padding, so it follows the
        // track on every layout. Padding is scaled first, so a paddingLeft of 10 at scale 2 insets
        // by 20.
        if (bounds == null) {
            if (descriptor.bounds != null)
                descriptor.bounds.set(frame.left + _paddingLeft, frame.top + _paddingTop, frame.right - _paddingRight, frame.bottom - _paddingBottom);
            else
                descriptor.bounds = new RectF(
                        // 内边距
                        (frame.left + _paddingLeft),
                        (frame.top + _paddingTop),
                        (frame.right - _paddingRight),
                        (frame.bottom - _paddingBottom)
                );
        } else {
            // 可视区域应用设计时缩放因子
            RectF temp = new RectF(bounds);
            RectUtils.scale(temp, parent.renderer.scale);
            // descriptor.bounds is non-null here because bounds is only created as a copy of a
            // non-null descriptor.bounds.
            descriptor.bounds.set(temp.left + _paddingLeft, temp.top + _paddingTop, temp.right - _paddingRight, temp.bottom - _paddingBottom);
        }
    }

    @Override
    public final int getDuration() {
        return duration;
    }

    protected final void ensureLayout() {
        if (layoutPending) {
            // Uses the parent's bounds as updated in TimelineTrack.draw before that draw reaches
            // its children.
            layout(parent.currentBounds, parent.previousBounds);
        }
        layoutPending = false;
    }
}
