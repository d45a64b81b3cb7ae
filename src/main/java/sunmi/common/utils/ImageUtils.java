/*
 * Loads remote images into views with Glide and turns image data into Bitmaps. loadImage sends the
 * URL through BaseConfig.toLocal and sets the placeholder, error image and cache rules.
 * base64ToBitmap strips a data-URI prefix before decoding. getBitmapFromDrawable returns or draws
 * a Bitmap for any Drawable.
 */
package sunmi.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import sunmi.common.base.BaseConfig;

/**
 * 图片加载与转换
 */
public class ImageUtils {

    /**
     * 加载网络图片, 加载中和失败时显示默认图
     *
     * @param skipCache 是否跳过缓存（同一地址的图片内容会被更新时使用）
     * @param defaultRes 默认图
     */
    public static void loadImage(Context context, String url, ImageView imageView, boolean skipCache,
                                 int defaultRes) {
        // With skipCache, both memory and disk caches are bypassed; otherwise Glide's AUTOMATIC
        // disk strategy decides what to store.
        RequestOptions options = new RequestOptions()
                .placeholder(defaultRes)
                .error(defaultRes)
                .skipMemoryCache(skipCache)
                .diskCacheStrategy(skipCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC);
        // 本地设置 (BaseConfig) 下, 图片地址也指向本机
        Glide.with(context).load(BaseConfig.toLocal(url)).apply(options).into(imageView);
    }

    /**
     * Base64 图片转 Bitmap, 支持 "data:image/png;base64," 前缀; 内容无效时返回 null
     */
    public static Bitmap base64ToBitmap(String base64) {
        String data = base64;
        int comma = data.indexOf(',');
        // Only a string that starts with "data:" and contains a comma loses its prefix:
        // "data:image/png;base64,AAAA" becomes "AAAA"; plain Base64 is decoded as is.
        if (data.startsWith("data:") && comma > 0) {
            data = data.substring(comma + 1);
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed input; bytes that decode
            // but are not an image make decodeByteArray return null.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable already wraps a Bitmap, which is returned directly with no drawing.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables such as plain colours report an intrinsic size of -1; clamping to 1 keeps
        // createBitmap from failing on a zero or negative size.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before draw, or the drawable paints into an empty area.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
