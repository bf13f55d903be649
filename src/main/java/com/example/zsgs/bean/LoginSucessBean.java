package com.example.zsgs.bean;

/**
 * 登录接口的应答
 */
public class LoginSucessBean extends LoginBean {
}
