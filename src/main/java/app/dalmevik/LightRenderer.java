/*
 * Drives a single MiroZoRender light node from finger input. setContainerSize records the screen
 * area as a RectF at the origin, updateCenter reduces the current pointers to one center inside
 * that area and writes the center and a covering radius into the node's MiroZoState as targets,
 * and updatePhysics advances the node each frame and removes it once its state reports finished.
 * The renderer shares its container RectF and LightInterpolator with the node state, so radius
 * calls from either side update the same cached radius. While node is null, updateCenter,
 * updatePhysics and the radius refresh in setContainerSize do nothing. Both reset and node
 * destruction return the LightStrategy to state 1, step 0, inactive.
 */
package app.dalmevik;

import android.content.Context;
import android.graphics.RectF;

import app.gesture.PointerRecord;

import com.vivo.fastrenderengine.mirozo.MiroZoEffect;

import device2.TwsUtils;

import effect.LightStrategy;

import java.util.Collection;
import java.util.Iterator;

import mirozo.MiroZoConfig;

/**
 * MiroZo 运动光驱动器。
 * <p>
 * 持有单个 {@link MiroZoRender} 节点，负责更新物理帧和销毁。
 * 图像状态由 {@link LightStrategy} 管理。
 *
 * <h3>更新流程（逐帧）</h3>
 * <pre>
 * updatePhysics()
 *   └─ node.updateFrame()
 *        └─ 若 finished → node 销毁
 * </pre>
 *
 */
public final class LightRenderer {

    public final Context context;
    public MiroZoRender node;
    public MiroZoConfig config;

    /** 子模块引用（构造函数中创建） */
    public final LightBounds center;      // 中心计算
    /**
     * computeRadius caches radius, farthestCorner and lastSize in this object, so every caller
     * that shares it, including the node state after setContainerSize, reads and changes that one
     * cache.
     */
    public final LightInterpolator radius; // 半径策略
    public final LightStrategy strategy;  // 图像状态

    /** 渲染器引用，节点销毁时回调 removeLightNode */
    public MiroZoEffect renderer;

    /** 缓存容器尺寸（避免重复创建 RectF，引用传递给子模块） */
    public final RectF container = new RectF();
    /**
     * Both stay 0 until setContainerSize is called, and updateCenter returns early while either is
     * 0 or less.
     */
    public float containerWidth = 0;
    public float containerHeight = 0;

    /** 当前活跃手指数量 */
    public int pointerCount = 1;

    /**
     * 构造函数
     *
     * @param context 应用上下文
     * @param config  MiroZo 配置
     */
    public LightRenderer(Context context, MiroZoConfig config) {
        this.context = context;

        this.config = config;

        // 创建子模块
        this.center = new LightBounds();
        this.radius = new LightInterpolator();
        // setStrategy turns 0 into 1 and clears the cached radius only when the value differs from
        // the current strategy of 1.
        this.radius.setStrategy(config.lightStyle);
        // The strategy starts in the same idle values that reset and updatePhysics restore, and
        // its driver field points back to this renderer.
        LightStrategy lightStrategy = new LightStrategy((byte) 0, 3);
        lightStrategy.state = 1;
        lightStrategy.step = 0;
        lightStrategy.lightActive = false;
        lightStrategy.preTransition = false;
        lightStrategy.driver = this;
        this.strategy = lightStrategy;
    }

    // ==================== 公共 API ====================

    /**
     * 重置所有状态
     * <p>
     * 清零 radius/center state、销毁节点。
     */
    public final void reset() {
        // 销毁节点（如果有），通知渲染器节点已丢失
        if (this.node!=null) {
            // The renderer is notified before the field is cleared, so removeLightNode receives the
            // live node.
            MiroZoEffect r=this.renderer;
            // Without a renderer the node is still dropped; only the callback is skipped.
            if (r!=null) {
                r.removeLightNode(this.node);
            }
            this.node=null;
        }

        // 清零子模块状态
        this.center.centerX=0.0F;
        this.center.centerY=0.0F;
        this.center.method="none";

        // lastSize (0, 0) never matches a non-empty area, so the diagonal path recomputes on its
        // next call, and farthestCorner -1 makes the next corner search log.
        this.radius.radius=0.0F;
        this.radius.farthestCorner=-1;
        this.radius.lastSize[0]=0.0F;
        this.radius.lastSize[1]=0.0F;

        // 通知策略：光已销毁，状态回到 IDLE
        if (this.strategy!=null) {
            this.strategy.lightActive=false;
            this.strategy.state=1;
            this.strategy.step=0;
            TwsUtils.logError("[TL-Strategy] notifyLightDestroyed: state reset to IDLE");
        }

        TwsUtils.logNotice("[TL-Driver] clear: all state reset");
    }

    /**
     * 设置容器尺寸（屏幕可用区域）
     * <p>
     * 仅设置，不重置 centerState / physicsState（容器尺寸可能在手指已按下时变化）。
     * 注意：radius 计算由 driver 层统一执行，状态层不参与。
     *
     * @param width  容器宽度
     * @param height 容器高度
     */
    public final void setContainerSize(float width, float height) {
        this.containerWidth = width;
        this.containerHeight = height;
        // Pointer coordinates are later tested against this rectangle, so they must be in the same
        // space, with (0, 0) at its top-left.
        this.container.set(0, 0, width, height);
        TwsUtils.logNotice("[TL-Driver] setContainerSize: "+width+"x"+height);

        // 容器尺寸变化时重新计算 targetRadius（用新容器尺寸）
        if (this.node!=null&&width>0&&height>0) {
            MiroZoState unitState=this.node.unitState;
            // Attaching the interpolator and container lets later unitState.sampleRadius calls
            // return a real radius instead of 0.
            unitState.strategy=this.radius;
            unitState.bounds=this.container;
            if (!(this.containerWidth<=0.0F)&&!(this.containerHeight<=0.0F)) {
                // Uses the last stored center. For example, with center (0, 0) in a 1080x2400
                // container the farthest-corner path picks the bottom-right corner, sqrt(1080² +
                // 2400²) ≈ 2631.8.
                float newRadius=this.radius.computeRadius(this.center.centerX, this.center.centerY, this.container);
                unitState.setTargetRadius(newRadius);
            }
        }
    }

    /**
     * 更新中心位置（手指移动时 / 状态切换时调用）
     * <p>
     * 计算多指几何中心，更新节点位置和半径。
     *
     * @param pointers 当前手指集合
     */
    public final void updateCenter(Collection pointers) {
        // A missing node, missing pointers or no pointers leaves the node's targets unchanged.
        if (this.node==null||pointers==null||pointers.isEmpty()) {
            return;
        }
        // 容器尺寸为 0 时跳过
        if (this.containerWidth<=0.0F||this.containerHeight<=0.0F) {
            return;
        }

        // 计算多指几何中心
        this.pointerCount=pointers.size();
        // The same array in LightBounds is overwritten on every call.
        float[] result=this.center.center;
        if (pointers.isEmpty()) {
            result[0]=this.center.centerX;
            result[1]=this.center.centerY;
        } else {
            StringBuilder sb=new StringBuilder();
            float sumX=0.0F;
            float sumY=0.0F;
            int count=0;
            Iterator iterator=pointers.iterator();

            while(iterator.hasNext()) {
                // Each element must be a PointerRecord, or the cast throws ClassCastException.
                PointerRecord ptr=(PointerRecord) iterator.next();
                sumX+=ptr.currentX;
                sumY+=ptr.currentY;
                ++count;
                if (sb.length()>0) {
                    sb.append(", ");
                }

                sb.append("id=").append(ptr.pointerId).append("=[").append(ptr.currentX).append(",").append(ptr.currentY).append("]");
            }

            // The centroid is the plain average, e.g. fingers at (100, 200) and (300, 600) give
            // (200, 400).
            float cx=sumX/(float) count;
            float cy=sumY/(float) count;
            TwsUtils.logWarn("[TL-Coord] CenterCalc: pointers="+count+", centroid=["+cx+","+cy+"], input=["+sb+"], containerRect=["+this.container.left+","+this.container.top+","+this.container.right+","+this.container.bottom+"]");
            // RectF.contains counts the left and top edges as inside but not the right and bottom
            // edges, so a centroid exactly on the right or bottom edge is projected.
            if (this.container.contains(cx, cy)) {
                result[0]=cx;
                result[1]=cy;
                this.center.method=count==1?"single_touch":"centroid";
                TwsUtils.logWarn("[TL-Coord] CenterCalc: INSIDE container, method="+this.center.method+", center=["+cx+","+cy+"]");
            } else {
                // 质心在容器外：沿容器中心到质心的方向投影到容器边缘
                float ccx=this.container.centerX();
                float ccy=this.container.centerY();
                TwsUtils.logWarn("[TL-Coord] CenterCalc: OUTSIDE container, centroid=["+cx+","+cy+"], containerCenter=["+ccx+","+ccy+"], projecting to edge...");
                float dx=cx-ccx;
                float dy=cy-ccy;
                // This guards the divisions below; a centroid practically at the container center
                // keeps that center.
                if (Math.abs(dx)<0.001F&&Math.abs(dy)<0.001F) {
                    result[0]=ccx;
                    result[1]=ccy;
                } else {
                    // Worked case: for container (0, 0, 1000, 2000), center (500, 1000) and
                    // centroid (1500, 1000), dx = 1000 and dy = 0, so only the right edge
                    // qualifies with t = 0.5, giving (1000, 1000).
                    float t_min=Float.MAX_VALUE;
                    // Near-zero components skip that pair of edges so the division cannot blow up.
                    if (Math.abs(dx)>0.001F) {
                        float t_left=(this.container.left-ccx)/dx;
                        // A positive t keeps only the edge lying in the centroid's direction from
                        // the center.
                        if (t_left>0.0F) {
                            float y_left=ccy+t_left*dy;
                            if (y_left>=this.container.top&&y_left<=this.container.bottom) {
                                t_min=Math.min(t_min, t_left);
                            }
                        }
                    }

                    if (Math.abs(dx)>0.001F) {
                        float t_right=(this.container.right-ccx)/dx;
                        if (t_right>0.0F) {
                            float y_right=ccy+t_right*dy;
                            if (y_right>=this.container.top&&y_right<=this.container.bottom) {
                                t_min=Math.min(t_min, t_right);
                            }
                        }
                    }

                    if (Math.abs(dy)>0.001F) {
                        float t_top=(this.container.top-ccy)/dy;
                        if (t_top>0.0F) {
                            float x_top=ccx+t_top*dx;
                            if (x_top>=this.container.left&&x_top<=this.container.right) {
                                t_min=Math.min(t_min, t_top);
                            }
                        }
                    }

                    if (Math.abs(dy)>0.001F) {
                        float t_bottom=(this.container.bottom-ccy)/dy;
                        if (t_bottom>0.0F) {
                            float x_bottom=ccx+t_bottom*dx;
                            if (x_bottom>=this.container.left&&x_bottom<=this.container.right) {
                                t_min=Math.min(t_min, t_bottom);
                            }
                        }
                    }

                    // If rounding leaves no edge that qualifies, the centroid is clamped into the
                    // container instead.
                    if (t_min<Float.MAX_VALUE) {
                        result[0]=ccx+dx*t_min;
                        result[1]=ccy+dy*t_min;
                    } else {
                        result[0]=Math.max(this.container.left, Math.min(this.container.right, cx));
                        result[1]=Math.max(this.container.top, Math.min(this.container.bottom, cy));
                    }
                }

                this.center.method=count==1?"single_projection":"multi_projection";
                TwsUtils.logWarn("[TL-Coord] CenterCalc: projected, method="+this.center.method+", center=[" +
                        result[0]+","+result[1]+"]");
            }

            // The center is stored so that reset and setContainerSize can reuse it.
            this.center.centerX=result[0];
            this.center.centerY=result[1];
        }

        // 计算位置并更新节点
        float lightX=result[0];
        float lightY=result[1];

        // 优先由节点状态计算半径；若为 0，回退到半径策略直接计算
        float targetRadius=this.node.unitState.sampleRadius(lightX, lightY);
        if (targetRadius<=0.0F) {
            targetRadius=this.radius.computeRadius(lightX, lightY, this.container);
        }

        MiroZoState state=this.node.unitState;

        // The position goes into targetX and targetY, which the node's center follows, while the
        // computed radius goes to targetRadius.
        state.targetX=lightX;
        state.targetY=lightY;
        // setTargetRadius clamps negative values to 0.
        state.setTargetRadius(targetRadius);

    }
    /**
     * 当前活跃光点数量（0 或 1）
     *
     * @return 光点数量
     */
    public final int getLightCount() {
        // At most one node exists, so the count is 0 or 1.
        return this.node!=null?1:0;
    }

    /**
     * 光是否可见
     *
     * @return true 表示光可见（alpha > 0.01 且 radius > 0.1）
     */
    public final boolean isVisible() {
        MiroZoRender current=this.node;
        if (current!=null) {
            // alphaOverride 为负时使用状态中的目标透明度
            float alphaOverride=current.animAlpha;
            // A negative animAlpha means no override and targetAlpha is used instead; otherwise
            // the value is clamped, e.g. 1.5 becomes 1.0.
            float alpha=alphaOverride>=0.0F?Math.max(0.0F, Math.min(1.0F, alphaOverride)):current.unitState.targetAlpha;
            return alpha>0.01F&&current.getRadius()>0.1F;
        }

        return false;
    }

    /**
     * 每帧物理更新
     */
    public final void updatePhysics() {
        // The finally block ends this trace section on every exit path, including the early return
        // when there is no node.
        TwsUtils.traceBegin("[LightEffect]TL#updatePhysics");
        try {
            // 无节点时跳过
            if (this.node==null) {
                return;
            }

            // 单节点物理帧更新
            this.node.updateFrame();

            // 移除已结束的节点
            if (this.node.unitState.finished) {
                // As in reset, the renderer receives the node before the field is cleared.
                MiroZoEffect r=this.renderer;
                if (r!=null) {
                    r.removeLightNode(this.node);
                }

                TwsUtils.logNotice("[TL-Driver] DESTROY: single light node destroyed");
                this.node=null;
                // The strategy goes back to the same idle values that reset uses once the node is
                // gone.
                LightStrategy strat=this.strategy;
                if (strat!=null) {
                    strat.lightActive=false;
                    strat.state=1;
                    strat.step=0;
                    TwsUtils.logError("[TL-Strategy] notifyLightDestroyed: state reset to IDLE");
                }
            }
        } finally {
            TwsUtils.traceEnd();
        }
    }

    // ==================== 调试 ====================

    @Override
    public final String toString() {
        StringBuilder sb=new StringBuilder();
        sb.append("LightPhysicsDriver{hasNode=");
        sb.append(this.node!=null);
        sb.append(", container=");
        sb.append(containerWidth);
        sb.append("x");
        sb.append(containerHeight);
        return sb.append('}').toString();
    }
}
