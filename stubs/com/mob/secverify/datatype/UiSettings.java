// Stand-in for MobTech SecVerify: how the carrier sign-in page looks (kept; no such page is shown here).
package com.mob.secverify.datatype;

import android.graphics.drawable.Drawable;

public class UiSettings {

    private final boolean logoHidden;
    private final int numberSizeId;
    private final boolean switchAccHidden;
    private final boolean checkboxDefaultState;
    private final Drawable loginBtnImg;

    private UiSettings(Builder builder) {
        logoHidden = builder.logoHidden;
        numberSizeId = builder.numberSizeId;
        switchAccHidden = builder.switchAccHidden;
        checkboxDefaultState = builder.checkboxDefaultState;
        loginBtnImg = builder.loginBtnImg;
    }

    public static class Builder {

        private boolean logoHidden;
        private int numberSizeId;
        private boolean switchAccHidden;
        private boolean checkboxDefaultState;
        private Drawable loginBtnImg;

        public Builder setLogoHidden(boolean hidden) {
            logoHidden = hidden;
            return this;
        }

        public Builder setNumberSizeId(int size) {
            numberSizeId = size;
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            switchAccHidden = hidden;
            return this;
        }

        public Builder setCheckboxDefaultState(boolean checked) {
            checkboxDefaultState = checked;
            return this;
        }

        public Builder setLoginBtnImgId(Drawable drawable) {
            loginBtnImg = drawable;
            return this;
        }

        public UiSettings build() {
            return new UiSettings(this);
        }
    }
}
