package com.lorririx.aiartgenerator;

public final class R {

    public static final class anim {
        public static final int animone = 2130771980;
        public static final int bottom_down = 2130771981;
        public static final int bottom_slide_down = 2130771982;
        public static final int bottom_to_up = 2130771983;
        public static final int bottom_up = 2130771984;
        public static final int dd_fade_in = 2130771997;
        public static final int dd_fade_out = 2130771998;
        public static final int dd_slide_down = 2130771999;
        public static final int dd_slide_up = 2130772000;
        public static final int fade_in = 2130772005;
        public static final int fade_out = 2130772006;
        public static final int neon_button_glow = 2130772021;
        public static final int pop_animation = 2130772022;
        public static final int top_to_bottom = 2130772023;

        private anim() {
        }
    }

    public static final class array {
        public static final int com_google_android_gms_fonts_certs = 2130903040;
        public static final int com_google_android_gms_fonts_certs_dev = 2130903041;
        public static final int com_google_android_gms_fonts_certs_prod = 2130903042;
        public static final int preloaded_fonts = 2130903044;

        private array() {
        }
    }

    public static final class color {
        public static final int black = 2131099681;
        public static final int btn_disabled = 2131099692;
        public static final int butonColor1 = 2131099693;
        public static final int butonColor2 = 2131099694;
        public static final int colorPrimary = 2131099701;
        public static final int colorText = 2131099702;
        public static final int colorText2 = 2131099703;
        public static final int editTextBg = 2131099757;
        public static final int green = 2131099770;
        public static final int green_active = 2131099771;
        public static final int ic_launcher_background = 2131099774;
        public static final int purple_200 = 2131100306;
        public static final int purple_500 = 2131100307;
        public static final int purple_700 = 2131100308;
        public static final int red = 2131100309;
        public static final int teal_200 = 2131100322;
        public static final int teal_700 = 2131100323;
        public static final int white = 2131100326;

        private color() {
        }
    }

    public static final class drawable {
        public static final int advertising = 2131230842;
        public static final int alpha_overlay_black = 2131230843;
        public static final int anime = 2131230844;
        public static final int anime_v2 = 2131230845;
        public static final int app_icon = 2131230846;
        public static final int baseline_check_circle_24 = 2131230849;
        public static final int baseline_chevron_right_24 = 2131230850;
        public static final int baseline_history_24 = 2131230851;
        public static final int baseline_share_24 = 2131230852;
        public static final int bb_blured = 2131230853;
        public static final int blurred_bg = 2131230854;
        public static final int border = 2131230855;
        public static final int border_th = 2131230856;
        public static final int border_tranparent = 2131230857;
        public static final int bottomsheet_round = 2131230858;
        public static final int buy_star = 2131230867;
        public static final int children_books = 2131230868;
        public static final int clay_model = 2131230869;
        public static final int clear = 2131230870;
        public static final int clear_35x35 = 2131230871;
        public static final int clear_brush = 2131230872;
        public static final int close = 2131230873;
        public static final int close_filled_red = 2131230874;
        public static final int comic = 2131230875;
        public static final int copy = 2131230897;
        public static final int cosy = 2131230898;
        public static final int crown = 2131230899;
        public static final int d_render = 2131230900;
        public static final int dialog_round = 2131230906;
        public static final int dreamify_v1 = 2131230907;
        public static final int error = 2131230908;
        public static final int eye = 2131230988;
        public static final int eye_white = 2131230989;
        public static final int gold_pedant = 2131230990;
        public static final int google = 2131230991;
        public static final int hologram = 2131230994;
        public static final int hyper_realistic = 2131230995;
        public static final int ic_launcher_background = 2131231000;
        public static final int ic_launcher_foreground = 2131231001;
        public static final int isometric = 2131231011;
        public static final int loading_placeholder = 2131231012;
        public static final int low_poly = 2131231013;
        public static final int magic_wand = 2131231025;
        public static final int menu_icon_black = 2131231036;
        public static final int menu_icon_white = 2131231037;
        public static final int neon = 2131231076;
        public static final int no_internet = 2131231077;
        public static final int no_style = 2131231078;
        public static final int oil_painting = 2131231091;
        public static final int painting = 2131231092;
        public static final int pixar = 2131231093;
        public static final int placeholer = 2131231094;
        public static final int psydelic = 2131231095;
        public static final int realistic = 2131231096;
        public static final int reload = 2131231097;
        public static final int reload_white = 2131231098;
        public static final int rendered_object = 2131231099;
        public static final int res = 2131231100;
        public static final int ripple_btn = 2131231101;
        public static final int save = 2131231102;
        public static final int save_pp = 2131231103;
        public static final int save_white = 2131231104;
        public static final int selected_item = 2131231105;
        public static final int share_whiet = 2131231106;
        public static final int splash_art = 2131231107;
        public static final int sport_logo = 2131231108;
        public static final int star = 2131231109;
        public static final int star_bg = 2131231110;
        public static final int star_yellow = 2131231111;
        public static final int stickers = 2131231112;
        public static final int subs = 2131231113;
        public static final int test = 2131231114;
        public static final int textinputborder = 2131231116;
        public static final int tick = 2131231117;
        public static final int vector = 2131231120;
        public static final int vector_ = 2131231121;
        public static final int wall = 2131231122;
        public static final int water_color_painting = 2131231123;

        private drawable() {
        }
    }

    public static final class font {
        public static final int dancing_script_bold = 2131296256;
        public static final int lato = 2131296257;
        public static final int script = 2131296259;

        private font() {
        }
    }

    public static final class id {
        public static final int RemoveAds = 2131361802;
        public static final int accept = 2131361812;
        public static final int acceptChk = 2131361813;
        public static final int advance_option_switch = 2131361873;
        public static final int advance_options = 2131361874;
        public static final int again = 2131361875;
        public static final int alert_diag_desc = 2131361877;
        public static final int alert_diag_title = 2131361878;
        public static final int allFeatures = 2131361881;
        public static final int app_icon = 2131361888;
        public static final int bottom_sheet = 2131361903;
        public static final int btnDismiss = 2131361914;
        public static final int buy_credit = 2131361916;
        public static final int cancel = 2131361919;
        public static final int cc = 2131361923;
        public static final int cc_100_credits_btn = 2131361924;
        public static final int cc_100_head = 2131361925;
        public static final int cc_200_credits_btn = 2131361926;
        public static final int cc_200_head = 2131361927;
        public static final int cc_500_credits_btn = 2131361928;
        public static final int cc_500_head = 2131361929;
        public static final int cc_50_credits_btn = 2131361930;
        public static final int cc_50_head = 2131361931;
        public static final int cc_head = 2131361932;
        public static final int cc_premium = 2131361933;
        public static final int cc_price = 2131361934;
        public static final int change_plan = 2131361943;
        public static final int clearTxt = 2131361949;
        public static final int clear_btn = 2131361950;
        public static final int close = 2131361955;
        public static final int close2 = 2131361956;
        public static final int closeBtn = 2131361957;
        public static final int collection_recycler = 2131361960;
        public static final int collection_txt = 2131361961;
        public static final int confirm = 2131361963;
        public static final int connection_retry = 2131361965;
        public static final int container = 2131361967;
        public static final int credit_view = 2131361976;
        public static final int default_ratio_1_1 = 2131361987;
        public static final int description = 2131361990;
        public static final int dialog_progress = 2131361997;
        public static final int dreamify_v1 = 2131362013;
        public static final int dreamify_v2 = 2131362014;
        public static final int dreamify_v3 = 2131362015;
        public static final int editText_Image = 2131362021;
        public static final int editText_negative = 2131362022;
        public static final int edit_prompt = 2131362023;
        public static final int edit_prompt_dialog = 2131362024;
        public static final int failedImg = 2131362086;
        public static final int generate_another = 2131362106;
        public static final int generate_btn = 2131362107;
        public static final int generating_again = 2131362108;
        public static final int generating_frame = 2131362109;
        public static final int generating_viewpager = 2131362110;
        public static final int grid_history_img = 2131362117;
        public static final int grid_select_style = 2131362118;
        public static final int grid_select_style_img = 2131362119;
        public static final int grid_select_style_txt = 2131362120;
        public static final int headline_main = 2131362125;
        public static final int history = 2131362127;
        public static final int history_grid = 2131362128;
        public static final int ideas_recycler = 2131362136;
        public static final int ideas_txt = 2131362137;
        public static final int imageSlide = 2131362142;
        public static final int item1 = 2131362150;
        public static final int item2 = 2131362151;
        public static final int item3 = 2131362152;
        public static final int item4 = 2131362153;
        public static final int item5 = 2131362154;
        public static final int lay_subscribed = 2131362159;
        public static final int loadProducts = 2131362171;
        public static final int loading_frame = 2131362172;
        public static final int manageSub = 2131362174;
        public static final int manage_subs = 2131362175;
        public static final int menu_options_img = 2131362203;
        public static final int monthly = 2131362214;
        public static final int multi_images_gridview = 2131362239;
        public static final int noInternetFrame = 2131362251;
        public static final int no_found_txt = 2131362254;
        public static final int not_subscribed = 2131362258;
        public static final int nsfw_frame = 2131362262;
        public static final int overlay = 2131362269;
        public static final int plan_name = 2131362283;
        public static final int player = 2131362284;
        public static final int privacy_policy = 2131362288;
        public static final int profile_icon = 2131362289;
        public static final int progress_frame = 2131362291;
        public static final int prompt = 2131362293;
        public static final int prompt_btn = 2131362294;
        public static final int promt_layout = 2131362295;
        public static final int rateUs = 2131362298;
        public static final int ratio_16_9 = 2131362300;
        public static final int ratio_9_16 = 2131362301;
        public static final int ratio_option = 2131362302;
        public static final int recyclerview = 2131362304;
        public static final int red_dd = 2131362305;
        public static final int reload_img = 2131362306;
        public static final int restore = 2131362309;
        public static final int restore_purchase = 2131362310;
        public static final int save = 2131362320;
        public static final int save_btn = 2131362321;
        public static final int scroll = 2131362327;
        public static final int select_style = 2131362357;
        public static final int share = 2131362360;
        public static final int share_img = 2131362361;
        public static final int shimmer_single = 2131362364;
        public static final int show_btn = 2131362369;
        public static final int signIn = 2131362370;
        public static final int single_layout = 2131362372;
        public static final int sizes_txt = 2131362373;
        public static final int starting_status = 2131362400;
        public static final int style_abstract = 2131362406;
        public static final int style_options = 2131362407;
        public static final int style_recycler = 2131362408;
        public static final int style_txt = 2131362409;
        public static final int submit = 2131362411;
        public static final int subs_status = 2131362413;
        public static final int terms = 2131362430;
        public static final int time_spent = 2131362449;
        public static final int title = 2131362450;
        public static final int toolbar = 2131362454;
        public static final int try_again = 2131362467;
        public static final int try_it = 2131362468;
        public static final int txt = 2131362469;
        public static final int update = 2131362474;
        public static final int upgrade_to_pro = 2131362475;
        public static final int userCreditsTxtView = 2131362477;
        public static final int userPromptTxtview = 2131362478;
        public static final int user_prompt_copy = 2131362479;
        public static final int user_prompt_history = 2131362480;
        public static final int view = 2131362483;
        public static final int viewPager_container = 2131362484;
        public static final int viewPager_main = 2131362485;
        public static final int viewPager_viewer = 2131362486;
        public static final int view_img = 2131362487;
        public static final int watch_ads = 2131362496;
        public static final int weekly = 2131362497;
        public static final int yearly = 2131362509;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_buy_credit = 2131558428;
        public static final int activity_history = 2131558429;
        public static final int activity_image_generate = 2131558430;
        public static final int activity_main = 2131558431;
        public static final int activity_privacy = 2131558432;
        public static final int activity_select_style = 2131558433;
        public static final int activity_single_image_viewer = 2131558434;
        public static final int activity_splash = 2131558435;
        public static final int activity_subscription = 2131558436;
        public static final int activity_terms_and_services = 2131558437;
        public static final int advance_options = 2131558439;
        public static final int bottom_sheet = 2131558440;
        public static final int collection_item = 2131558443;
        public static final int content_main = 2131558444;
        public static final int dialog_ad_credit = 2131558461;
        public static final int dialog_age = 2131558462;
        public static final int dialog_alert = 2131558463;
        public static final int dialog_bottom_edit_image_prompt = 2131558464;
        public static final int dialog_bottom_styles = 2131558465;
        public static final int dialog_error_failed_to_generate = 2131558466;
        public static final int dialog_progress_bar = 2131558467;
        public static final int dialog_prompt = 2131558468;
        public static final int dialog_rating = 2131558469;
        public static final int dialog_reached_daily_limit = 2131558470;
        public static final int dialog_terms_service = 2131558471;
        public static final int dialog_update = 2131558472;
        public static final int generating_image = 2131558484;
        public static final int generating_multiple = 2131558485;
        public static final int item_generated_image = 2131558486;
        public static final int item_generated_image_viewer = 2131558487;
        public static final int item_gridview_history = 2131558488;
        public static final int item_gridview_style = 2131558489;
        public static final int item_ideas = 2131558490;
        public static final int layout_bottom_google_signin = 2131558491;
        public static final int layout_premium = 2131558492;
        public static final int layout_subscribed = 2131558493;
        public static final int main_viewpager_item = 2131558499;
        public static final int vt = 2131558566;

        private layout() {
        }
    }

    public static final class menu {
        public static final int main_menu = 2131689472;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131755008;
        public static final int ic_launcher_foreground = 2131755009;
        public static final int ic_launcher_round = 2131755010;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int pp_video = 2131886081;

        private raw() {
        }
    }

    public static final class string {
        public static final int Comic = 2131951616;
        public static final int Cosy = 2131951617;
        public static final int GoldPedant = 2131951618;
        public static final int Hologram = 2131951619;
        public static final int HyperRealistic = 2131951620;
        public static final int Psychedelic = 2131951621;
        public static final int RenderedObject = 2131951622;
        public static final int SplashArt = 2131951623;
        public static final int SpostLogo = 2131951624;
        public static final int Sticker = 2131951625;
        public static final int WallGraffiti = 2131951626;
        public static final int advance_settings = 2131951654;
        public static final int anime = 2131951656;
        public static final int anime_v2 = 2131951657;
        public static final int app_name = 2131951658;
        public static final int children_books = 2131951669;
        public static final int clay_model = 2131951670;
        public static final int clear = 2131951671;
        public static final int close = 2131951673;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131951674;
        public static final int credits = 2131951694;
        public static final int default_notification_channel_id = 2131951695;
        public static final int default_web_client_id = 2131951696;
        public static final int discord_invite = 2131951698;
        public static final int gcm_defaultSenderId = 2131951761;
        public static final int generate = 2131951762;
        public static final int generate_again = 2131951763;
        public static final int generate_another = 2131951764;
        public static final int google_api_key = 2131951765;
        public static final int google_app_id = 2131951766;
        public static final int google_crash_reporting_api_key = 2131951767;
        public static final int google_storage_bucket = 2131951768;
        public static final int heading_txt_genarating = 2131951769;
        public static final int history = 2131951771;
        public static final int history_disc = 2131951772;
        public static final int horizontal = 2131951773;
        public static final int ideas = 2131951775;
        public static final int instagram_invite = 2131951776;
        public static final int isometric = 2131951777;
        public static final int low_poly = 2131951788;
        public static final int no_history_found = 2131951887;
        public static final int oil_painting = 2131951895;
        public static final int option_menus = 2131951896;
        public static final int painting_water_color = 2131951897;
        public static final int pixar_style = 2131951903;
        public static final int pro = 2131951904;
        public static final int profile = 2131951905;
        public static final int project_id = 2131951906;
        public static final int realistic = 2131951907;
        public static final int save = 2131951915;
        public static final int see_all = 2131951920;
        public static final int select_options = 2131951921;
        public static final int select_ratio = 2131951922;
        public static final int select_style = 2131951923;
        public static final int square_original = 2131951926;
        public static final int td_item_render = 2131951928;
        public static final int type_a_description_of_the_image = 2131951929;
        public static final int vector = 2131951930;
        public static final int vertical = 2131951931;
        public static final int view = 2131951932;
        public static final int your_prompt = 2131951933;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2132017161;
        public static final int AppTheme_WindowTransition = 2132017162;
        public static final int CustomBottomSheet = 2132017445;
        public static final int CustomBottomSheetDialog = 2132017446;
        public static final int CustomShapeAppearanceBottomSheetDialog = 2132017447;
        public static final int CustomText = 2132017448;
        public static final int GreenButtonThemeOverlay = 2132017481;
        public static final int MtButtonStyle = 2132017502;
        public static final int Theme_App_Starting = 2132017712;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132148224;
        public static final int data_extraction_rules = 2132148225;

        private xml() {
        }
    }

    private R() {
    }
}
