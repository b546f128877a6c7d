/*
 * Builds one page per position for a ViewPager2, taking each page's video, cover, title and
 * description resources from parallel arrays set by the caller.
 */
package app.video.pager;

import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import tws.features.DefaultVideoFragment;

/**
 * Pager of video pages. itemCount and the four arrays are set from outside and must stay
 * index-aligned.
 */
public final class VideoPagerAdapter extends FragmentStateAdapter {
    public int itemCount;
    public TypedArray titleArray;
    public TypedArray descriptionArray;
    public TypedArray coverArray;
    public int[] videoRawIds;
    
    @Override
    public final int getItemCount() {
        return itemCount;
    }
    
    @Override
    public final Fragment createFragment(int position) {
        Fragment fragment;
        // If any of the four arrays is missing, every page is an empty Fragment rather than a
        // video page.
        if (videoRawIds != null && coverArray != null && titleArray != null && descriptionArray != null) {
            // Position indexes all four arrays, so each must hold at least itemCount entries, and
            // an index past an array's end throws.
            int videoId = videoRawIds[position];
            // getResourceId returns 0 for an entry that is not a resource reference, and that 0 is
            // passed to the fragment unchanged.
            int coverId = coverArray.getResourceId(position, 0);
            int titleId = titleArray.getResourceId(position, 0);
            int descriptionId = descriptionArray.getResourceId(position, 0);
            fragment = new DefaultVideoFragment();
            Bundle args = new Bundle();
            args.putInt("video_id", videoId);
            args.putInt("cover_id", coverId);
            args.putInt("title_id", titleId);
            args.putInt("description_id", descriptionId);
            fragment.setArguments(args);
        } else {
            fragment = new Fragment();
        }
        return fragment;
    }
    
    public VideoPagerAdapter(FragmentActivity fm) {
        super(fm);
    }
}
