/*
 * Holds four text fields of one news entry: a nickname, a creation time, a pay time and a product
 * name.
 */
package com.ys.audio.entity;

public class SystemNews {

    private String nickname;
    /**
     * Times are kept as plain strings. Nothing here parses them or checks their format, so any
     * ordering or date arithmetic has to happen in the caller.
     */
    private String createtime;
    private String pay_time;
    private String product_name;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_name() {
        return product_name;
    }
}
