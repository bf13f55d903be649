/*
 * Holds the code and msg shared by every API reply; Gson fills the private fields directly, so no
 * setters are needed.
 */
package com.example.zsgs.bean;

/**
 * 接口应答 {"code":…,"msg":…,"data":…}
 */
public class LoginBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
