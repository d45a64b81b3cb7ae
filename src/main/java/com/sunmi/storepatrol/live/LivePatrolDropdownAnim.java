/*
 * Animates a dropdown menu in and out: the menu slides vertically, its background fades and the
 * arrow icon turns half a turn. The pre and post hooks set visibility and snap final values around
 * each 250 ms animator, so the next animation starts from a known state.
 */
package com.sunmi.storepatrol.live;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.sunmi.storepatrol.R;

import sunmi.common.view.DropdownMenuNew;

public class LivePatrolDropdownAnim implements DropdownMenuNew.Anim {

    /**
     * Other menus to close before this one shows; null when the no-arg constructor is used.
     */
    private DropdownMenuNew[] menus;

    public LivePatrolDropdownAnim() {
    }

    // 传入的菜单会在本菜单显示前被收起，保证同一时间只显示一个
    public LivePatrolDropdownAnim(DropdownMenuNew... menus) {
        this.menus = menus;
    }

    @Override
    public AnimatorSet showAnimator(DropdownMenuNew.ViewHolder viewHolder, View menuView, View backgroundView) {
        ImageView arrow = (ImageView) viewHolder.getView(R.id.ivDropdownArrow);

        AnimatorSet a = new AnimatorSet();
        // Starts from the current offset, so a show begun mid-dismiss continues from where the
        // menu is.
        ObjectAnimator a1 = ObjectAnimator.ofFloat(menuView, "translationY",
                new float[] {menuView.getTranslationY(), 0});
        ObjectAnimator a2 = ObjectAnimator.ofFloat(backgroundView, "alpha",
                new float[] {backgroundView.getAlpha(), 1f});
        ObjectAnimator a3 = ObjectAnimator.ofFloat(arrow, "rotation",
                new float[] {0, 180f});
        a.play(a1).with(a2).with(a3);
        a.setDuration(250);
        a.setInterpolator(new DecelerateInterpolator());
        return a;
    }

    @Override
    public void onPostShow(DropdownMenuNew.ViewHolder viewHolder, View menuView, View backgroundView) {
        ImageView arrow = (ImageView) viewHolder.getView(R.id.ivDropdownArrow);
        // Pins the end values of showAnimator so the menu is in place even if the animator did not
        // run to its end.
        menuView.setTranslationY(0);
        backgroundView.setAlpha(1f);
        arrow.setRotation(180f);
    }

    @Override
    public void onPreShow(DropdownMenuNew.ViewHolder viewHolder, View menuView, View backgroundView) {
        // Made visible before the animator runs, since onPostDismiss leaves both views INVISIBLE.
        menuView.setVisibility(View.VISIBLE);
        backgroundView.setVisibility(View.VISIBLE);
        if (menus != null && menus.length != 0) {
            for (DropdownMenuNew menu : menus) {
                menu.dismiss(true);
            }
        }
    }

    @Override
    public AnimatorSet dismissAnimator(DropdownMenuNew.ViewHolder viewHolder, View menuView, View backgroundView) {
        ImageView arrow = (ImageView) viewHolder.getView(R.id.ivDropdownArrow);

        AnimatorSet a = new AnimatorSet();
        // Slides up by the menu's full height, so a menu 300 px tall ends at -300, fully above its
        // resting place.
        ObjectAnimator a1 = ObjectAnimator.ofFloat(menuView, "translationY",
                new float[] {menuView.getTranslationY(), -menuView.getHeight()});
        ObjectAnimator a2 = ObjectAnimator.ofFloat(backgroundView, "alpha",
                new float[] {backgroundView.getAlpha(), 0f});
        // A rotation of -180 looks the same as the 180 left by the show, so the arrow turns back
        // to 0 without a visible jump.
        ObjectAnimator a3 = ObjectAnimator.ofFloat(arrow, "rotation",
                new float[] {-180f, 0});
        a.play(a1).with(a2).with(a3);
        a.setDuration(250);
        a.setInterpolator(new DecelerateInterpolator());
        return a;
    }

    @Override
    public void onPreDismiss(DropdownMenuNew.ViewHolder viewHolder, View menuView, View backgroundView) {
    }

    @Override
    public void onPostDismiss(DropdownMenuNew.ViewHolder viewHolder, View menuView, View backgroundView) {
        ImageView arrow = (ImageView) viewHolder.getView(R.id.ivDropdownArrow);
        menuView.setVisibility(View.INVISIBLE);
        // Parks the menu one height above rest, which is where showAnimator, reading
        // getTranslationY, will slide it down from.
        menuView.setTranslationY(-menuView.getHeight());
        backgroundView.setVisibility(View.INVISIBLE);
        backgroundView.setAlpha(0f);
        arrow.setRotation(0);
    }

}
