/*
 * Adds the captcha reply's data object, which holds verifyId and the image as a Base64 string;
 * data stays null when the reply has no such field.
 */
package com.example.zsgs.bean;

/**
 * 图形验证码接口的应答
 */
public class LoginPicBean extends LoginBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String verifyId;
        private String imgBase64Str;

        public String getVerifyId() {
            return verifyId;
        }

        public String getImgBase64Str() {
            return imgBase64Str;
        }
    }
}
