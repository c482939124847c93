package com.ys.audio.bean.eventbusmsg;

/** EventBus message asking MainActivity to act: type selects what, productId is the product to pay for. */
public class MainAcitivityMsg {
    public int type;
    public int productId;
}
