package com.cyleren.banglatakagor;

public final class R {
  private R() {}

  public static final class anim {
    public static int fade_in = 2130771996;

    public static int heart_beat = 2130771998;

    public static int scale_in = 2130772018;

    private anim() {}
  }

  public static final class color {
    public static int black = 2131034145;

    public static int bottom_nav_color_selector = 2131034146;

    public static int heart_red = 2131034211;

    public static int ic_launcher_background = 2131034214;

    public static int white = 2131035064;

    private color() {}
  }

  public static final class dimen {
    public static int activity_horizontal_margin = 2131100489;

    public static int activity_vertical_margin = 2131100490;

    public static int btn_height = 2131100494;

    public static int btn_height_small = 2131100495;

    public static int corner_radius = 2131100507;

    public static int icon_size = 2131100572;

    public static int input_height = 2131100573;

    public static int logo_size = 2131100577;

    public static int text_size_large = 2131101443;

    public static int text_size_medium = 2131101444;

    public static int text_size_normal = 2131101445;

    public static int text_size_small = 2131101446;

    public static int text_size_xlarge = 2131101447;

    public static int text_size_xxlarge = 2131101448;

    private dimen() {}
  }

  public static final class drawable {
    public static int aklogo = 2131165304;

    public static int balance_gradient = 2131165307;

    public static int bottom_nav_color_selector = 2131165308;

    public static int button_bg = 2131165317;

    public static int button_gradient = 2131165318;

    public static int button_rounded = 2131165319;

    public static int circle_background = 2131165320;

    public static int circle_primary = 2131165321;

    public static int circle_shadow = 2131165322;

    public static int edittext_bg = 2131165328;

    public static int ic_coin = 2131165338;

    public static int ic_heart = 2131165341;

    public static int ic_history = 2131165342;

    public static int ic_home = 2131165343;

    public static int ic_info = 2131165344;

    public static int ic_invalid = 2131165345;

    public static int ic_launcher_background = 2131165347;

    public static int ic_launcher_foreground = 2131165348;

    public static int ic_lock = 2131165349;

    public static int ic_person = 2131165358;

    public static int ic_phone = 2131165359;

    public static int ic_profile = 2131165360;

    public static int ic_refer = 2131165361;

    public static int ic_support = 2131165363;

    public static int ic_task = 2131165364;

    public static int ic_topuser = 2131165365;

    public static int ic_trophy = 2131165366;

    public static int ic_wallet = 2131165367;

    public static int ic_withdraw = 2131165368;

    public static int job_item_card = 2131165369;

    public static int login_gradient = 2131165370;

    public static int logo_background = 2131165371;

    public static int nav_background = 2131165431;

    public static int points_badge = 2131165446;

    public static int signup_gradient = 2131165447;

    public static int spinner_bg = 2131165448;

    public static int spinner_popup_bg = 2131165449;

    public static int splash_gradient = 2131165450;

    public static int user_card_gradient = 2131165454;

    private drawable() {}
  }

  public static final class id {
    public static int appName = 2131230805;

    public static int balanceCard = 2131230817;

    public static int bottomLayout = 2131230826;

    public static int bottomNavigationView = 2131230827;

    public static int btnLogin = 2131230837;

    public static int btnSubmit = 2131230838;

    public static int cardProfile = 2131230843;

    public static int create = 2131230875;

    public static int createAccountText = 2131230876;

    public static int etAccountNumber = 2131230925;

    public static int etPassword = 2131230926;

    public static int etPhone = 2131230927;

    public static int headerLayout = 2131230960;

    public static int imgLogo = 2131230976;

    public static int imgProfileAvatar = 2131230977;

    public static int ivTrophy = 2131230987;

    public static int ivWalletIcon = 2131230988;

    public static int jobDesc = 2131230989;

    public static int jobReward = 2131230990;

    public static int jobTitle = 2131230991;

    public static int loadingSpinner = 2131231004;

    public static int logoImage = 2131231006;

    public static int methodCard = 2131231035;

    public static int methodSpinner = 2131231036;

    public static int name = 2131231069;

    public static int nav_graph = 2131231071;

    public static int nav_host_fragment = 2131231072;

    public static int navigation_home = 2131231083;

    public static int navigation_profile = 2131231085;

    public static int navigation_support = 2131231086;

    public static int navigation_topuser = 2131231087;

    public static int navigation_withdraw = 2131231088;

    public static int noticeCard = 2131231097;

    public static int password = 2131231130;

    public static int phone = 2131231136;

    public static int recyclerView = 2131231147;

    public static int refer = 2131231148;

    public static int tabLayout = 2131231223;

    public static int toolbar = 2131231261;

    public static int tvAccount = 2131231277;

    public static int tvBalance = 2131231278;

    public static int tvCount = 2131231279;

    public static int tvDate = 2131231280;

    public static int tvLogin = 2131231281;

    public static int tvMethod = 2131231282;

    public static int tvName = 2131231283;

    public static int tvNotice = 2131231284;

    public static int tvPoints = 2131231285;

    public static int tvPointsInfo = 2131231286;

    public static int tvRank = 2131231287;

    public static int tvSignUp = 2131231288;

    public static int tvStatus = 2131231289;

    public static int txtBalance = 2131231290;

    public static int txtInvalidClick = 2131231291;

    public static int txtLastActive = 2131231292;

    public static int txtName = 2131231293;

    public static int txtPhone = 2131231294;

    public static int txtRefer = 2131231295;

    public static int txtReferralCount = 2131231296;

    public static int txtStatus = 2131231297;

    public static int txtTaskCount = 2131231298;

    public static int viewPager = 2131231306;

    public static int walletIconContainer = 2131231317;

    public static int welcomeText = 2131231318;

    private id() {}
  }

  public static final class layout {
    public static int activity_login = 2131427356;

    public static int activity_main = 2131427357;

    public static int activity_signup = 2131427358;

    public static int activity_splash = 2131427359;

    public static int activity_view_job = 2131427360;

    public static int fragment_home = 2131427380;

    public static int fragment_profile = 2131427381;

    public static int fragment_top_referrer = 2131427382;

    public static int fragment_top_referrers_tab = 2131427383;

    public static int fragment_top_user = 2131427384;

    public static int fragment_top_users_tab = 2131427385;

    public static int fragment_withdraw = 2131427386;

    public static int fragment_withdraw_container = 2131427387;

    public static int fragment_withdraw_history = 2131427388;

    public static int item_top_referrer = 2131427391;

    public static int item_top_user = 2131427392;

    public static int item_withdraw_history = 2131427393;

    public static int job_item = 2131427394;

    private layout() {}
  }

  public static final class menu {
    public static int bottom_nav_menu = 2131558400;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;

    public static int ic_launcher_foreground = 2131623937;

    public static int ic_launcher_round = 2131623938;

    private mipmap() {}
  }

  public static final class navigation {
    public static int nav_graph = 2131689472;

    private navigation() {}
  }

  public static final class string {
    public static int account_created = 2131820571;

    public static int already_have_account = 2131820572;

    public static int app_name = 2131820574;

    public static int create_account = 2131820593;

    public static int developed_by_heart = 2131820595;

    public static int dont_have_account = 2131820596;

    public static int failed = 2131820602;

    public static int fill_all_fields = 2131820606;

    public static int forgot_password = 2131820607;

    public static int login = 2131820611;

    public static int login_success = 2131820612;

    public static int name = 2131820718;

    public static int password = 2131820723;

    public static int phone = 2131820729;

    public static int please_fill_required = 2131820730;

    public static int referral_code = 2131820731;

    public static int server_error = 2131820736;

    public static int user_not_found = 2131820740;

    public static int wrong_password = 2131820741;

    private string() {}
  }

  public static final class style {
    public static int ActiveNavText = 2131886080;

    public static int Base_Theme_NewVisitApps = 2131886200;

    public static int InactiveNavText = 2131886375;

    public static int Theme_NewVisitApps = 2131886779;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 2132017152;

    public static int data_extraction_rules = 2132017153;

    private xml() {}
  }
}
