/*
 * Screen for splitting bandwidth among three groups with seek bars counted in 10% steps, then
 * saving the split as QoS weights on a device. Percent extras become steps in init, showList draws
 * them, and each bar's listener keeps the three bars near a total of 10 steps by taking from
 * another bar. Saving turns the steps back into percents, writes them into the qos section of the
 * qosObject JSON and sends it through APCall.setQos. The apSetQos notification then hides the
 * loading dialog and, on success, finishes with RESULT_OK. Back is allowed straight away only if
 * the bars still match their starting steps.
 */
package com.sunmi.apmanager.ui.activity.allocation;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.ui.view.ConfirmDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_bandwidth_ratio")
public class BandwidthRatioActivity extends BaseBroadcastActivity {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;

    @ViewById(resName = "seekBar_sunmi")
    SeekBar seekBarSunmi;

    @ViewById(resName = "seekBar_white")
    SeekBar seekBarWhite;

    @ViewById(resName = "seekBar_normal")
    SeekBar seekBarNormal;

    @ViewById(resName = "tv_percent_sunmi")
    TextView tvPercentSunmi;

    @ViewById(resName = "tv_percent_white")
    TextView tvPercentWhite;

    @ViewById(resName = "tv_percent_normal")
    TextView tvPercentNormal;

    @ViewById(resName = "tv_total")
    TextView tvTotal;

    /**
     * Arrives as a percent, but init turns it into steps, and from then on the listeners keep it
     * equal to the bar's current step; white and normal work the same way.
     */
    @Extra
    int sunmi;

    @Extra
    int white;

    @Extra
    int normal;

    @Extra
    String sn;

    @Extra
    String qosObject;

    /**
     * Step value from before the current change, used to tell whether this bar grew and so must
     * take from another bar.
     */
    private int preSunmi;

    private int preWhite;

    private int preNormal;

    /**
     * Starting steps kept for onBackPressed to detect unsaved changes.
     */
    private int mSunmi;

    private int mWhite;

    private int mNormal;

    @AfterViews
    void init() {
        titleBar.getLeftImg().setOnClickListener(v -> onBackPressed());
        sunmi = initPercent(sunmi);
        mSunmi = sunmi;
        white = initPercent(white);
        mWhite = white;
        normal = initPercent(normal);
        mNormal = normal;
        // Must come after the conversion, because showList treats the fields as steps.
        showList();
    }

    @Override
    public void onBackPressed() {
        // Compares the bars against the starting steps; any difference builds a ConfirmDialog with
        // the context instead of finishing.
        if (mSunmi == seekBarSunmi.getProgress() && mWhite == seekBarWhite.getProgress() && mNormal == seekBarNormal.getProgress()) {
            finish();
        } else {
            new ConfirmDialog(context);
        }
    }

    @Click(resName = "btn_save")
    public void nextClick(View view) {
        // Steps go back to percents, e.g. steps 5, 3 and 2 are sent as weights "50", "30" and
        // "20".
        setQos(sunmi * 10, white * 10, normal * 10);
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[] {
                NotificationConstant.apSetQos
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Dismissed before the null check, so a notification without arguments still clears the
        // loading dialog.
        hideLoadingDialog();
        if (args == null) {
            return;
        }
        ResponseBean bean = ((ResponseBean) args[0]);
        // A transport-level error is checked before the id, so it shows the network tip whichever
        // notification carried it.
        if (ApErrorCode.WHAT_ERROR == bean.getErrCode()) {
            shortTip(R.string.toast_network_Exception);
        } else if (id == NotificationConstant.apSetQos) {
            if (bean.isErrCodeZero()) {
                shortTip(R.string.tip_save_success);
                // Hands the launching intent back unchanged as the result data.
                this.setResult(RESULT_OK, getIntent());
                finish();
            } else {
                shortTip(R.string.tip_save_fail);
            }
        }
    }

    /**
     * Percent to steps, truncating: 70 and 75 both give 7. Any value below 10, including an absent
     * extra (0), gives the lowest step, 1.
     */
    private int initPercent(int percent) {
        return percent >= 10 ? percent / 10 : 1;
    }

    /**
     * normal: 默认
     * sunmi: 商米
     * white: 白牌
     */

    private void setQos(int sunmi, int white, int normal) {
        try {
            // qosObject must parse and contain a "qos" object; if it does not, the JSONException
            // is printed and nothing is sent, and the loading dialog never opens.
            JSONObject obj = new JSONObject(qosObject);
            JSONObject qosObj = obj.getJSONObject("qos");
            // Saving always enables QoS, and each weight is written as a string.
            qosObj.put("enable", true);
            qosObj.put("sunmi_weight", sunmi + "");
            qosObj.put("white_weight", white + "");
            qosObj.put("normal_weight", normal + "");
            obj.put("qos", qosObj);
            showLoadingDialog();
            APCall.getInstance().setQos(context, sn, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps to a label, e.g. 7 gives "70%".
     */
    private String percent(int percent) {
        return (percent * 10) + "%";
    }

    /**
     * 各个带宽范围控制
     * @param type 0 商米  1 白牌  2  默认
     * @param seekBar
     * @param progress
     */
    private void setSeekBarProgress(int type, SeekBar seekBar, int progress) {
        // Keeps a bar between 1 and 8 steps: 8 only applies when both other groups sit at 1, so
        // the total cannot pass 10 (e.g. others 1 and 1, drag to 9, and it is set to 8); at or
        // below 1 it is held at 1. Type 0 checks the white and normal fields, while types 1 and 2
        // read the other bars directly.
        if (type == 0) {
            if (white == 1 && normal == 1 && seekBar.getProgress() >= 8) {
                seekBar.setProgress(8);
            } else if ( seekBar.getProgress() <= 1) {
                seekBar.setProgress(1);
            } else {
                seekBar.setProgress(progress);
            }
        } else if (type == 1) {
            if (seekBarNormal.getProgress() == 1 && seekBarSunmi.getProgress() == 1 && seekBar.getProgress() >= 8) {
                seekBar.setProgress(8);
            } else if (seekBar.getProgress() <= 1) {
                seekBar.setProgress(1);
            } else {
                seekBar.setProgress(progress);
            }
        } else {
            if (seekBarWhite.getProgress() == 1 && seekBarSunmi.getProgress() == 1 && seekBar.getProgress() >= 8) {
                seekBar.setProgress(8);
            } else if (seekBar.getProgress() <= 1) {
                seekBar.setProgress(1);
            } else {
                seekBar.setProgress(progress );
            }
        }

    }

    private void setProgress() {
        // Syncs the fields from the bars before summing; e.g. 5 + 3 + 2 shows "100%".
        sunmi = seekBarSunmi.getProgress();
        white = seekBarWhite.getProgress();
        normal = seekBarNormal.getProgress();
        int total = sunmi + white + normal;
        tvTotal.setText(total * 10 + "%");
    }

    private int total() {
        // Also overwrites the three fields from the bars, which the listeners rely on after
        // calling it.
        sunmi = seekBarSunmi.getProgress();
        white = seekBarWhite.getProgress();
        normal = seekBarNormal.getProgress();
        return sunmi + white + normal;
    }

    private void showList() {
        tvPercentSunmi.setText(percent(sunmi));
        tvPercentWhite.setText(percent(white));
        tvPercentNormal.setText(percent(normal));
        tvTotal.setText((sunmi + white + normal) * 10 + "%");
        // The progress is set before any listener is attached, so these calls do not start the
        // rebalancing below.
        seekBarSunmi.setProgress(sunmi);
        seekBarWhite.setProgress(white);
        seekBarNormal.setProgress(normal);

        seekBarSunmi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the raw value before clamping; a clamp calls setProgress, which fires this
                // listener again and rewrites the label.
                tvPercentSunmi.setText(progress * 10 + "%");
                preSunmi = sunmi;
                setSeekBarProgress(0, seekBar, progress);
                sunmi = seekBar.getProgress();
                // At 10 steps or fewer there is nothing to take back, so only the total is
                // refreshed.
                if (total() <= 10) {
                    setProgress();
                    return;
                }
                // Only growth takes steps back, first from normal. E.g. sunmi 4→7 with white 3 and
                // normal 3: normal = 2, the sum 12 exceeds 10, so normal = 0, which takes the else
                // branch; normal is set to 1 and white to 9 − 7 = 2, for a total of 10.
                if (preSunmi < sunmi) {
                    normal = seekBarNormal.getProgress() - 1;
                    white = seekBarWhite.getProgress();
                    if (normal + sunmi + white > 10) {
                        normal = 10 - sunmi - white;
                    }
                    if (normal > 0) {
                        seekBarNormal.setProgress(normal);
                        tvPercentNormal.setText(percent(seekBarNormal.getProgress()));
                    } else {
                        seekBarNormal.setProgress(1);
                        tvPercentNormal.setText(percent(1));
                        seekBarWhite.setProgress(9 - sunmi);
                        tvPercentWhite.setText(percent(seekBarWhite.getProgress()));
                    }
                }
                setProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Only the touched bar stays enabled during a drag, so the other two cannot be
                // moved until the drag ends.
                seekBarSunmi.setEnabled(true);
                seekBarWhite.setEnabled(false);
                seekBarNormal.setEnabled(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Above 8 steps the bar is cut to whatever the other two fields leave out of 10;
                // e.g. white 1 and normal 1 give 8.
                if (seekBar.getProgress() > 8) {
                    sunmi = 10 - white - normal;
                    seekBar.setProgress(10 - white - normal);
                }
                seekBarSunmi.setEnabled(true);
                seekBarWhite.setEnabled(true);
                seekBarNormal.setEnabled(true);
            }
        });

        seekBarWhite.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvPercentWhite.setText(progress * 10 + "%");
                preWhite = white;
                setSeekBarProgress(1, seekBar, progress);
                white = seekBar.getProgress();
                if (total() <= 10) {
                    setProgress();
                    return;
                }
                // Same rebalancing as the sunmi bar: a growing white bar takes from normal first,
                // and if normal would drop to 0 or below, normal stays at 1 and sunmi becomes 9 −
                // white.
                if (preWhite < white) {
                    normal = seekBarNormal.getProgress() - 1;
                    sunmi = seekBarSunmi.getProgress();
                    if (normal + sunmi + white > 10) {
                        normal = 10 - sunmi - white;
                    }
                    if (normal > 0) {
                        seekBarNormal.setProgress(normal);
                        tvPercentNormal.setText(percent(seekBarNormal.getProgress()));
                    } else {
                        seekBarNormal.setProgress(1);
                        tvPercentNormal.setText(percent(1));
                        seekBarSunmi.setProgress(9 - white);
                        tvPercentSunmi.setText(percent(seekBarSunmi.getProgress()));
                    }
                }
                setProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarSunmi.setEnabled(false);
                seekBarWhite.setEnabled(true);
                seekBarNormal.setEnabled(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() > 8) {
                    white = 10 - sunmi - normal;
                    seekBar.setProgress(10 - sunmi - normal);
                }
                seekBarSunmi.setEnabled(true);
                seekBarWhite.setEnabled(true);
                seekBarNormal.setEnabled(true);
            }
        });

        seekBarNormal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvPercentNormal.setText(progress * 10 + "%");
                preNormal = normal;
                setSeekBarProgress(2, seekBar, progress);
                normal = seekBar.getProgress();
                if (total() <= 10) {
                    setProgress();
                    return;
                }
                // A growing normal bar takes from white instead; e.g. normal 2→3 with white 3 and
                // sunmi 5 gives white = 2 and a total of 10. If white would reach 0, it stays at 1
                // and sunmi becomes 9 − normal.
                if (preNormal < normal) {
                    white = seekBarWhite.getProgress() - 1;
                    sunmi = seekBarSunmi.getProgress();
                    if (white + sunmi + normal > 10) {
                        white = 10 - sunmi - normal;
                    }
                    if (white > 0) {
                        seekBarWhite.setProgress(white);
                        tvPercentWhite.setText(percent(seekBarWhite.getProgress()));
                    } else {
                        seekBarWhite.setProgress(1);
                        tvPercentWhite.setText(percent(1));
                        seekBarSunmi.setProgress(9 - normal);
                        tvPercentSunmi.setText(percent(seekBarSunmi.getProgress()));
                    }
                }
                setProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarSunmi.setEnabled(false);
                seekBarWhite.setEnabled(false);
                seekBarNormal.setEnabled(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Caps at the remainder left by sunmi and white, mirroring the other two bars.
                if (seekBar.getProgress() > 8) {
                    normal = 10 - sunmi - white;
                    seekBar.setProgress(10 - sunmi - white);
                }
                seekBarSunmi.setEnabled(true);
                seekBarWhite.setEnabled(true);
                seekBarNormal.setEnabled(true);
            }
        });

    }
}
