/*
 * A horizontal row of noise-scene item views that decides what a tap does. When the row itself is
 * selected and the tapped child is not, the selection is animated onto the scene items whose tag
 * equals the tapped view's tag and off all the others. In every other case the tapped view goes to
 * the scene listener, which is cast to NoiseListBottomDialog. Selection changes reported through
 * onSelectChanged take that same listener path.
 */
package com.vivo.tws.settings.home.widget.noice;

import app.noise.NoiseListBottomDialog;
import app.noise.NoiseSceneItemView;
import app.noise.OnSceneSelectedListener;
import app.noise.OnSelectChangeListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Objects;

public class SceneGroupView extends LinearLayout implements View.OnClickListener, OnSelectChangeListener {

    public OnSceneSelectedListener sceneSelectedListener;

    public SceneGroupView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onClick(View view) {
        // Two null tags count as equal under Objects.equals, so an untagged tapped view selects
        // every untagged scene item at once. Children that are not NoiseSceneItemView, such as
        // spacers, are skipped.
        if (isSelected() && !view.isSelected()) {
            for (int i = 0; i < this.getChildCount(); i++) {
                View childAt = this.getChildAt(i);
                if (childAt instanceof NoiseSceneItemView) {
                    NoiseSceneItemView childSceneText = (NoiseSceneItemView) childAt;
                    childSceneText.setSelectedAnimated(Objects.equals(view.getTag(), childAt.getTag()), true);
                }
            }
        } else {
            // The listener must be a NoiseListBottomDialog at run time, or the cast throws
            // ClassCastException.
            if (sceneSelectedListener != null) {
                ((NoiseListBottomDialog) sceneSelectedListener).selectItem(view);
            }
        }
    }

    /**
     * The empty body stops setSelected on this group from being pushed down to its children, so
     * each scene item keeps its own selected state.
     */
    @Override
    public final void dispatchSetSelected(boolean selected) {
        return;
    }


    @Override
    public final void onSelectChanged(LinearLayout noiseView) {
        if (sceneSelectedListener != null) {
            ((NoiseListBottomDialog) sceneSelectedListener).selectItem(noiseView);
        }
    }

    /**
     * 设置场景选择监听
     */
    public void setOnSceneSelectedListener(OnSceneSelectedListener sceneSelectedListener) {
        this.sceneSelectedListener = sceneSelectedListener;
    }


    /**
     * 找到特定位置的 scene child，该位置不是场景项时向前查找
     */
    public final View findSceneChildAt(int position) {
        // Walks backwards by recursion. For children [scene, divider, scene], position 1 is not a
        // scene, so position 0 is tried and returned. A negative or too-large position, or no
        // scene item at or before it, gives null.
        if (position < this.getChildCount() && position >= 0) {
            View childAt = this.getChildAt(position);
            if (childAt instanceof NoiseSceneItemView) {
                return childAt;
            }
            return findSceneChildAt(position - 1);
        }
        return null;
    }

}
