/*
 * TextureView whose clean method clears the current frame to transparent by drawing with
 * PorterDuff CLEAR and posting the canvas.
 */
package sunmi.common.view.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.TextureView;

public class SmTextureView extends TextureView {

    public SmTextureView(Context context) {
        super(context);
    }

    public SmTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clean() {
        // Call only once the surface texture is available, since lockCanvas returns null before
        // then.
        Canvas canvas = lockCanvas();
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        unlockCanvasAndPost(canvas);
    }
}
