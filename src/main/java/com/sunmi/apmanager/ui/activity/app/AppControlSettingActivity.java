/*
 * Screen for creating or editing an app control rule. A null model extra selects create mode;
 * otherwise update mode pre-fills req and keeps a separate oldReq built from the same model. The
 * name is edited in a dialog with a byte limit, an emoji check and a duplicate check. App types
 * and network interfaces come back from picker activities through onActivityResult. Add, modify
 * and delete go through APCall, and any zero-error response sets RESULT_OK and finishes. In update
 * mode, pressing back with changes asks for confirmation first.
 */
package com.sunmi.apmanager.ui.activity.app;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.AppControlRuleAddReq;
import com.sunmi.apmanager.model.AppControlRuleModel;
import com.sunmi.apmanager.model.AppControlRuleModifyReq;
import com.sunmi.apmanager.rpc.ap.APCall;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.RegexUtils;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.dialog.InputDialog;

@EActivity(resName = "activity_app_control_setting")
public class AppControlSettingActivity extends BaseActivity {

    @ViewById
    TitleBarView titleBar;
    @ViewById
    Button btnConfirm;
    @ViewById
    Button btnDelete;
    @ViewById
    SettingItemLayout silName;
    @ViewById
    SettingItemLayout silApp;
    @ViewById
    SettingItemLayout silEffect;
    @Extra
    ArrayList<String> names = new ArrayList<>();
    @Extra
    AppControlRuleModel model;
    @Extra
    String sn;

    private AppControlRuleAddReq req;
    private AppControlRuleAddReq oldReq;
    private Pattern pattern;
    private boolean isUpdate = false;
    private CommonDialog deleteDialog;
    private CommonDialog backDialog;
    private static final int REQUEST_RULE = 512;
    private static final int REQUEST_EFFECT = 513;

    @AfterViews
    void init() {
        // The title-bar back arrow goes through onBackPressed, so the unsaved-changes prompt
        // applies to it too.
        titleBar.getLeftImg().setOnClickListener(v -> {
            AppControlSettingActivity.this.onBackPressed();
        });
        // initPattern runs first because it uses model to drop the edited rule's own name.
        initPattern();
        if (model == null) {
            initCreate();
        } else {
            initUpdate();
        }
    }

    // Builds a pattern matching any existing rule name exactly, excluding the rule being edited
    private void initPattern() {
        StringBuilder temp = new StringBuilder();
        if (model != null) {
            // Removes the first occurrence from the names extra itself, so a rule can keep its
            // current name without being flagged as a duplicate.
            names.remove(model.getName());
        }
        for (int i = 0; i < names.size(); i++) {
            // Pattern.quote makes each name match literally. For names "a" and "b" the result is
            // ^\Qa\E$|^\Qb\E$.
            temp.append("^").append(Pattern.quote(names.get(i)));
            if (i < names.size() - 1) {
                temp.append("$|");
            } else {
                temp.append("$");
            }
        }
        // With no names the pattern is empty and matches only the empty string, which the confirm
        // handler already rejects as empty.
        pattern = Pattern.compile(temp.toString());
    }

    private void initCreate() {
        titleBar.getRightTextView().setVisibility(View.GONE);
        btnConfirm.setVisibility(View.VISIBLE);
        req = new AppControlRuleAddReq();
    }

    private void initUpdate() {
        // isUpdate is what turns on the back-press change check.
        isUpdate = true;
        titleBar.setAppTitle(R.string.str_app_control_rule);
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        titleBar.getRightTextView().setOnClickListener(v -> {
            update();
        });
        btnDelete.setVisibility(View.VISIBLE);
        req = new AppControlRuleAddReq(model);
        // req and oldReq are separate instances, so edits to req leave oldReq as the baseline that
        // onBackPressed compares against.
        oldReq = new AppControlRuleAddReq(model);
        silName.setEndContent(model.getName());
        updateEffect(model.getInterface());
        StringBuilder sb = new StringBuilder();
        List<AppControlRuleModel.Type> typeList = model.getTypeList();
        // Type names are joined with "、". For example, types A and B display as "A、B".
        for (int i = 0; i < typeList.size(); i++) {
            if (i > 0) {
                sb.append("、");
            }
            sb.append(typeList.get(i).getTypeName());
        }
        silApp.setEndContent(sb.toString());
    }

    private void updateEffect(List<String> list) {
        // An empty interface list shows the choose placeholder. "mobile" displays as 4G, and every
        // other value displays as broadband.
        if (list.isEmpty()) {
            silEffect.setEndContent(R.string.str_choose_please);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append("、");
                }
                if (TextUtils.equals("mobile", list.get(i))) {
                    sb.append("4G");
                } else {
                    sb.append(getString(R.string.str_broadband));
                }
            }
            silEffect.setEndContent(sb.toString());
        }
    }

    private void update() {
        AppControlRuleModifyReq modifyReq = new AppControlRuleModifyReq(req);
        // The modify request is built from req and then given the existing rule's tag so the
        // server knows which rule to change.
        modifyReq.setTag(model.getTag());
        showDarkLoading();
        APCall.getInstance().modifyAppCtrlRule(context, sn, modifyReq);
    }

    @Click(resName = "silName")
    void nameClick() {
        new InputDialog.Builder(context).setTitle(R.string.str_rule_name)
                .setHint(R.string.str_tip_input32)
                .setInitInputContent(req.getName())
                .setInputWatcher(new InputDialog.TextChangeListener() {
                    @Override
                    public void onTextChange(EditText dialogInputText, Editable s) {
                        if (TextUtils.isEmpty(s.toString())) {
                            return;
                        }
                        String str = s.toString().trim();
                        // The limit counts bytes in the default charset, not characters. Under
                        // UTF-8, 11 CJK characters are 33 bytes, so the loop trims them to 10
                        // characters (30 bytes).
                        byte[] bytes = str.getBytes(Charset.defaultCharset());
                        if (bytes.length > 32) {
                            shortTip(R.string.setting_tip_name_length);
                            do {
                                str = str.substring(0, str.length() - 1);
                                bytes = str.getBytes(Charset.defaultCharset());
                            } while (bytes.length > 32);
                            // Resetting the text fires this watcher again; the text now fits, so
                            // no further trimming happens.
                            dialogInputText.setText(str);
                            dialogInputText.setSelection(str.length());
                        }
                    }
                })
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, input) -> {
                    String str = input.trim();
                    // Checks run in this order: byte length, empty, emoji, duplicate name. Any
                    // failure keeps the dialog open.
                    if (str.getBytes(Charset.defaultCharset()).length > 32) {
                        shortTip(R.string.setting_tip_name_length);
                        return;
                    }
                    if (str.length() == 0) {
                        shortTip(R.string.setting_tip_name_empty);
                        return;
                    }
                    if (RegexUtils.isContainEmoji(str)) {
                        shortTip(R.string.specital_text_cannot_support);
                        return;
                    }
                    // matches() needs the whole trimmed input to equal an existing name. A name
                    // that only contains an existing one is accepted.
                    if (pattern.matcher(str).matches()) {
                        shortTip(R.string.error_name_exists);
                        return;
                    }
                    silName.setEndContent(str);
                    req.setName(str);
                    // The submit state is recomputed after every field change.
                    updateSubmitEnable();
                    dialog.dismiss();
                }).create().show();
    }

    @Click(resName = "silApp")
    void appClick() {
        // The current type ids are passed as a new set so the picker can start with them selected.
        AppSelectRuleActivity_.intent(this).sn(sn).typeSet(new HashSet<>(req.getTypeId())).startForResult(REQUEST_RULE);
    }

    @Click(resName = "silEffect")
    void effectClick() {
        AppSelectNetworkActivity_.intent(this).interfaceSet(new HashSet<>(req.getInterface())).startForResult(REQUEST_EFFECT);
    }

    @Click(resName = "btnConfirm")
    void confirmClick() {
        showDarkLoading();
        APCall.getInstance().addAppCtrlRule(context, sn, req);
    }

    @Click(resName = "btnDelete")
    void deleteClick() {
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog.Builder(this)
                    .setTitle(R.string.router_confirm_delete_rule)
                    .setCancelButton(R.string.sm_cancel)
                    .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                        showDarkLoading();
                        // The loading dialog stays up until didReceivedNotification hides it.
                        APCall.getInstance().deleteAppCtrlRule(context, sn, model.getTag());
                    }).create();
        }
        deleteDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Create mode always leaves without asking, even if fields were filled in.
        if (isUpdate && !Objects.equals(oldReq, req)) {
            if (backDialog == null) {
                backDialog = new CommonDialog.Builder(this)
                        .setTitle(R.string.str_cancel_setting)
                        .setCancelButton(R.string.sm_cancel)
                        .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                            // finish() without setResult, so the caller receives the default
                            // canceled result.
                            finish();
                        }).create();
            }
            backDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The loading dialog is hidden for every notification, before the response is checked.
        hideLoadingDialog();
        if (args[0] instanceof ResponseBean) {
            // A zero error code counts as success for add, modify and delete alike.
            if (((ResponseBean) args[0]).isErrCodeZero()) {
                success();
            } else if (id == NotificationConstant.addAppCtrlRule) {
                shortTip(R.string.str_add_fail);
            } else if (id == NotificationConstant.modifyAppCtrlRule) {
                shortTip(R.string.str_modify_fail);
            } else if (id == NotificationConstant.deleteAppCtrlRule) {
                shortTip(R.string.str_delete_fail);
            }
        }
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{
                NotificationConstant.addAppCtrlRule,
                NotificationConstant.modifyAppCtrlRule,
                NotificationConstant.deleteAppCtrlRule
        };
    }

    @UiThread
    protected void success() {
        setResult(RESULT_OK);
        finish();
    }

    private void updateSubmitEnable() {
        // Both controls follow req.isEnable(); only one of them is visible in each mode.
        btnConfirm.setEnabled(req.isEnable());
        titleBar.setRightTextViewEnable(req.isEnable());
    }


    @OnActivityResult(REQUEST_RULE)
    void onRuleResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ArrayList<String> typeNames = data.getStringArrayListExtra("typeNames");
            ArrayList<String> types = data.getStringArrayListExtra("types");
            // Both lists are needed: the names are for display and the ids go into the request.
            if (typeNames != null && types != null) {
                updateRule(typeNames);
                req.setTypeId(types);
                updateSubmitEnable();
            }
        }
    }

    @OnActivityResult(REQUEST_EFFECT)
    void onEffectResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Network choices come back under the "effects" key and are displayed and stored as
            // returned.
            ArrayList<String> list = data.getStringArrayListExtra("effects");
            if (list != null) {
                updateEffect(list);
                req.setInterface(list);
                updateSubmitEnable();
            }

        }
    }

    private void updateRule(List<String> strings) {
        // An empty selection shows the choose placeholder; otherwise names are joined with "、".
        if (strings.isEmpty()) {
            silApp.setEndContent(R.string.str_choose_please);
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < strings.size(); i++) {
                if (i > 0) {
                    builder.append("、");
                }
                builder.append(strings.get(i));
            }
            silApp.setEndContent(builder.toString());
        }
    }
}
