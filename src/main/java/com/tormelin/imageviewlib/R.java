package com.tormelin.imageviewlib;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int android_scaleType = 2130968618;
        public static final int border_color = 2130968647;
        public static final int border_width = 2130968648;
        public static final int circle = 2130968712;
        public static final int rightBg = 2130969058;
        public static final int rightColor = 2130969059;
        public static final int rightText = 2130969060;
        public static final int riv_border_color = 2130969062;
        public static final int riv_border_width = 2130969063;
        public static final int riv_corner_radius = 2130969064;
        public static final int riv_corner_radius_bottom_left = 2130969065;
        public static final int riv_corner_radius_bottom_right = 2130969066;
        public static final int riv_corner_radius_top_left = 2130969067;
        public static final int riv_corner_radius_top_right = 2130969068;
        public static final int riv_oval = 2130969069;
        public static final int tabTexts = 2130969239;
        public static final int tab_Padding = 2130969241;
        public static final int tab_TextSize = 2130969242;
        public static final int title = 2130969299;
        public static final int titleGravity = 2130969301;
    }

    public static final class color {
        private color() {
        }

        public static final int content_tab_day = 2131099819;
        public static final int content_tab_night = 2131099820;
        public static final int nav_tab_title_state_list = 2131100010;
        public static final int top_common_background_color = 2131100150;
        public static final int topbar_center_color = 2131100154;
        public static final int topbar_edge_color = 2131100155;
        public static final int uniform_line = 2131100254;
        public static final int uniform_text_1 = 2131100268;
        public static final int uniform_text_11 = 2131100269;
        public static final int uniform_text_2 = 2131100270;
        public static final int uniform_text_21 = 2131100271;
        public static final int uniform_text_3 = 2131100273;
        public static final int uniform_text_31 = 2131100274;
        public static final int uniform_text_4 = 2131100275;
        public static final int uniform_text_5 = 2131100276;
        public static final int uniform_text_6 = 2131100277;
        public static final int uniform_top_bar_title_color = 2131100278;
        public static final int btn_topbar_text_selector = 2131099746;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int back_text_size = 2131165266;
        public static final int font_size_shelf_sort = 2131165414;
        public static final int line_height = 2131165448;
        public static final int state_text_size = 2131165638;
        public static final int syt_title_bar_height = 2131165658;
        public static final int title_text_size = 2131165662;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int bg_segment_left_selector = 2131230917;
        public static final int bg_segment_middle_selector = 2131230918;
        public static final int bg_segment_right_selector = 2131230919;
        public static final int btn_topbar_back_sel_new = 2131231113;
        public static final int btn_topbar_back_unsel_new = 2131231118;
        public static final int go_back_dark = 2131231684;
        public static final int go_back_light = 2131231685;
        public static final int sign_point = 2131232370;
        public static final int topbar_bg_without_border = 2131232572;
        public static final int btn_topbar_back_layer_selector = 2131231111;
        public static final int btn_topbar_back_selector = 2131231114;
        public static final int topbar_bg = 2131232571;
    }

    public static final class id {
        private id() {
        }

        public static final int center = 2131296629;
        public static final int centerCrop = 2131296630;
        public static final int centerInside = 2131296631;
        public static final int common_back = 2131296753;
        public static final int fitCenter = 2131297047;
        public static final int fitEnd = 2131297048;
        public static final int fitStart = 2131297049;
        public static final int fitXY = 2131297050;
        public static final int layer_dark = 2131297441;
        public static final int layer_light = 2131297442;
        public static final int left = 2131297484;
        public static final int matrix = 2131297616;
        public static final int navigationBar = 2131297677;
        public static final int right = 2131298105;
        public static final int rightCustomPanel = 2131298106;
        public static final int rightPoint = 2131298113;
        public static final int right_panel = 2131298119;
        public static final int right_view = 2131298124;
        public static final int right_view2 = 2131298125;
        public static final int tabPanel = 2131298475;
        public static final int tab_left = 2131298477;
        public static final int tab_middle = 2131298478;
        public static final int tab_right = 2131298479;
        public static final int topBarTitle = 2131298629;
    }

    public static final class layout {
        private layout() {
        }

        public static final int layout_navigation_bar = 2131493173;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755109;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int NavigationView_android_background = 0;
        public static final int NavigationView_android_fitsSystemWindows = 1;
        public static final int NavigationView_android_maxWidth = 2;
        public static final int NavigationView_elevation = 3;
        public static final int NavigationView_headerLayout = 4;
        public static final int NavigationView_itemBackground = 5;
        public static final int NavigationView_itemHorizontalPadding = 6;
        public static final int NavigationView_itemIconPadding = 7;
        public static final int NavigationView_itemIconTint = 8;
        public static final int NavigationView_itemTextAppearance = 9;
        public static final int NavigationView_itemTextColor = 10;
        public static final int NavigationView_menu = 11;
        public static final int NavigationView_rightBg = 12;
        public static final int NavigationView_rightColor = 13;
        public static final int NavigationView_rightText = 14;
        public static final int NavigationView_tabPaddings = 15;
        public static final int NavigationView_tabTextSize = 16;
        public static final int NavigationView_tabTexts = 17;
        public static final int NavigationView_tab_Padding = 18;
        public static final int NavigationView_tab_TextSize = 19;
        public static final int NavigationView_title = 20;
        public static final int NavigationView_titleGravity = 21;
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_border_color = 1;
        public static final int RoundedImageView_riv_border_width = 2;
        public static final int RoundedImageView_riv_corner_radius = 3;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_corner_radius_top_left = 6;
        public static final int RoundedImageView_riv_corner_radius_top_right = 7;
        public static final int RoundedImageView_riv_oval = 8;
        public static final int round_imageview_border_color = 0;
        public static final int round_imageview_border_width = 1;
        public static final int round_imageview_circle = 2;
        public static final int[] NavigationView = {16842964, 16842973, 16843039, 2130968798, 2130968850, 2130968900, 2130968901, 2130968903, 2130968905, 2130968908, 2130968911, 2130969012, 2130969058, 2130969059, 2130969060, 2130969232, 2130969238, 2130969239, 2130969241, 2130969242, 2130969299, 2130969301};
        public static final int[] RoundedImageView = {2130968618, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069};
        public static final int[] RoundImageView = {2130968647, 2130968648, 2130968712};
    }
}
