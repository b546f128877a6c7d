package app.video.pager;

import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import pagerbase.BasePagerAdapter;
import tws.features.DefaultVideoFragment;

/**
 * Pager of video pages. count and the four arrays are set from outside and must stay
 * index-aligned.
 */
public final class VideoPagerAdapter extends BasePagerAdapter {
    public int count;
    public TypedArray titleIds;
    public TypedArray descriptionIds;
    public TypedArray coverIds;
    public int[] videoIds;
    
    @Override
    public final int getCount() {
        return count;
    }
    
    @Override
    public final Fragment getItem(int position) {
        Fragment fragment;
        if (videoIds != null && coverIds != null && titleIds != null && descriptionIds != null) {
            int videoId = videoIds[position];
            // getResourceId returns 0 when an entry has no resource, so a missing cover, title or
            // description reaches the fragment as 0.
            int coverId = coverIds.getResourceId(position, 0);
            int titleId = titleIds.getResourceId(position, 0);
            int descriptionId = descriptionIds.getResourceId(position, 0);
            fragment = new DefaultVideoFragment();
            Bundle args = new Bundle();
            args.putInt("video_id", videoId);
            args.putInt("cover_id", coverId);
            args.putInt("title_id", titleId);
            args.putInt("description_id", descriptionId);
            fragment.setArguments(args);
        } else {
            // If any array is unset, every page is a blank Fragment.
            fragment = new Fragment();
        }
        return fragment;
    }
    
    public VideoPagerAdapter(FragmentActivity fm) {
        super(fm);
    }
}
