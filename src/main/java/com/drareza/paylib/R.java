package com.drareza.paylib;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int pay_result = 0x7f0c0109;

    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0f003d;

    }


}
