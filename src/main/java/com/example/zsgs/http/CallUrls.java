/*
 * Maps each backend operation to a service name and builds its full request address on demand.
 * Relative names are appended to the shared prefix PFURL, while entries that already begin with
 * "http" are returned unchanged, as TEST is. Each constant is a single shared instance, so an
 * address replaced through setUrl is seen by every caller.
 */
package com.example.zsgs.http;

public enum CallUrls {

    GETHOME(""),                        //首页
    LOGINSMSCODE("Smsend.sendSms"),     // 获取验证码接口
    LOGINPIC("Smsend.getImgCode"),      // 获取图形验证码接口
    LOGIN("User.login"),                // 登录接口
    ABOUT("Product.getProductInfo"),    //获取页面信息
    PROBLEM("Product.problem"),         //获取常见问题
    FEEDBACK("User.feedback"),          //反馈信息提交
    PRODINFO("Prod.getProdInfo"),       //获取产品详情
    CLICKAPPLY("Prod.clickApply"),      //点击申请
    INDEXDATA("Index.getIndexData"),    //获取首页数据
    HOTLIST("Prod.gethotList"),         //获取热门列表
    GETLIST("Prod.getList"),            //获取产品列表
    GETTOKEN("Apply.getQiniuToken"),    //获取上传七牛云token
    BASIC_CONFIG("Apply.getBasicConfig"), // 获取基础配置
    BASIC_CONFIG2("Apply.getHomeConfig"), // 获取首页配置
    CHECK_IF_APPLY("Apply.checkifapply"), // 检查是否申请过
    SUB_INFO_FORM("Apply.subinfo_form"), // 填写表单保存
    PIC_FORM("Apply.pic_form"),         // 填写图片表单提交
    SUB_INFO("Apply.sub_info"),         // 提交
    APPLY_SUB_AAPPLY("Apply.sub_apply"), //点击立即申请的接口
    UPGRADE("Product.upgrade"),         //升级接口，检测当前版本
    FREQUENCY("Start.frequency"),
    RAIDERS("Raiders.getList"),         //攻略列表
    CONSULT("Consult.getList"),         //资讯列表
    GETMSGLIST("User.getMsgList"),      //消息列表
    NEWHOME("NewHome.getData"),         //新的 首页数据获取
    HOTLISTNEW("Prod.gethotListNew"),    //获取热门商品
    GETLISTNEW("Prod.getListNew"),        //获取各个分类的接口
    MSGSTATE("User.MsgState"),        //消息改变已读的接口


    TEST("http://203.0.113.10/Home/Login/index");


    //全局基础路径
    public static String PFURL = "http://api.example:8081/?service=";
    //咨询、登录信息提交地址
    public static String SUBMIT_URL = PFURL + "Consult.submit";
    /**
     * Holds either a relative service name or a complete address; getUrl decides which by its
     * prefix.
     */
    private String url;

    //构造函数
    CallUrls(String url) {
        this.url = url;
    }

    /**
     * Replaces this constant's address for the whole process. A null value would make getUrl throw
     * at its startsWith check.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return 相应的接口总地址
     */
    public String getUrl() {
        if (url.startsWith("http")) {
            return url; // already a full address, as TEST is
        }
        // Example: LOGIN yields PFURL followed by "User.login", and GETHOME, whose name is empty,
        // yields the bare PFURL. PFURL is read on every call, so reassigning it redirects these
        // entries.
        return new StringBuffer(PFURL).append(url).toString().trim();
    }
}
