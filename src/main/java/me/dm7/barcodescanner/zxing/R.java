package me.dm7.barcodescanner.zxing;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int viewfinder_border = 2130968682;
        public static final int viewfinder_laser = 2130968683;
        public static final int viewfinder_mask = 2130968684;

        private color() {
        }
    }

    public static final class id {
        public static final int camera_preview = 2131165300;
        public static final int view_finder_view = 2131165524;

        private id() {
        }
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131230726;
        public static final int viewfinder_border_width = 2131230727;

        private integer() {
        }
    }

    public static final class layout {
        public static final int merge_camera_preview_view_finder = 2131361840;

        private layout() {
        }
    }
}
