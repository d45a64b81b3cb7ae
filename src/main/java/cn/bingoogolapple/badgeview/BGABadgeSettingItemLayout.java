/*
 * Lets a SettingItemLayout show a badge by forwarding every badge call to one BGABadgeViewHelper
 * made in the constructor. Touches go to the helper first, which can hand them back through
 * callSuperOnTouchEvent, and dispatchDraw paints the badge after the children.
 */
package cn.bingoogolapple.badgeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import sunmi.common.view.SettingItemLayout;

/**
 * The badge view the bga-badgeview annotation processor generates for SettingItemLayout
 * (@BGABadge(SettingItemLayout.class)), written out by hand in the shape of the library's own
 * BGABadgeLinearLayout.
 */
public class BGABadgeSettingItemLayout extends SettingItemLayout implements BGABadgeable {
    private BGABadgeViewHelper mBadgeViewHelper;

    public BGABadgeSettingItemLayout(Context context) {
        // Passes null attrs on to the two-argument constructor, so the helper is created in one
        // place only.
        this(context, null);
    }

    public BGABadgeSettingItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created right after super(), so it exists before the view gets any touch or draw call;
        // every method below uses it without a null check.
        mBadgeViewHelper = new BGABadgeViewHelper(this, context, attrs, BGABadgeViewHelper.BadgeGravity.RightCenter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper's result becomes the view's result; the layout's own touch handling runs only
        // if the helper calls callSuperOnTouchEvent.
        return mBadgeViewHelper.onTouchEvent(event);
    }

    @Override
    public boolean callSuperOnTouchEvent(MotionEvent event) {
        // Gives the helper a way to reach SettingItemLayout's own touch handling, which the
        // override above would otherwise hide.
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw so the badge is painted over the child views rather than
        // under them.
        mBadgeViewHelper.drawBadge(canvas);
    }

    @Override
    public void showCirclePointBadge() {
        mBadgeViewHelper.showCirclePointBadge();
    }

    @Override
    public void showTextBadge(String badgeText) {
        mBadgeViewHelper.showTextBadge(badgeText);
    }

    @Override
    public void hiddenBadge() {
        mBadgeViewHelper.hiddenBadge();
    }

    @Override
    public void showDrawableBadge(Bitmap bitmap) {
        mBadgeViewHelper.showDrawable(bitmap);
    }

    @Override
    public void setDragDismissDelegage(BGADragDismissDelegate delegate) {
        mBadgeViewHelper.setDragDismissDelegage(delegate);
    }

    @Override
    public boolean isShowBadge() {
        return mBadgeViewHelper.isShowBadge();
    }

    @Override
    public BGABadgeViewHelper getBadgeViewHelper() {
        return mBadgeViewHelper;
    }
}
