package com.zalnovio.app_240b0e0eb1934d25aa4ea374c0d082d1.app;

public final class R {
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int go=0x7f040001;
    }
    public static final class layout {
        public static final int external_browser=0x7f030000;
        public static final int header=0x7f030001;
        public static final int page=0x7f030002;
        public static final int tab_view=0x7f030003;
        public static final int tabs_layout=0x7f030004;
    }
    public static final class id {
        public static final int header_layout=0x7f060001;
        public static final int header_left_layout=0x7f060002;
        public static final int header_right_layout=0x7f060003;
        public static final int webView=0x7f060004;
        public static final int imageViewTab=0x7f060005;
        public static final int textViewTab=0x7f060006;
        public static final int webview_ext_browser=0x7f060000;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int splash_screen=0x7f020001;
        public static final int tab_bg_selected=0x7f020002;
        public static final int tab_bg_selector=0x7f020003;
        public static final int tab_bg_unselected=0x7f020004;
        public static final int tab_text_selector=0x7f020005;
    }
    public static final class attr {
    }
}
