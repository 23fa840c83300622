package com.valdano.intent.sdk;

public final class R {

    private R() {
    }

    public static final class id {
        public static int fragment_container_core_view = 0x7f0900fb;
        public static int progressBar = 0x7f0901d4;
        public static int webView = 0x7f09028f;

        private id() {
        }
    }

    public static final class layout {
        public static int activty_web_payment = 0x7f0c0029;
        public static int fragment_web = 0x7f0c0042;

        private layout() {
        }
    }

    public static final class string {
        public static int no = 0x7f1200c6;
        public static int payment_cancel_confirmation = 0x7f1200cc;
        public static int yes = 0x7f1200d8;

        private string() {
        }
    }

    public static final class style {
        public static int CircularProgress = 0x7f130123;
        public static int phonepeThemeInvisibleCompat = 0x7f13046f;

        private style() {
        }
    }
}
