/*
 * Clips the drawn image to the largest circle centred in the view; for example, a 200 x 120 view
 * shows a circle of radius 60 around (100, 60).
 */
package sunmi.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that shows its picture clipped to a circle.
 */
public class CircleImage extends AppCompatImageView {

    private final Path path = new Path();

    public CircleImage(Context context) {
        super(context);
    }

    public CircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is rebuilt on each draw so that a size change is picked up, and the one Path
        // is reused so onDraw does not allocate.
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
                Path.Direction.CW);
        // save and restore keep the clip to this image's drawing, so the canvas is left unclipped
        // afterwards.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
