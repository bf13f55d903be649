package com.example.zsgs.bean;

/**
 * 提交接口的应答
 */
public class SubmitBean extends LoginBean {
}
