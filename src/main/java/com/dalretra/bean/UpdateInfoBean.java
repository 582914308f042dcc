/*
 * Public-field holder for one update offer, read by UpdateControler.
 */
package com.dalretra.bean;

public class UpdateInfoBean {

    public String app_remark;//更新描述

    public String app_version;//版本号

    public String update_flag;

    public String downLoad_url;

    public String zipPath;
}
