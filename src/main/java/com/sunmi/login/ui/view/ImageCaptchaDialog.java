/*
 * A modal captcha dialog that shows an image decoded from base64 above a code-entry view. The
 * refresh icon asks the Callback for a new image, and the caller delivers it through refreshImage.
 * The views are looked up in onCreate, so setOnCompleteListener and refreshImage do nothing if
 * they are called before the dialog is first shown.
 */
package com.sunmi.login.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sunmi.login.R;

import sunmi.common.utils.ImageUtils;
import sunmi.common.utils.ToastUtils;
import sunmi.common.view.VerifyCodeInputView;

public class ImageCaptchaDialog extends Dialog {

	private ImageView imgCaptcha;
	private Callback callback;

	private VerifyCodeInputView inputView;

	public ImageCaptchaDialog(Context context, Callback cb) {
		super(context, R.style.Son_dialog);
		callback = cb;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_image_captcha);
		imgCaptcha = findViewById(R.id.iv_captcha);
		inputView = findViewById(R.id.vciv_image);
		findViewById(R.id.iv_refresh).setOnClickListener(v -> {
			if (callback != null)
				callback.getImageCaptcha();
		});
		findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
		setCanceledOnTouchOutside(false);
	}

	public void setOnCompleteListener(VerifyCodeInputView.Listener listener) {
		if (inputView != null)
			inputView.setOnCompleteListener(listener);
	}

	public void refreshImage(String base64) {
		// imgCaptcha is null until onCreate has run.
		if (imgCaptcha == null) return;
		// A null or empty string shows an error toast and leaves the current image in place.
		if (TextUtils.isEmpty(base64)) {
			ToastUtils.toastForShort(getContext(), getContext().getString(R.string.str_sms_code_error));
			return;
		}
		Bitmap bitmap = ImageUtils.base64ToBitmap(base64);
		imgCaptcha.setImageBitmap(bitmap);
	}

	public void clearInput() {
		// No null check here, so this needs onCreate to have run first.
		inputView.clearText();
	}

	public interface Callback {
		void getImageCaptcha();
	}

	@Override
	public void dismiss() {
		// Dismisses only while showing; any exception from the superclass dismiss is printed and
		// swallowed instead of propagating.
		try {
			if (isShowing()) {
				super.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
