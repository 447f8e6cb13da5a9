package com.jd.lib.un.utils;

public final class R {

    public static final class dimen {
        public static final int title_height = 0x7f0702ba;

        private dimen() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f120057;
        public static final int privateKeyP2 = 0x7f1201eb;

        private string() {
        }
    }

    public static final class color {
        public static final int status_bar_bg = 0x7f060406;

        public static final int status_bar_bg_dark = 0x7f060407;

        public static final int status_bar_bg_light = 0x7f060408;

        public static final int un_status_bar_bg = 0x7f060460;

        public static final int un_status_bar_bg_dark = 0x7f060461;

        public static final int un_status_bar_bg_gray = 0x7f060462;

        public static final int un_status_bar_bg_light = 0x7f060463;

        private color() {
        }
    }

    public static final class id {
        /**
         * 状态栏view
         */
        public static final int un_status_bar_view = 0x7f0a04b4;

        private id() {
        }
    }
}
