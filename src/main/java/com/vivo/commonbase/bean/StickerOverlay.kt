/*
 * Holds one sticker's placement on a canvas and maps between the sticker's image-centred pixel
 * coordinates and canvas coordinates through a cached matrix. The matrix is built from effective
 * scale, effective rotation and the centre point. During a gesture, callers write tempScale and
 * tempRotation; the effective values add these to the committed ones, so drawing and hit tests
 * follow the live pose. finalizeGesture then folds the temporary values into scale and rotation.
 * Body, corner-icon and dynamic-button hit tests all read the same matrices, and two alpha
 * animators drive the appear fade and the edit-frame fade.
 */
package com.vivo.commonbase.bean

import android.graphics.Bitmap
import android.graphics.Matrix
import kotlin.math.abs

/**
 * 单个底板上的贴纸实例，持有独立的位置、缩放、旋转状态。
 *
 * 伴生对象为每个实例分配递增的 overlayId。
 *
 * 本类同时实现了从手势到矩阵变换的完整链路：
 * - 坐标系转换（View 坐标 → 图片像素坐标）
 * - 角度吸附（3° 容差，吸附 0°/90°/180°/270°）
 * - tempRotation 临时旋转 + finalizeGesture 固化
 */
class StickerOverlay(
  val stickerItem: StickerItem,
  var bitmap: Bitmap,
  var centerX: Float,
  var centerY: Float,
  var scale: Float = 1f,
  var rotation: Float = 0f,
  var isFlipped: Boolean = false,
  var isDynamicSticker: Boolean = false,
  var suppressBitmapDraw: Boolean = false,
  /** 首帧是否已就绪，默认 true */
  var isFirstFrameReady: Boolean = true,
  /** 是否已触发过自动播放 */
  var hasAutoPlayed: Boolean = false,
  val overlayId: Long = assignNextOverlayId()
) {
  /** 是否需要自动播放 */
  var needsAutoPlay: Boolean = false

  /**
   * Extra rotation in degrees on top of rotation while a gesture runs. applyRotationSnap adjusts
   * it, and finalizeGesture resets it to 0.
   */
  var tempRotation: Float = 0f
  private val appearAnimator = AlphaAnimator()
  private val editFrameAnimator = AlphaAnimator()
  /**
   * Additive rather than a factor: with scale 1 and tempScale 0.5, effectiveScale is 1.5. Zero
   * means no pending change.
   */
  var tempScale: Float = 0f
  var copyState: CopyState = CopyState.RIGHT_DOWN

  /**
   * Read from the bitmap once at construction. After bitmap is replaced, call
   * updateOriginalDimensions, or hit tests and button layout use the old size.
   */
  var originalWidth: Float = bitmap.width.toFloat()

  var originalHeight: Float = bitmap.height.toFloat()

  var minScale: Float = 0.1f
  var maxScale: Float = 3.5f

  // effScale/effRot/cx/cy 是矩阵缓存失效条件。NaN != NaN，首次不会因条件误命中
  private var cachedForwardMatrix: Matrix? = null
  private var cachedInverseMatrix: Matrix? = null
  /**
   * Cache keys shared by both matrices. A hit needs exact float equality of all four values, so
   * any change to scale, rotation, temp values or centre rebuilds the matrices.
   */
  private var cachedEffScale = Float.NaN
  private var cachedEffRotation = Float.NaN
  private var cachedCenterX = Float.NaN
  private var cachedCenterY = Float.NaN

  private fun distSqr(x1: Float, y1: Float, x2: Float, y2: Float): Float {
    val dx = x1 - x2
    val dy = y1 - y2
    return dx * dx + dy * dy
  }

  /**
   * 获取 图片坐标 → 底板画布坐标 的正向矩阵。
   * 按 [effectiveScale, effectiveRotation, translate(centerX,centerY)] 组合，
   * 当缩放/旋转/位移任一改变时自动重建。
   */
  private fun getForwardMatrix(): Matrix {
    val effScale = effectiveScale
    val effRot = effectiveRotation
    val cx = centerX
    val cy = centerY
    if (cachedForwardMatrix != null && cachedEffScale == effScale && cachedEffRotation == effRot
      && cachedCenterX == cx && cachedCenterY == cy
    ) {
      return cachedForwardMatrix!!
    }
    // Order is scale, then rotate, then translate. With scale 2, rotation 90 and centre (100,100),
    // the image point (10,0) becomes (20,0), then (0,20), then (100,120).
    val m = Matrix()
    m.postScale(effScale, effScale)
    m.postRotate(effRot)
    m.postTranslate(cx, cy)
    cachedForwardMatrix = m
    // The keys now describe the new forward matrix. Without clearing the inverse here,
    // getInverseMatrix would return the old inverse as a cache hit.
    cachedInverseMatrix = null
    cachedEffScale = effScale
    cachedEffRotation = effRot
    cachedCenterX = cx
    cachedCenterY = cy
    return m
  }

  /** 正向矩阵的逆。与 getForwardMatrix 共享 effScale/effRot/cx/cy 缓存条件 */
  private fun getInverseMatrix(): Matrix? {
    val effScale = effectiveScale
    val effRot = effectiveRotation
    val cx = centerX
    val cy = centerY
    if (cachedInverseMatrix != null && cachedEffScale == effScale && cachedEffRotation == effRot
      && cachedCenterX == cx && cachedCenterY == cy
    ) {
      return cachedInverseMatrix!!
    }
    // Calling this first refreshes the shared keys. invert fails for a singular matrix, for
    // example effectiveScale 0 (scale 1 with tempScale -1). In that case null is returned and
    // containPoint reports no hit.
    val forward = getForwardMatrix()
    val inv = Matrix()
    return if (forward.invert(inv)) {
      cachedInverseMatrix = inv
      inv
    } else {
      null
    }
  }

  /** 有效旋转角与最近的 90° 倍数相差不超过 3° 时吸附过去，只调整 tempRotation */
  fun applyRotationSnap() {
    val raw = rotation + tempRotation
    // Double modulo maps any angle into [0,360): -10 gives -10 % 360 = -10, then +360 = 350, then
    // 350 % 360 = 350.
    val normalized = ((raw % 360f) + 360f) % 360f
    // Can yield 360 as well: 358 rounds to 4 quarters, giving 360 and a diff of -2.
    val nearestRight = Math.rint((normalized / 90f).toDouble()).toFloat() * 90f
    var diff = normalized - nearestRight
    if (diff > 180f) diff -= 360f
    else if (diff < -180f) diff += 360f
    if (abs(diff) <= SNAP_ANGLE_THRESHOLD) {
      // Only tempRotation changes, so the snap shows through effectiveRotation. Example: rotation
      // 80, tempRotation 8, raw 88, diff -2, so tempRotation becomes 10 and the effective angle is
      // 90.
      tempRotation = raw - diff - rotation
    }
  }

  /**
   * computeDynamicButtonViewPositions fills the two X fields with the button's left and right
   * edges and both Y fields with the same Y.
   */
  data class DynamicButtonViewPositions(
    val topBtnViewX: Float,
    val topBtnViewY: Float,
    val bottomBtnViewX: Float,
    val bottomBtnViewY: Float,
    /** true=下方空间不足时按钮移到上边缘上方 */
    val useTop: Boolean
  )

  /**
   * 动态按钮位置：默认放在贴纸下边缘下方，若下方空间不足则移到上边缘上方。
   */
  fun computeDynamicButtonViewPositions(
    invW: Float,
    invH: Float,
    paddingH: Float,
    paddingV: Float,
    dynBtnW: Float,
    dynBtnH: Float,
    gap: Float
  ): DynamicButtonViewPositions {
    val halfW = originalWidth / 2f
    val halfH = originalHeight / 2f
    val m = getForwardMatrix()

    // 上下边界用变换后的四个顶点计算
    val p0 = floatArrayOf(-halfW, -halfH)
    val p1 = floatArrayOf(halfW, -halfH)
    val p2 = floatArrayOf(halfW, halfH)
    val p3 = floatArrayOf(-halfW, halfH)
    m.mapPoints(p0); m.mapPoints(p1); m.mapPoints(p2); m.mapPoints(p3)

    /**
     * Lowest canvas Y of the rotated sticker plus gap. The button row starts paddingV below it.
     */
    val imgBottomLimit =
      maxOf(p0[1], maxOf(p1[1], maxOf(p2[1], p3[1]))) + gap
    var btnViewY = imgBottomLimit + paddingV

    val cx = centerX
    val btnLeft = cx - dynBtnW / 2f - paddingH
    val btnRight = cx + dynBtnW / 2f + paddingH
    val btnViewBot = imgBottomLimit + paddingV * 2f // 按钮区域下界

    /**
     * Any of p0, p1 or p2 that lies strictly inside the button's horizontal span and overlaps the
     * row vertically pushes the row below that vertex.
     */
    for (p in arrayOf(p0, p1, p2)) {
      val px = p[0]
      val py = p[1]
      if (px <= btnLeft || px >= btnRight) continue
      // 碰撞：顶点区域 [py-dynBtnH, py+dynBtnH] 与 [imgBottomLimit, btnViewBot] 是否有交集
      if (py + dynBtnH <= imgBottomLimit || py - dynBtnH >= btnViewBot) continue
      val avoidY = py + dynBtnH + gap + paddingV
      btnViewY = maxOf(btnViewY, avoidY)
    }

    val useTop: Boolean
    var finalBtnViewY: Float

    /**
     * Switches above the sticker only when the bottom position plus paddingV would pass invH.
     */
    if (btnViewY + paddingV > invH) {
      // 下方空间不够，移到上边缘上方
      useTop = true
      // view Y = minY - gap - paddingV
      val topBoundary = (minOf(p0[1], minOf(p1[1], minOf(p2[1], p3[1]))) - gap)
      finalBtnViewY = topBoundary - paddingV
      // 与按钮区域 [topBoundary - 2paddingV, topBoundary] 相交的顶点把按钮继续上推
      for (p in arrayOf(p0, p1, p2)) {
        val px = p[0]
        val py = p[1]
        if (px <= btnLeft || px >= btnRight) continue
        if (py + dynBtnH <= topBoundary - 2f * paddingV) continue
        if (py - dynBtnH >= topBoundary) continue
        // Moves the row upward past any of p0, p1 or p2 that overlaps the area above the top edge.
        // Taking the minimum keeps the highest requirement.
        val availTop = py - dynBtnH - gap - paddingV
        finalBtnViewY = minOf(finalBtnViewY, availTop)
      }
    } else {
      useTop = false
      finalBtnViewY = btnViewY
    }

    // 左右边界：以中心水平居中，超出画布边距时平移
    var btnViewLeft = cx - dynBtnW / 2f
    var btnViewRight = cx + dynBtnW / 2f
    if (btnViewLeft - paddingH < 0f) {
      val shift = paddingH - btnViewLeft
      btnViewLeft += shift
      btnViewRight += shift
    }
    if (btnViewRight + paddingH > invW) {
      val shift = invW - paddingH - btnViewRight
      btnViewLeft += shift
      btnViewRight += shift
    }

    return DynamicButtonViewPositions(btnViewLeft, finalBtnViewY, btnViewRight, finalBtnViewY, useTop)
  }

  fun containPoint(x: Float, y: Float): Boolean {
    // 用逆矩阵把底板坐标变回图片坐标，再判断是否落在原图矩形内
    val m = getInverseMatrix() ?: return false
    val pts = floatArrayOf(x, y)
    m.mapPoints(pts)
    val halfW = originalWidth / 2f
    val halfH = originalHeight / 2f
    return pts[0] >= -halfW && pts[0] <= halfW && pts[1] >= -halfH && pts[1] <= halfH
  }

  /** 命中角点 (-w,-h) 返回 1，(w,h) 返回 2，(w,-h) 返回 3，未命中返回 0 */
  fun hitActionIcon(x: Float, y: Float, hitRadius: Float): Int {
    // Tested in order 1, 2, 3, so when corners overlap on a small sticker the lower code wins. The
    // radius used is twice hitRadius: hitRadius 20 accepts touches within 40 px.
    val halfW = originalWidth / 2f
    val halfH = originalHeight / 2f
    val m = getForwardMatrix()
    val rxLocal = hitRadius * 2f

    val p1 = floatArrayOf(-halfW, -halfH)
    m.mapPoints(p1)
    if (distSqr(x, y, p1[0], p1[1]) <= rxLocal * rxLocal) return 1

    val p2 = floatArrayOf(halfW, halfH)
    m.mapPoints(p2)
    if (distSqr(x, y, p2[0], p2[1]) <= rxLocal * rxLocal) return 2

    val p3 = floatArrayOf(halfW, -halfH)
    m.mapPoints(p3)
    if (distSqr(x, y, p3[0], p3[1]) <= rxLocal * rxLocal) return 3

    return 0
  }

  /** 命中上侧按钮返回 5，下侧按钮返回 6，未命中返回 0 */
  fun hitDynamicActionIconsView(
    px: Float,
    py: Float,
    invW: Float,
    invH: Float,
    paddingH: Float,
    paddingV: Float,
    dynBtnW: Float,
    dynBtnH: Float,
    gap: Float
  ): Int {
    // Rebuilds the whole layout on every call, so the arguments must match the ones used to draw
    // the buttons.
    val pos = computeDynamicButtonViewPositions(invW, invH, paddingH, paddingV, dynBtnW, dynBtnH, gap)
    // 命中范围为 paddingH/paddingV 加 4px 容差
    val hitHalfW = paddingH + 4f
    if (abs(px - pos.topBtnViewX) <= hitHalfW && abs(py - pos.topBtnViewY) <= paddingV + 4f) {
      return 5
    }
    if (abs(px - pos.bottomBtnViewX) <= hitHalfW && abs(py - pos.bottomBtnViewY) <= paddingV + 4f) {
      return 6
    }
    return 0
  }

  fun startAppearAnimation() {
    // Drives alpha from 0 to 1. updateAppearAnimation steps this animator.
    appearAnimator.start(0f, 1f, 200L)
  }

  fun updateAppearAnimation(): Boolean = appearAnimator.update()

  fun startEditFrameAppear() {
    editFrameAnimator.start(0f, 1f, 150L)
  }

  fun startEditFrameFadeOut() {
    // Reverses the edit frame to 0. isFadingOut stays true while this is active and above 0.
    editFrameAnimator.start(1f, 0f, 150L)
  }

  fun updateEditFrameAnim(): Boolean = editFrameAnimator.update()

  /**
   * Commits the temp values, then snaps with bounds equal to SNAP_ANGLE_THRESHOLD. For example, 85
   * plus 6 gives 91, which becomes 90. A snapped angle is stored normalized (451 becomes 90),
   * while an unsnapped angle keeps its raw value (400 stays 400). Bounds 3 and 357 are exclusive;
   * the others are inclusive.
   */
  fun finalizeGesture() {
    scale += tempScale
    rotation += tempRotation
    tempScale = 0f
    tempRotation = 0f
    val r = rotation
    val quadrant = ((r % 360f) + 360f) % 360f
    // 3° 容差内吸附至最近的 90° 倍数
    when {
      quadrant < 3f || quadrant > 357f -> rotation = 0f
      quadrant in (87f..93f) -> rotation = 90f
      quadrant in (177f..183f) -> rotation = 180f
      quadrant in (267f..273f) -> rotation = 270f
    }
  }

  var alpha: Float
    get() = appearAnimator.current
    set(value) {
      // Writes the animator's value directly, so drawing reads the new alpha right away.
      appearAnimator.current = value
    }

  var editFrameAlpha: Float
    get() = editFrameAnimator.current
    set(value) {
      editFrameAnimator.current = value
    }

  /** 渲染时使用：原始旋转 + 临时旋转 */
  val effectiveRotation: Float get() = rotation + tempRotation

  /** 渲染时使用：原始缩放 + 临时缩放 */
  val effectiveScale: Float get() = scale + tempScale

  /** 淡出动画是否正在播放 */
  val isFadingOut: Boolean
    get() = editFrameAnimator.isActive() && editFrameAnimator.current > 0f

  /**
   * Refreshes the sizes used by hit tests and button layout. Call it after assigning a new bitmap.
   */
  fun updateOriginalDimensions() {
    originalWidth = bitmap.width.toFloat()
    originalHeight = bitmap.height.toFloat()
  }

  override fun toString(): String =
    "StickerOverlay(id=${stickerItem.stickerId}, center=($centerX,$centerY), scale=$scale, rotation=$rotation, flipped=$isFlipped)"

  companion object {
    /**
     * Shared by every instance: the first overlay gets 0 and each construction increments it after
     * reading.
     */
    private var nextOverlayId = 0L
    fun assignNextOverlayId(): Long = nextOverlayId++
    /** 旋转手势结束时的吸附角度容差（度） */
    const val SNAP_ANGLE_THRESHOLD = 3f
  }
}
