package guide;

import android.content.Context;

/**
 * Resources of the feature catalogue for one product: cover, icon, title and description strings
 * and the raw videos.
 */
public interface CollapsibleView {

    int getCatalogCoverID(Context context, String mode);

    int getCatalogIconID(Context context, String mode);

    int getCatalogTitlesID(Context context, String mode);

    int getCatalogDescriptionID(Context context, String mode);

    int[] getVideoRawID(Context context, String mode);
}
