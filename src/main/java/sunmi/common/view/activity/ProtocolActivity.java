package sunmi.common.view.activity;

import com.commonlibrary.R;

import org.androidannotations.annotations.EActivity;

import sunmi.common.hybrid.web.InternalWebViewActivity;

/**
 * The user agreement / privacy page shown from the sign-in screens: the internal web page, opened
 * sliding up and closed sliding down.
 */
@EActivity(resName = "activity_web_view_new")
public class ProtocolActivity extends InternalWebViewActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close_up_down);
    }
}
