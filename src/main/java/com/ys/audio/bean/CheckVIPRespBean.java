package com.ys.audio.bean;

/**
 * Server answer to the VIP check: {status, data}. data says how to show the pay button and red
 * dots, and the user's VIP state.
 */
public class CheckVIPRespBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String btnName;
        private boolean isShowPayButton;
        private boolean myRedRemind;
        private boolean findRedRemind;
        private String showMessage;
        private String vip_name;
        private String vip_level;
        private boolean isDaiLi;
        private boolean isUserVip;
        private String vip_endTime;
        private String myInviteURL;
        private String showPopMessage;

        public String getBtnName() {
            return btnName;
        }

        public boolean isIsShowPayButton() {
            return isShowPayButton;
        }

        public boolean isMyRedRemind() {
            return myRedRemind;
        }

        public boolean isFindRedRemind() {
            return findRedRemind;
        }

        public String getShowMessage() {
            return showMessage;
        }

        public String getVip_name() {
            return vip_name;
        }

        public String getVip_level() {
            return vip_level;
        }

        public boolean isIsDaiLi() {
            return isDaiLi;
        }

        public boolean isIsUserVip() {
            return isUserVip;
        }

        public String getVip_endTime() {
            return vip_endTime;
        }

        public String getMyInviteURL() {
            return myInviteURL;
        }

        public String getShowPopMessage() {
            return showPopMessage;
        }
    }
}
