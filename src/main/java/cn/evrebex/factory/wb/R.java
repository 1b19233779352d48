package cn.evrebex.factory.wb;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int BACKBLUE = 0x7f040000;
        public static final int DIALOG_BACKBLUE = 0x7f040001;
        public static final int Enable = 0x7f040002;
        public static final int LIGHT_GREEN = 0x7f040003;
        public static final int PASS = 0x7f040004;
        public static final int PASSCOLOR = 0x7f040005;
        public static final int RED = 0x7f040006;
        public static final int WHITE = 0x7f040007;
    }
    public static final class dimen {
        public static final int dialog_frame_width = 0x7f050000;
        public static final int dialog_textSize = 0x7f050001;
        public static final int dialog_text_heigh = 0x7f050002;
        public static final int facmenu_swinfo_connect_size = 0x7f050003;
        public static final int facmenu_swinfo_connect_size_tpv = 0x7f050004;
        public static final int facmenu_swinfo_title_size = 0x7f050005;
        public static final int facmenu_swinfo_title_size_tpv = 0x7f050006;
        public static final int topfloat_margin = 0x7f050007;
        public static final int topfloat_padding = 0x7f050008;
        public static final int topfloat_textSize = 0x7f050009;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020000;
        public static final int tv_background = 0x7f020001;
    }
    public static final class id {
        public static final int linear_layout_root = 0x7f080000;
        public static final int tranplentview = 0x7f080001;
        public static final int wb_pattern = 0x7f080002;
        public static final int wb_title = 0x7f080003;
        public static final int wb_com_link = 0x7f080004;
        public static final int wb_com_info = 0x7f080005;
    }
    public static final class layout {
        public static final int cvteatroot = 0x7f030000;
    }
    public static final class string {
        public static final int app_name = 0x7f060000;
        public static final int reset_info = 0x7f060001;
        public static final int wb_title = 0x7f060002;
    }
    public static final class style {
        public static final int Animation = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
        public static final int Theme = 0x7f070002;
        public static final int pagelayout_choice_layout_style = 0x7f070003;
        public static final int pagelayout_title_style = 0x7f070004;
        public static final int pageline_style = 0x7f070005;
        public static final int pagetitle_style = 0x7f070006;
    }
}
