/*
 * Result screen of a speed test. It shows the delay, download and upload values passed as string
 * extras, and repeats the download figure as an enlarged bold bandwidth. The user can finish, or
 * restart the test for the same sn.
 */
package com.sunmi.apmanager.ui.activity.testspeed;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.sunmi.apmanager.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.utils.systembar.StatusBarUtil;

@EActivity(R.layout.activity_test_speed_result)
public class TestSpeedResultActivity extends BaseActivity {

    @Extra
    String sn, delay, download, upload;

    @ViewById
    TextView tvDownload, tvUpload, tvBandWidth, tvDelay;

    @AfterViews
    void initView(){
        // An empty or missing delay leaves whatever text the layout gives tvDelay.
        if (!TextUtils.isEmpty(delay))
            tvDelay.setText(delay);
        tvDownload.setText(getString(R.string.str_speed_mbps, download));
        tvUpload.setText(getString(R.string.str_speed_mbps, upload));
        setFortString(tvBandWidth, download, "Mbps");
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setStatusBarFullTransparent(this);
    }

    @Click(R.id.btnFinish)
    void finishClick(){
        finish();
    }

    @Click(R.id.btnRetest)
    void retestClick(){
        // Retest closes this screen first, then launches the test activity with only sn as an
        // extra.
        finish();
        TestSpeedActivity_.intent(context).sn(sn).start();
    }

    public void setFortString(TextView view,String text,String fortStr){
        // text must be non-null, as its length is read. For example, "85" and "Mbps" give
        // "85Mbps", with characters 0 to 2 drawn at double size and bold.
        SpannableString span = new SpannableString(text+fortStr);
        span.setSpan(new RelativeSizeSpan(2f), 0,text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0,text.length(), 0);
        view.setText(span);
    }
}
