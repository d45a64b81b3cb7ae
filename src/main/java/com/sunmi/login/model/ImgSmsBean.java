package com.sunmi.login.model;

/**
 * The SSO answer that carries an image captcha: the picture in "url" (base64, as
 * ImageCaptchaDialog decodes it) and the key to send back with the typed code.
 */
public class ImgSmsBean {

    public static class DataBean {
        private String url;
        private String key;

        public String getUrl() {
            return url;
        }

        public String getKey() {
            return key;
        }
    }
}
