/*
 * Implements the DropdownMenuNew.Anim callbacks as a slide and fade. Before showing, it closes the
 * given sibling menus without animation and makes the menu and dim background visible. It then
 * animates the menu's translationY to 0, the background's alpha to 1 and the optional
 * dropdown_arrow rotation to 180. Dismissing animates back to minus the menu height, alpha 0 and
 * rotation 0. The post-show and post-dismiss callbacks set these end values directly, so the views
 * end up correct even when no animator ran.
 */
package sunmi.common.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.commonlibrary.R;

/**
 * Default dropdown animation: the menu slides down from under the title while the background fades
 * in, in 250 ms, and the title's arrow (dropdown_arrow, if the title layout has one) turns. The
 * menus given are closed before this one shows, so only one is open at a time.
 */
public class DropdownAnimNew implements DropdownMenuNew.Anim {

    /**
     * Menus closed before this one shows. A call with no arguments gives an empty array; an
     * explicit null array is allowed by the check in onPreShow.
     */
    private final DropdownMenuNew[] menus;

    public DropdownAnimNew(DropdownMenuNew... menus) {
        this.menus = menus;
    }

    private static void rotateArrow(DropdownMenuNew.ViewHolder holder, float rotation) {
        View arrow = holder.getView(R.id.dropdown_arrow);
        if (arrow != null) {
            arrow.setRotation(rotation);
        }
    }

    /**
     * Every animator starts from the view's current value, so a show started halfway through a
     * dismiss continues from where the views are.
     */
    private static AnimatorSet build(DropdownMenuNew.ViewHolder holder, View menuView,
                                     View backgroundView, float toY, float toAlpha, float toRotation) {
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder b = set.play(ObjectAnimator.ofFloat(menuView, "translationY",
                menuView.getTranslationY(), toY))
                .with(ObjectAnimator.ofFloat(backgroundView, "alpha", backgroundView.getAlpha(), toAlpha));
        View arrow = holder.getView(R.id.dropdown_arrow);
        if (arrow != null) {
            b.with(ObjectAnimator.ofFloat(arrow, "rotation", arrow.getRotation(), toRotation));
        }
        // All parts run together for 250 ms and slow down toward the end.
        set.setDuration(250);
        set.setInterpolator(new DecelerateInterpolator());
        return set;
    }

    @Override
    public void onPreShow(DropdownMenuNew.ViewHolder viewHolder, View menuView, View backgroundView) {
        if (menus != null) {
            for (DropdownMenuNew menu : menus) {
                menu.dismiss(false);
            }
        }
        menuView.setVisibility(View.VISIBLE);
        backgroundView.setVisibility(View.VISIBLE);
    }

    @Override
    public AnimatorSet showAnimator(DropdownMenuNew.ViewHolder viewHolder, View menuView, View backgroundView) {
        // Before the first layout the height is 0; start from far enough above.
        if (menuView.getHeight() == 0) {
            menuView.setTranslationY(-menuView.getResources().getDisplayMetrics().heightPixels);
            // The background starts transparent so that it fades in along with the slide.
            backgroundView.setAlpha(0f);
        }
        return build(viewHolder, menuView, backgroundView, 0f, 1f, 180f);
    }

    @Override
    public void onPostShow(DropdownMenuNew.ViewHolder viewHolder, View menuView, View backgroundView) {
        // Final values are set outright because a non-animated show calls this callback without
        // any animator having run.
        menuView.setTranslationY(0);
        backgroundView.setAlpha(1f);
        rotateArrow(viewHolder, 180f);
    }

    @Override
    public void onPreDismiss(DropdownMenuNew.ViewHolder viewHolder, View menuView, View backgroundView) {
    }

    @Override
    public AnimatorSet dismissAnimator(DropdownMenuNew.ViewHolder viewHolder, View menuView, View backgroundView) {
        // Moves the menu up by its own height; a 300 px menu ends at translationY -300.
        return build(viewHolder, menuView, backgroundView, -menuView.getHeight(), 0f, 0f);
    }

    @Override
    public void onPostDismiss(DropdownMenuNew.ViewHolder viewHolder, View menuView, View backgroundView) {
        // INVISIBLE rather than GONE keeps the measured height. The next showAnimator then skips
        // its first-layout branch and animates from the -height set on the following line.
        menuView.setVisibility(View.INVISIBLE);
        menuView.setTranslationY(-menuView.getHeight());
        backgroundView.setVisibility(View.INVISIBLE);
        backgroundView.setAlpha(0f);
        rotateArrow(viewHolder, 0f);
    }
}
