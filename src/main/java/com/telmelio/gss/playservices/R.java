package com.telmelio.gss.playservices;

public final class R {

    public static final class id {
        public static int ad_text = 2131362718;
        public static int ad_title = 2131362717;
        public static int conversion_view = 2131362719;
    }

    public static final class layout {
        public static int moray_native_ad_no_media = 2131558657;
    }
}
