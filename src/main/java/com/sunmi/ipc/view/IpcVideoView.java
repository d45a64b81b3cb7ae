package com.sunmi.ipc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The camera's live picture, as high as its width and the camera's width:height ratio say.
 */
public class IpcVideoView extends TextureView {

    private float videoRatio;

    public IpcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * width / height of the picture; 0 keeps the laid-out size.
     */
    public void setVideoRatio(float ratio) {
        videoRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoRatio > 0) {
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / videoRatio));
        }
    }
}
