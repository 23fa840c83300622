package com.sellevia.paperwala;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int aqua = 0x7f05001d;

    public static int bb = 0x7f050022;

    public static int black = 0x7f050023;

    public static int colorAccent = 0x7f050036;

    public static int colorBlack = 0x7f050037;

    public static int colorButton = 0x7f050038;

    public static int colorButtonText = 0x7f050039;

    public static int colorEditText = 0x7f05003a;

    public static int colorPlaceholder = 0x7f05003b;

    public static int colorPrimary = 0x7f05003c;

    public static int colorPrimaryDark = 0x7f05003d;

    public static int colorPrimaryg = 0x7f05003e;

    public static int colorPrimarygg = 0x7f05003f;

    public static int colorPrimaryggg = 0x7f050040;

    public static int colorPrimarygggg = 0x7f050041;

    public static int colorPrimaryn = 0x7f050042;

    public static int colorTextBlack = 0x7f050043;

    public static int colorTextPrimary = 0x7f050044;

    public static int colorTextWhite = 0x7f050045;

    public static int colorWhite = 0x7f050046;

    public static int purple_200 = 0x7f05031c;

    public static int purple_500 = 0x7f05031d;

    public static int purple_700 = 0x7f05031e;

    public static int teal_200 = 0x7f05032b;

    public static int teal_700 = 0x7f05032c;

    public static int white = 0x7f05033c;
  }

  public static final class drawable {
    private drawable() {}

    public static int back_icon = 0x7f07007a;

    public static int bhim = 0x7f07007b;

    public static int button_background = 0x7f070084;

    public static int call = 0x7f070085;

    public static int card_background = 0x7f070086;

    public static int edit_text_background = 0x7f07009f;

    public static int gpay = 0x7f0700a2;

    public static int ic_launcher_background = 0x7f0700ae;

    public static int ic_launcher_foreground = 0x7f0700af;

    public static int ic_launcher_screen = 0x7f0700b0;

    public static int ic_news = 0x7f0700b8;

    public static int ic_rupee = 0x7f0700bc;

    public static int ic_sub = 0x7f0700be;

    public static int linear_background = 0x7f0700c1;

    public static int lock_icon = 0x7f0700c2;

    public static int logo = 0x7f0700c3;

    public static int lyt_bg = 0x7f0700c4;

    public static int multiply = 0x7f0700ff;

    public static int new_background = 0x7f070101;

    public static int news_sub = 0x7f070102;

    public static int paperboy = 0x7f070110;

    public static int paymentqr = 0x7f070111;

    public static int paytm = 0x7f070112;

    public static int phonepe = 0x7f070113;

    public static int rbb = 0x7f070114;

    public static int rbg = 0x7f070115;

    public static int rbgr = 0x7f070116;

    public static int rbo = 0x7f070117;

    public static int rbr = 0x7f070118;

    public static int rounded_background = 0x7f070119;

    public static int spinner_background = 0x7f070123;

    public static int tick = 0x7f070125;

    public static int toi = 0x7f070126;

    public static int user_icon = 0x7f070129;
  }

  public static final class font {
    private font() {}

    public static int instagram_bold = 0x7f080000;

    public static int instagram_sans = 0x7f080001;

    public static int instagram_sans_edium = 0x7f080002;
  }

  public static final class id {
    private id() {}

    public static int a = 0x7f09000e;

    public static int action_search = 0x7f090044;

    public static int address = 0x7f090049;

    public static int btnPickDate = 0x7f090073;

    public static int btnSubmit = 0x7f090074;

    public static int btn_manual_payment = 0x7f090075;

    public static int btn_phonepe = 0x7f090076;

    public static int btn_test_backend = 0x7f090077;

    public static int btn_test_init = 0x7f090078;

    public static int btn_test_merchant_ids = 0x7f090079;

    public static int btn_test_payment = 0x7f09007a;

    public static int cancel = 0x7f090082;

    public static int cancel_subcription = 0x7f090084;

    public static int card_icon = 0x7f090085;

    public static int card_text = 0x7f090086;

    public static int city_spinner = 0x7f090095;

    public static int city_spinner1 = 0x7f090096;

    public static int contact_us = 0x7f0900a1;

    public static int contact_uscustom_toolbar = 0x7f0900a2;

    public static int custom_toolbar = 0x7f0900af;

    public static int customer = 0x7f0900b0;

    public static int customerdata = 0x7f0900b1;

    public static int dateTextView = 0x7f0900b4;

    public static int dateTextView1 = 0x7f0900b5;

    public static int email = 0x7f0900dd;

    public static int emailTextView = 0x7f0900de;

    public static int etMobile = 0x7f0900e5;

    public static int etName = 0x7f0900e6;

    public static int fab = 0x7f0900ea;

    public static int fragment_contain = 0x7f0900f9;

    public static int fragment_container = 0x7f0900fa;

    public static int gpay = 0x7f090107;

    public static int grid_three = 0x7f09010b;

    public static int grid_two = 0x7f09010c;

    public static int imageView = 0x7f090121;

    public static int imageViewQR = 0x7f090122;

    public static int listView = 0x7f090138;

    public static int list_item = 0x7f090139;

    public static int ln = 0x7f09013b;

    public static int login_button = 0x7f09013d;

    public static int login_redirect_button = 0x7f09013e;

    public static int logo = 0x7f09013f;

    public static int mobileTextView = 0x7f090160;

    public static int modalBottomSheetContainer = 0x7f090161;

    public static int name = 0x7f090181;

    public static int nameTextView = 0x7f090182;

    public static int new_paper = 0x7f090191;

    public static int new_sub = 0x7f090192;

    public static int newspaperImageView = 0x7f090193;

    public static int newspaperTextView = 0x7f090194;

    public static int newspaper_name = 0x7f090195;

    public static int newspaper_price = 0x7f090196;

    public static int next = 0x7f090197;

    public static int not_req = 0x7f09019d;

    public static int ok = 0x7f0901a2;

    public static int okButton = 0x7f0901a3;

    public static int otpEditText = 0x7f0901b4;

    public static int paper_notrecv = 0x7f0901b9;

    public static int pay_bill = 0x7f0901c2;

    public static int pay_ui = 0x7f0901c3;

    public static int paybutton = 0x7f0901c4;

    public static int payment_notrecv = 0x7f0901c5;

    public static int payment_notstld = 0x7f0901c6;

    public static int payment_rcv = 0x7f0901c7;

    public static int payment_stl = 0x7f0901c8;

    public static int phone = 0x7f0901cb;

    public static int phoneEditText = 0x7f0901cc;

    public static int privacypolicy = 0x7f0901d1;

    public static int profile = 0x7f0901d3;

    public static int progressBar = 0x7f0901d4;

    public static int progress_bar = 0x7f0901d5;

    public static int progress_circular = 0x7f0901d6;

    public static int recyclerView = 0x7f0901db;

    public static int share = 0x7f090204;

    public static int signt = 0x7f09020b;

    public static int signup_button = 0x7f09020c;

    public static int signup_redirect_button = 0x7f09020d;

    public static int spinnerNewspaper = 0x7f09021b;

    public static int startDateTextView = 0x7f090227;

    public static int starteddate = 0x7f09022c;

    public static int state_spinner = 0x7f09022d;

    public static int state_spinner1 = 0x7f09022e;

    public static int stop_sub = 0x7f090232;

    public static int stopsubscription = 0x7f090233;

    public static int subscription_list = 0x7f090238;

    public static int successImage = 0x7f090239;

    public static int successMessage = 0x7f09023a;

    public static int support_message = 0x7f09023c;

    public static int tabLayout = 0x7f09023d;

    public static int tagline = 0x7f09024c;

    public static int text_dialog = 0x7f090256;

    public static int toolbar = 0x7f090265;

    public static int transactionEditText = 0x7f09026a;

    public static int tvSelectedDate = 0x7f090276;

    public static int tv_amount = 0x7f090277;

    public static int tv_description = 0x7f090278;

    public static int tv_payment_status = 0x7f090279;

    public static int tv_status = 0x7f09027a;

    public static int txt_newspaper = 0x7f09027d;

    public static int txt_pay = 0x7f09027e;

    public static int vendor = 0x7f090284;

    public static int viewPager = 0x7f090286;

    public static int webview = 0x7f090290;
  }

  public static final class layout {
    private layout() {}

    public static int activity_chooseusertype = 0x7f0c001c;

    public static int activity_details = 0x7f0c001d;

    public static int activity_login = 0x7f0c001e;

    public static int activity_main = 0x7f0c001f;

    public static int activity_main_vendor = 0x7f0c0020;

    public static int activity_payment = 0x7f0c0021;

    public static int activity_payment_selection = 0x7f0c0022;

    public static int activity_phonepe_test = 0x7f0c0023;

    public static int activity_signup = 0x7f0c0024;

    public static int activity_splash = 0x7f0c0025;

    public static int activity_state = 0x7f0c0026;

    public static int activity_subscription = 0x7f0c0027;

    public static int activity_vender_login = 0x7f0c0028;

    public static int add_customer = 0x7f0c002a;

    public static int cancel_subscription = 0x7f0c002d;

    public static int contact_us = 0x7f0c002e;

    public static int dialog_subscription_success = 0x7f0c003f;

    public static int fragment_newslist = 0x7f0c0040;

    public static int fragment_tab1 = 0x7f0c0041;

    public static int item_customer = 0x7f0c0045;

    public static int item_grid_card = 0x7f0c0046;

    public static int list_adapter = 0x7f0c0047;

    public static int pay_bills = 0x7f0c0081;

    public static int state_bottomsheet = 0x7f0c0089;

    public static int stop_start_sub_bottom_sheet = 0x7f0c008a;

    public static int vendor_dashboard = 0x7f0c008c;

    public static int webview = 0x7f0c008e;
  }

  public static final class menu {
    private menu() {}

    public static int menu = 0x7f0e0000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_round = 0x7f0f0001;

    public static int newspaper = 0x7f0f0002;

    public static int plus = 0x7f0f0003;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f12001e;

    public static int gcm_defaultSenderId = 0x7f12004f;

    public static int google_api_key = 0x7f120050;

    public static int google_app_id = 0x7f120051;

    public static int google_crash_reporting_api_key = 0x7f120052;

    public static int google_storage_bucket = 0x7f120053;

    public static int paytext = 0x7f1200cd;

    public static int project_id = 0x7f1200ce;
  }

  public static final class style {
    private style() {}

    public static int Theme_Newspaper = 0x7f130277;

    public static int Theme_Newspaper_Launcher = 0x7f130278;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f150000;

    public static int data_extraction_rules = 0x7f150001;
  }
}
