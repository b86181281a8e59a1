package com.cyvotec.sx;

public final class R {
    public static final class drawable {
        public static final int app_banner=0x7f020053;
        public static final int app_icon=0x7f020054;
        public static final int ic_launcher=0x7f0200bc;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f09000b;
        public static final int AppTheme=0x7f0900a5;
        public static final int UnityThemeSelector=0x7f090032;
    }
    public static final class string {
        public static final int app_name=0x7f070039;
    }
}
