/*
 * Sets the given ImageView's alpha to 0.5 when dimmed and 1.0 otherwise, then shows the activity's
 * cachedBitmap, or a fixed drawable resource when that bitmap is null or recycled. The constructor
 * only stores the activity, view and flag, and cachedBitmap is read when run executes rather than
 * when the task is built.
 */
package app.tasks;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.vivo.tws.upgrade.activity.UpgradeActivity;

import logutil.TwsLogUtils;

public final class DevicePicRunnable implements Runnable
{

    @Override
    public final void run()
    {
        int i = UpgradeActivity.DEFAULT_ERROR_CODE;
        UpgradeActivity upgradeactivity = activity;
        upgradeactivity.getClass();
        float f;
        // The alpha is set before either image branch, so the fallback drawable and the cached
        // bitmap are both dimmed the same way.
        if (dimmed)
        {
            f = 0.5F;
        } else
        {
            f = 1.0F;
        }
        imageView.setAlpha(f);
        // A recycled bitmap can no longer be drawn, so it gets the same fallback as a missing one.
        if (upgradeactivity.cachedBitmap == null || upgradeactivity.cachedBitmap.isRecycled())
        {
            TwsLogUtils.logInfo("_UpgradeActivity", "setDevicePic ---- default");
            imageView.setImageResource(0x7f0805db);
            return;
        } else
        {
            imageView.setImageBitmap(upgradeactivity.cachedBitmap);
            return;
        }
    }

    public final UpgradeActivity activity;
    public final ImageView imageView;
    public final boolean dimmed;

    public DevicePicRunnable(UpgradeActivity upgradeactivity, ImageView imageview, boolean flag)
    {
        super();
        activity = upgradeactivity;
        imageView = imageview;
        dimmed = flag;
    }
}
