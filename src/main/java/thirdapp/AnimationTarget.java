package thirdapp;

import android.graphics.Bitmap;

import app.melrilia.BitmapBeanListener;
import app.melrilia.SettingsBitmapBean;

/**
 * Receives the exhibit bitmap loaded for a bonded device row: the bitmap is kept on the entity and
 * shown in the row's icon. A bean without a bitmap shows the fallback icon.
 */
public final class AnimationTarget implements BitmapBeanListener {
    public final BondDeviceEntity entity;
    public final BondDeviceViewHolder holder;
    public final int defaultIconId;
    public final int kind;

    public AnimationTarget(BondDeviceEntity entity, BondDeviceViewHolder holder, int defaultIconId, int kind) {
        this.entity = entity;
        this.holder = holder;
        this.defaultIconId = defaultIconId;
        this.kind = kind;
    }

    private void show(SettingsBitmapBean bean) {
        Bitmap bitmap = bean == null ? null : bean.exhibitBitmap;
        entity.image = bitmap;
        // The bitmap may arrive on a loader thread, so the icon is set on the view's own thread.
        holder.icon.post(() -> {
            if (bitmap != null && !bitmap.isRecycled()) {
                holder.icon.setImageBitmap(bitmap);
            } else {
                holder.icon.setImageResource(defaultIconId);
            }
        });
    }

    @Override
    public void onBitmapBeanLoaded(SettingsBitmapBean settingsBitmapBean) {
        show(settingsBitmapBean);
    }

    @Override
    public void onBitmapBeanUpdated(SettingsBitmapBean settingsBitmapBean) {
        show(settingsBitmapBean);
    }
}
