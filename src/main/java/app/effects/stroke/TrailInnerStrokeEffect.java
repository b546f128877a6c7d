/*
 * Callbacks bound to one TrailStrokeEffect that rebuild its meshes each frame and animate its
 * mSweepEnd value. onFrame clears the cached outline points, regenerates the shadow mesh into the
 * renderer when a shadow fill mode is set, then regenerates the stroke outline. It feeds that
 * outline to the inner stroke node for style 3, or to the outer stroke node with a start offset
 * for its shader. onUpdate moves mSweepEnd according to mode and applies derived alphas; onEnd
 * snaps it to a fixed value.
 */
package app.effects.stroke;

import android.graphics.PointF;

import app.analytics.DeviceHelper;
import app.animation6.EffectCallback;
import app.animation6.FloatListener;
import app.blur.DrawNode;
import app.blur.MeshNode;
import app.fill.FillModes;
import app.lighteffect.render.FrameListener;
import mesh.MeshData;

import com.vivo.systemlighteffect.meshgradient.v2.TrailStrokeEffect;

import device2.TwsUtils;

import java.util.ArrayList;

import shader.effect.ShaderEffect;
import shader.effect.ShaderUniforms;
import shader.effect.ThemedShader;

public final class TrailInnerStrokeEffect implements FloatListener, EffectCallback, FrameListener {
	/**
	 * Mode 0 makes onUpdate raise mSweepEnd, and any other value makes it lower it; onEnd sets 1
	 * only for mode 1.
	 */
	public final int mode;
	public final TrailStrokeEffect target;

	public TrailInnerStrokeEffect(TrailStrokeEffect target, int i) {
		this.mode = i;
		this.target = target;
	}

	@Override
	public void onFrame() {
		TrailStrokeEffect stroke = this.target;
		// Cleared each frame, so if nothing refills it during this frame, points below is null and
		// the shader offset is left unchanged.
		stroke.mOutlinePoints = null;
		int fillMode = stroke.mFillMode;
		if (fillMode != 0 && FillModes.isShadow(fillMode)) {
			TwsUtils.traceBegin("TrailInnerStrokeEffect.OutlineMesh shadow");
			MeshData shadowMesh = stroke.getOutlinePath(stroke.mDensity, 1.0f, 2);
			TwsUtils.traceEnd();
			float[] shadowVertices = (float[]) shadowMesh.vertices;
			// When no vertices are produced, the renderer keeps its previous mesh.
			if (shadowVertices != null) {
				MeshNode meshNode = stroke.mRenderer;
				meshNode.vertices = shadowVertices;
				meshNode.textureCoords = (float[]) shadowMesh.texCoords;
				meshNode.indices = (short[]) shadowMesh.indices;
			}
		}
		// A style of 0 skips all stroke mesh and offset updates.
		if (stroke.mStrokeStyle != 0) {
			TwsUtils.traceBegin("TrailInnerStrokeEffect.updateFlowNode");
			float strokeWidth = stroke.mStrokeWidth;
			// Accumulates the start offset later written to the outer stroke shader; it stays 0 if
			// no branch below changes it.
			float offset = 0.0f;
			MeshData meshData = stroke.getOutlinePath(strokeWidth, 0.0f, 1);
			TwsUtils.traceEnd();
			DeviceHelper.logDebug(
					"TrailInnerStrokeEffect",
					new StringBuilder().append(stroke.name).append(" updateStrokeNode mStrokeWidth:")
							.append(stroke.mStrokeWidth).toString());
			// Style 3 updates only the inner node; any other nonzero style uses the outer node and
			// the offset logic.
			if (stroke.mStrokeStyle == 3) {
				ShaderEffect innerStroke = stroke.mInnerStroke;
				if (innerStroke != null) {
					innerStroke.applyData(meshData);
					DrawNode innerNode = stroke.mInnerStroke;
					float rectWidth = stroke.mRectWidth;
					float rectHeight = stroke.mRectHeight;
					innerNode.width = rectWidth;
					innerNode.height = rectHeight;
				}
			} else {
				ArrayList outlinePoints = stroke.mOutlinePoints;
				Float[] points;
				if (outlinePoints != null && !outlinePoints.isEmpty()) {
					points = new Float[outlinePoints.size()];
					for (int index = 0; index < outlinePoints.size(); index++) {
						points[index] = (Float) outlinePoints.get(index);
					}
				} else {
					points = null;
				}
				// In this case only updateVisibleArc runs here; the outer stroke's mesh, size and
				// offset are not touched.
				if (stroke.mPostOnMainThread) {
					stroke.updateVisibleArc();
					return;
				}
				ShaderEffect outerStroke = stroke.mOuterStroke;
				if (outerStroke != null) {
					outerStroke.applyData(meshData);
					DrawNode outerNode = stroke.mOuterStroke;
					float rectWidth = stroke.mRectWidth;
					float rectHeight = stroke.mRectHeight;
					outerNode.width = rectWidth;
					outerNode.height = rectHeight;
					stroke.updateVisibleArc();
					ShaderEffect strokeNode = stroke.mOuterStroke;
					int shapeType = stroke.mShapeType;
					if (points != null && points.length != 0) {
						// The offset is set only when outline points exist; shape 1 uses the angle
						// of the first mesh vertex around the node's center.
						if (shapeType == 1) {
							// 起点相对中心的角度，换算为 0~1 的偏移
							PointF startPoint = null;
							MeshData params = strokeNode.params;
							if (params != null && (float[]) params.vertices != null) {
								float[] vertices = (float[]) strokeNode.params.vertices;
								startPoint = new PointF(vertices[0], vertices[1]);
							}
							float centerX = strokeNode.width / 2.0f + strokeNode.posX;
							float centerY = strokeNode.height / 2.0f + strokeNode.posY;
							DeviceHelper.logDebug("InnerStrokeNode", "centerX:" + centerX + ", centerY:" + centerY);
							PointF center = new PointF(centerX, centerY);
							if (startPoint != null) {
								// atan2(dx, -dy) with screen y pointing down measures clockwise
								// from straight up. A point directly above the center gives 0°,
								// one directly right gives 90°, and negative results are shifted
								// into [0,360).
								offset = (float) Math.toDegrees((float) Math.atan2(startPoint.x - center.x,
										-(startPoint.y - center.y)));
								if (offset < 0.0f) {
									offset += 360.0f;
								}
							}
							// Turns degrees into a negative fraction of a turn, e.g. 90° becomes
							// -0.25; with no start point it stays 0.
							offset = -offset / 360.0f;
						} else {
							// Other shapes use the arc length from the first outline point to the
							// middle of the top-most edge, as a fraction of the mesh length.
							MeshData params = strokeNode.params;
							if (params != null && (float[]) params.vertices != null) {
								float perimeter = params.length;
								// With fewer than two points, offset stays 0, so dividing by
								// perimeter still gives 0.
								if (points.length >= 4) {
									// 找到y最小的点
									int lowestIndex = -1;
									float lowestY = Float.MAX_VALUE;
									// Points are interleaved x,y pairs; the strict comparison
									// keeps the first of equal minimum y values.
									for (int index = 0; index < points.length; index += 2) {
										float pointY = points[index + 1];
										if (pointY < lowestY) {
											lowestIndex = index;
											lowestY = pointY;
										}
									}
									int nextIndex;
									// Skips the following points whose y is within 0.001 of the
									// minimum, stopping at the first that differs or at the end of
									// the array.
									for (nextIndex = lowestIndex + 2; nextIndex < points.length
											&& Math.abs(points[nextIndex + 1].floatValue() - lowestY) < 0.001f; nextIndex += 2) {
									}
									// Half the x distance from the lowest point to the point found
									// above, or 0 if the end was reached. For
									// (0,5),(10,0),(30,0),(40,5): lowestIndex=2, nextIndex=6,
									// halfSpan=(40-10)/2=15.
									float halfSpan = (points[nextIndex >= points.length ? lowestIndex : nextIndex]
											- points[lowestIndex]) / 2.0f;
									// 沿轮廓累加到最低点的长度
									int segmentCount = points.length / 2 - 1;
									float[] segmentLengths = new float[segmentCount];
									for (int segment = 0; segment < segmentCount; segment++) {
										int start = segment * 2;
										int end = (segment + 1) * 2;
										float dx = points[start] - points[end];
										float dy = points[start + 1] - points[end + 1];
										segmentLengths[segment] = (float) Math.sqrt(dy * dy + dx * dx);
										offset += segmentLengths[segment];
										if (end == lowestIndex) {
											break;
										}
									}
									offset += halfSpan;
								}
								// For a mesh length of 100, the example gives an offset of about
								// 0.262.
								offset /= perimeter;
							}
						}
						ThemedShader themedShader = (ThemedShader) strokeNode.shader;
						ShaderUniforms.setOffset(themedShader, offset);
					}
				}
			}
		}
	}

	@Override
	public void onEnd() {
		switch (this.mode) {
		default:
			this.target.mSweepEnd = 0.0f;
			break;
		case 1:
			this.target.mSweepEnd = 1.0f;
			break;
		}
	}

	@Override
	public void onUpdate(int deltaMs, float value) {
		switch (this.mode) {
		case 0:
			TrailStrokeEffect stroke = this.target;
			// Rises by deltaMs/350 per update, so it goes from 0 to 1 in 350 ms (16 ms adds about
			// 0.046) and is capped at 1; alpha 0 scales by mSweepStart and alpha 1 by 0.1.
			stroke.mSweepEnd = Math.min(1.0f, (deltaMs / 350.0f) + stroke.mSweepEnd);
			stroke.applyAlpha(0, stroke.mSweepEnd * stroke.mSweepStart);
			stroke.applyAlpha(1, stroke.mSweepEnd * 0.1f);
			break;
		default:
			TrailStrokeEffect stroke2 = this.target;
			// Falls by deltaMs/1000 per update, so it goes from 1 to 0 over one second, floored at
			// 0, with the same alpha derivation.
			stroke2.mSweepEnd = Math.max(0.0f, stroke2.mSweepEnd - (deltaMs / 1000.0f));
			stroke2.applyAlpha(0, stroke2.mSweepEnd * stroke2.mSweepStart);
			stroke2.applyAlpha(1, stroke2.mSweepEnd * 0.1f);
			break;
		}
	}
}
