package com.weltetia.union;

public final class R {
    public static final class anim {
        public static final int union_nothing = 2130772073;

        private anim() {
        }
    }

    public static final class drawable {
        public static final int union_bg_layer = 2131233108;
        public static final int union_load_circle = 2131233109;
        public static final int union_load_logo = 2131233110;
        public static final int union_progress_small = 2131233111;

        private drawable() {
        }
    }

    public static final class id {
        public static final int fl_bg = 2131362225;
        public static final int rl_conetent = 2131362676;

        private id() {
        }
    }

    public static final class layout {
        public static final int union_sdk_activity = 2131558729;

        private layout() {
        }
    }

    public static final class string {
        public static final int union_jdsdk_name = 2131886764;

        private string() {
        }
    }

    public static final class style {
        public static final int UnionLoadingAppTheme = 2131952227;

        private style() {
        }
    }
}
