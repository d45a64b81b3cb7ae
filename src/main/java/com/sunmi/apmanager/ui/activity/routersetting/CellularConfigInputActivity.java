/*
 * Single-field text editor screen. It shows the given title and starting content and opens the
 * keyboard. Tapping the title bar's right text returns the trimmed input and the echoed type as an
 * OK result. For types 2 and 5, an empty field keeps that right text disabled and greyed, both at
 * start and after each edit; other types accept empty input.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.ui.view.ConfirmDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_cellular_config_input")
public class CellularConfigInputActivity extends BaseActivity implements TextWatcher , View.OnClickListener{

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;

    @Extra
    String title;

    @Extra
    int type;

    @Extra
    String content;

    @ViewById(resName = "et_content")
    ClearableEditText etContent;

    @AfterViews
    void init(){
        titleBar.setAppTitle(title);
        titleBar.getRightText().setOnClickListener(this);
        titleBar.getLeftImg().setOnClickListener(v -> onBackPressed());
        // The watcher is added before setText below, so prefilled content passes through
        // afterTextChanged and sets the right text's state.
        etContent.addTextChangedListener(this);
        // Types 2 and 5 get the plain prompt hint, and every other type gets the optional hint.
        if(type == 2 || type == 5){
            etContent.setHint(R.string.hint_please_input);
        }else{
            etContent.setHint(R.string.tip_input_optional);
        }
        if(!TextUtils.isEmpty(content)){
            etContent.setText(content);
        }else if(type == 2 || type == 5){
            titleBar.setRightTextViewEnable(false);
            titleBar.setRightTextViewColor(R.color.text_disable);
        }
        jumpInputMethod();
    }

    //键盘弹出
    private void jumpInputMethod(){
        etContent.setFocusable(true);
        etContent.requestFocus();
        // Waits 500 ms so the field is laid out and focused before the keyboard is requested.
        new Handler().postDelayed(() -> {
            InputMethodManager inputManager = (InputMethodManager) etContent.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(etContent, 0);
        }, 500);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Trimming means surrounding spaces never reach the caller. Echoing type lets one result
        // handler tell several fields apart.
        intent.putExtra("input", etContent.getText().toString().trim());
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaves directly only if the trimmed text equals the original content. Null content never
        // equals the field text, because the field text is never null.
        if(TextUtils.equals(content, etContent.getText().toString().trim())){
            super.onBackPressed();
        }else{
            new ConfirmDialog(context);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The empty check applies only to types 2 and 5. For example, clearing the field under
        // type 5 disables the right text and greys it, and typing one character enables it in
        // orange.
        if (type == 2 || type == 5){
            titleBar.setRightTextViewEnable(!TextUtils.isEmpty(s));
            if (TextUtils.isEmpty(s)){
                titleBar.setRightTextViewColor(R.color.text_disable);
            }else{
                titleBar.setRightTextViewColor(R.color.common_orange);
            }
        }
    }
}
