package com.jaldenex.gamessaaaothree;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int dialog_enter_anim = 2130771992;
        public static int dialog_exit_anim = 2130771993;
        public static int my_progress = 2130771995;
        public static int updata_progress = 2130771996;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int purple_200 = 2131034197;
        public static int purple_500 = 2131034198;
        public static int purple_700 = 2131034199;
        public static int teal_200 = 2131034212;
        public static int teal_700 = 2131034213;
        public static int white = 2131034218;

        private color() {
        }
    }

    public static final class drawable {
        public static int dialog = 2131165291;
        public static int dialog_bg = 2131165292;
        public static int hori_progress_drawable_bg = 2131165295;
        public static int ic_launcher_background = 2131165296;
        public static int ic_launcher_foreground = 2131165297;
        public static int logo = 2131165298;
        public static int nonet = 2131165299;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnTre = 2131230789;
        public static int dialog_view = 2131230806;
        public static int hori_progress = 2131230818;
        public static int ll_no = 2131230833;
        public static int ll_view = 2131230834;
        public static int progress = 2131230848;
        public static int web_ll = 2131230916;
        public static int web_pro = 2131230917;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_game_splash = 2131427356;
        public static int loading_layout = 2131427358;
        public static int webview_layout = 2131427369;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131558428;

        private string() {
        }
    }

    public static final class style {
        public static int ClearDialog = 2131624097;
        public static int CustomDialog = 2131624098;
        public static int Theme_MyApplication = 2131624207;
        public static int clearDialogWindowAnim = 2131624292;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131755009;
        public static int data_extraction_rules = 2131755010;

        private xml() {
        }
    }
}
