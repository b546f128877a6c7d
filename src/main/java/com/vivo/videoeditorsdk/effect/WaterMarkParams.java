/*
 * Holds the inputs of a watermark effect: application context, theme resource path, source
 * bitmaps, an asset flag, a crop rect and optional PAG layer settings. Only the five-argument
 * constructor takes PAGParams and runs configPagParams. That method builds the theme once to read
 * its canvas size, stores the size in the PAGParams, then derives per-layer visibility and
 * per-layer transform matrices from the watermark type and the three layer rectangles. The maps
 * are filled in that order because the matrix map reads the visibility map. With no PAGParams, or
 * a failed build, both maps stay null.
 */
package com.vivo.videoeditorsdk.effect;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.effect.VMEffect;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.effect.VMEffectType;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class WaterMarkParams {
    public static final String TAG = "WaterMarkParams";

    public final Context ctx;
    public final String effectResourcePath;
    public Bitmap[] additionalBitmaps; // 位图素材

    public boolean isAsset = true;

    public RectF wmCropRect;    //裁剪后的rect

    /**
     * View size, watermark type and layer rectangles come from the caller; pagWidth and pagHeight
     * are written by the enclosing class only after the theme builds, and are 0 until then.
     */
    public static class PAGParams {
        private final int viewWidth;
        private final int viewHeight;
        private final WaterMarkType type;
        private final LayerRectFs rectFs;

        /**
         * 水印的类型
         *
         * @value BOTTOM_FRAME_WATERMARK 底框水印
         * @value INNER_TEXT_WATERMARK 内部文字水印
         * @value BORDER_WATERMARK 四边水印
         * @value IRREGULAR_SHAPE_WATERMARK 异形水印
         */
        public enum WaterMarkType {
            BOTTOM_FRAME_WATERMARK, INNER_TEXT_WATERMARK, BORDER_WATERMARK, IRREGULAR_SHAPE_WATERMARK
        }

        public static class LayerRectFs {
            /**
             * One slot per replaceable PAG layer, matched by index to WATER_MASK_LAYER_0, _1 and
             * _2.
             */
            private final static int LAYER_COUNT = 3;

            private final RectF[] data = new RectF[LAYER_COUNT];

            /**
             * 水印信息：水印的矩形信息
             *
             * @param rectF0
             * @param rectF1
             * @param rectF2
             */
            public LayerRectFs(RectF rectF0, RectF rectF1, RectF rectF2) {
                data[0] = rectF0;
                data[1] = rectF1;
                data[2] = rectF2;
            }

            // LAYER_0,LAYER_1,LAYER_2 对应三个图层的矩形信息，属性：
            //  top：起始位置y坐标，
            //  bottom：终止位置y坐标
            //  left：起始位置x坐标，
            //  right：终止位置x坐标
            // 下标越界时返回空矩形
            public RectF get(int layerIndex) {
                // An index outside 0..2 yields a new empty RectF instead of throwing; an in-range
                // slot is returned as stored, so it is null if the constructor was given null.
                if (layerIndex < LAYER_COUNT && layerIndex >= 0)
                    return data[layerIndex];
                else return new RectF();
            }

        }

        /** 给pag设置的图层名字 */
        public static final String WATER_MASK_LAYER_0 = "vivo_replace_image_0";
        public static final String WATER_MASK_LAYER_1 = "vivo_replace_image_1";
        public static final String WATER_MASK_LAYER_2 = "vivo_replace_image_2";

        /** pag画面的宽和高 */
        private int pagWidth;
        private int pagHeight;

        /**
         * 外界设置的参数
         * viewWidth 和 viewHeight 是预览视图的宽和高
         * type 和 rectFs 是pag参数的相关信息，用于计算出具体的图层信息
         */
        public PAGParams(int viewWidth, int viewHeight, WaterMarkType type, LayerRectFs rectFs) {
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            this.type = type;
            this.rectFs = rectFs;
        }

        public LayerRectFs getRectFs() {
            return rectFs;
        }
    }

    public PAGParams pagParams = null;
    public CameraLookupTableParams cameraLookupTableParams; // 拍摄滤镜
    public Map<String, Matrix> transFormForLayer;
    public Map<String, Boolean> visibleForLayer;

    /**
     * Scale is the rect's share of the view, while the offset is the rect's origin mapped from
     * view pixels into PAG pixels. Example: view 1080x1920, PAG 540x960 and rect
     * (108,192)-(540,960) give scale 432/1080 = 0.4 and 768/1920 = 0.4, then a translation of
     * 108*0.5 = 54 and 192*0.5 = 96. Because postTranslate comes after postScale, the offset is
     * not itself scaled.
     */
    public Matrix getLayerMatrix(RectF rectF, PAGParams info) {
        //用于设置显示矩阵的图层伸缩和位移
        Matrix matrix = new Matrix();

        float scalePercentX = rectF.width() / info.viewWidth;
        float scalePercentY = rectF.height() / info.viewHeight;

        float percentX = (info.pagWidth * 1.0f / info.viewWidth);
        float percentY = (info.pagHeight * 1.0f / info.viewHeight);

        matrix.postScale(scalePercentX, scalePercentY);
        matrix.postTranslate(rectF.left * percentX, rectF.top * percentY);

        Logger.i(TAG, "getLayerMatrix rect = " + rectF + ", matrix = " + matrix);

        return matrix;
    }

    public Map<String, Matrix> getLayerMatrixMap(PAGParams.LayerRectFs layerRectFs, PAGParams info) {
        Map<String, Matrix> map = new HashMap<>();

        map.put(PAGParams.WATER_MASK_LAYER_0, getLayerMatrix(layerRectFs.get(0), info));
        map.put(PAGParams.WATER_MASK_LAYER_1, getLayerMatrix(layerRectFs.get(1), info));
        // Layer 2 gets a matrix only when visibleForLayer marks it true, so the map has two or
        // three entries; visibleForLayer must already be set, which configPagParams ensures.
        if (Boolean.TRUE.equals(visibleForLayer.get(PAGParams.WATER_MASK_LAYER_2)))
            map.put(PAGParams.WATER_MASK_LAYER_2, getLayerMatrix(layerRectFs.get(2), info));

        return map;
    }

    public Map<String, Boolean> getLayerVisible(PAGParams.WaterMarkType type) {
        Map<String, Boolean> map = new HashMap<>();

        map.put(PAGParams.WATER_MASK_LAYER_0, true);
        map.put(PAGParams.WATER_MASK_LAYER_1, true);
        // Layers 0 and 1 are always shown; layer 2 only for BORDER_WATERMARK and
        // IRREGULAR_SHAPE_WATERMARK, so BOTTOM_FRAME_WATERMARK and INNER_TEXT_WATERMARK leave it
        // false.
        map.put(PAGParams.WATER_MASK_LAYER_2, type == PAGParams.WaterMarkType.BORDER_WATERMARK || type == PAGParams.WaterMarkType.IRREGULAR_SHAPE_WATERMARK);
        return map;
    }

    /**
     * 只有主题的构造函数
     *
     * @param context            上下文对象
     * @param effectResourcePath 主题配置文件目录
     */
    public WaterMarkParams(Context context, String effectResourcePath) {
        // Only the application context is kept, so a caller's Activity context is not held by
        // these params.
        this.ctx = context.getApplicationContext();
        this.effectResourcePath = effectResourcePath;
    }

    /**
     * PAG主题及相关参数
     *
     * @param ctx               上下文对象
     * @param effectResourcePath 主题配置文件目录
     * @param pagParams         参数
     * @param additionalBitmaps pag 用到的图片
     */
    public WaterMarkParams(Context ctx, String effectResourcePath, boolean isAsset, PAGParams pagParams, Bitmap[] additionalBitmaps) {
        this.ctx = ctx.getApplicationContext();
        this.effectResourcePath = effectResourcePath;
        this.isAsset = isAsset;
        this.pagParams = pagParams;
        this.additionalBitmaps = additionalBitmaps;

        // Runs inside the constructor, so the PAG size and both layer maps are ready when
        // construction returns, or left unset if it fails.
        configPagParams();
    }

    private void configPagParams() {
        if (pagParams == null) {
            Logger.e(TAG, "PAGParams is null");
            return;
        }

        AssetManager am = this.ctx.getAssets();
        VMEffect effect = new VMEffect(VMEffectType.THEME);
        // The theme is built from effectResourcePath with the application's AssetManager just to
        // read the PAG canvas size.
        effect.setPath(this.effectResourcePath, am).build();

        if (effect.isBuildSuccess) {
            pagParams.pagWidth = effect.getWidth();
            pagParams.pagHeight = effect.getHeight();

            Logger.i(TAG, "parsePagParams pagWidth = " + pagParams.pagWidth + ", pagHeight = " + pagParams.pagHeight);

            // Visibility must come first: getLayerMatrixMap reads visibleForLayer to decide
            // whether layer 2 gets a matrix.
            visibleForLayer = getLayerVisible(pagParams.type);
            transFormForLayer = getLayerMatrixMap(pagParams.rectFs, pagParams);
        } else {
            Logger.e(TAG, "parsePagParams error!");
        }
    }

    /**
     * 不带pag主题的构造函数
     *
     * @param ctx
     * @param effectResourcePath 主题配置文件目录/或者sdCard具体文件路径
     * @param isAsset
     */
    public WaterMarkParams(Context ctx, String effectResourcePath, boolean isAsset) {
        // Like the two-argument form, this leaves pagParams, visibleForLayer and transFormForLayer
        // null.
        this.ctx = ctx.getApplicationContext();
        this.effectResourcePath = effectResourcePath; // 主题配置文件目录/或者sdCard具体文件路径
        this.isAsset = isAsset;
    }
}
