package catalog;

import android.content.Context;

/**
 * Resources of the feature catalogue for one product: cover, icon, title and description strings
 * and the raw videos.
 */
public interface ResourceProvider {

    int getCatalogCoverID(Context context, String productID);

    int getCatalogIconID(Context context, String productID);

    int getCatalogTitlesID(Context context, String productID);

    int getCatalogDescriptionID(Context context, String productID);

    int[] getVideoRawID(Context context, String productID);
}
