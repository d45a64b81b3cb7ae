/*
 * Everything starts from init(), which runs after the extras and views are in place. A pager
 * adapter builds one image view per list entry on demand and loads it with Glide, while a page
 * listener keeps the index text in step with the selected page. Saving loads the current entry
 * again as a bitmap, writes it with FileUtils and shows a tip for success or failure.
 */
package sunmi.common.view.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.commonlibrary.R;

import java.util.ArrayList;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.utils.FileHelper;
import sunmi.common.utils.FileUtils;

/**
 * Full-screen pictures (URLs or file paths) to swipe through, starting at currPosition, with an
 * "n/total" index; Save stores the shown picture as imageSaveName_n.png in imageSavePath (the
 * album folder by default).
 */
@EActivity(resName = "activity_image_preview")
public class ImagePreviewActivity extends BaseActivity {

    @Extra
    ArrayList<String> previewList;
    @Extra
    int currPosition;
    @Extra
    String imageSavePath;
    @Extra
    String imageSaveName;

    @ViewById(resName = "vpImage")
    ViewPager vpImage;
    @ViewById(resName = "tvIndex")
    TextView tvIndex;

    @AfterViews
    void init() {
        // A missing extra leaves the list null. An empty list keeps getCount and the index text
        // from failing on it.
        if (previewList == null) {
            previewList = new ArrayList<>();
        }
        vpImage.setAdapter(new ImageAdapter());
        vpImage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }
        });
        // ViewPager clamps the index into the adapter's range and calls onPageSelected only when
        // the item changes, so opening at 0 gives no callback. That is why the index is then set
        // directly from getCurrentItem.
        vpImage.setCurrentItem(currPosition, false);
        updateIndex(vpImage.getCurrentItem());
    }

    private void updateIndex(int position) {
        // Shows the 1-based position: position 2 of 5 entries gives "3/5".
        tvIndex.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, previewList.size()));
    }

    @Click(resName = "ivBack")
    void clickBack() {
        finish();
    }

    @Click(resName = "ivSave")
    void clickSave() {
        int position = vpImage.getCurrentItem();
        // Guards an empty list, where getCurrentItem is still 0.
        if (position >= previewList.size()) {
            return;
        }
        String dir = TextUtils.isEmpty(imageSavePath) ? FileHelper.IMG_SAVE_PATH : imageSavePath;
        // For example, imageSaveName "shop" on the third page gives "shop_3.png". With no name, a
        // millisecond timestamp takes its place.
        String name = (imageSaveName == null ? String.valueOf(System.currentTimeMillis()) : imageSaveName)
                + "_" + (position + 1) + ".png";
        // Glide.with(this) ties the load to this activity, so destroying the activity before it
        // finishes cancels the load and shows no tip.
        Glide.with(this).asBitmap().load(previewList.get(position)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (FileUtils.saveBitmap(resource, dir, name)) {
                    shortTip(R.string.tip_save_to_album);
                } else {
                    shortTip(R.string.tip_save_fail);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                shortTip(R.string.tip_save_fail);
            }

            // The bitmap is used only inside onResourceReady, so there is nothing to release here.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return previewList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(image).load(previewList.get(position)).into(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
