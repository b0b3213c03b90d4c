/*
 * Keeps a flat table of named int identifiers as static fields of a holder that cannot be
 * instantiated. Callers read a value directly as ResourceIds.name; no code here computes, checks
 * or maps anything. Values rise strictly in declaration order, from 2131230792 to 2131231831, so
 * no two fields share a value and a reverse lookup from value to name is one-to-one. Neighbouring
 * values differ by anywhere from 1 to 30, so arithmetic between identifiers only holds inside the
 * runs noted below. The fields are public and not final, so a write to one changes what every
 * later reader sees, and since none is a constant expression, none can serve as a switch case
 * label.
 */
package unnamed;

/**
 * Integer identifiers of the app's views and navigation destinations.
 */
public final class ResourceIds {
    
    //Prevent instantiating this class.
    private ResourceIds() {
    }
    
    /**
     * Opens a run of 57 consecutive values, 2131230792 through 2131230848 at
     * add_txt_total_default. Inside this run a field equals 2131230792 plus its position counted
     * from zero; for example add_item_cost, ninth in the run, is 2131230792 + 8 = 2131230800.
     */
    public static int add_client_description_required = 2131230792;
    public static int add_img_add_photo = 2131230793;
    /**
     * The numbered photo fields follow the unnumbered one a step apart, so add_img_add_photoN
     * equals add_img_add_photo + N for N from 1 to 5. With add_img_add_photo at 2131230793,
     * add_img_add_photo5 is 2131230798. The next field, add_img_photo, continues the count at
     * 2131230799, so a loop over N has to stop at 5 rather than watch for a gap.
     */
    public static int add_img_add_photo1 = 2131230794;
    public static int add_img_add_photo2 = 2131230795;
    public static int add_img_add_photo3 = 2131230796;
    public static int add_img_add_photo4 = 2131230797;
    public static int add_img_add_photo5 = 2131230798;
    public static int add_img_photo = 2131230799;
    public static int add_item_cost = 2131230800;
    public static int add_item_cost_currency = 2131230801;
    public static int add_item_cost_currency_left = 2131230802;
    public static int add_item_cost_currency_total = 2131230803;
    public static int add_item_cost_currency_total_left = 2131230804;
    public static int add_item_cost_default = 2131230805;
    public static int add_item_description = 2131230806;
    public static int add_item_description_required = 2131230807;
    public static int add_item_quantity = 2131230808;
    public static int add_item_quantity_default = 2131230809;
    /**
     * add_payment_value is add_payment + 1 (2131230810 and 2131230811), the same base-plus-one
     * pairing that most X and X_value or X_default fields in this table follow. Exceptions are
     * pointed out where they occur.
     */
    public static int add_payment = 2131230810;
    public static int add_payment_value = 2131230811;
    public static int add_txt_add_item = 2131230812;
    public static int add_txt_add_item_container = 2131230813;
    public static int add_txt_add_item_count_default = 2131230814;
    public static int add_txt_add_item_discount = 2131230815;
    public static int add_txt_add_item_discount_value = 2131230816;
    public static int add_txt_add_item_tax = 2131230817;
    public static int add_txt_add_item_tax_value = 2131230818;
    public static int add_txt_add_item_total = 2131230819;
    public static int add_txt_add_photo = 2131230820;
    public static int add_txt_balance_due = 2131230821;
    public static int add_txt_balance_due_default = 2131230822;
    public static int add_txt_date = 2131230823;
    public static int add_txt_discount = 2131230824;
    public static int add_txt_discount_default = 2131230825;
    public static int add_txt_invoice_num = 2131230826;
    /**
     * add_txt_mark, add_txt_mark_paid and add_txt_mark_unpaid are consecutive (2131230827 to
     * 2131230829). Each is exactly 100 below the btn_txt_mark field with the same suffix, for
     * example 2131230828 against 2131230928 for the paid pair.
     */
    public static int add_txt_mark = 2131230827;
    public static int add_txt_mark_paid = 2131230828;
    public static int add_txt_mark_unpaid = 2131230829;
    public static int add_txt_my_company = 2131230830;
    public static int add_txt_my_company_container = 2131230831;
    public static int add_txt_notes = 2131230832;
    public static int add_txt_pay_info = 2131230833;
    public static int add_txt_payment_instructions = 2131230834;
    public static int add_txt_payments = 2131230835;
    public static int add_txt_payments_default = 2131230836;
    public static int add_txt_photo_note = 2131230837;
    public static int add_txt_photo_title = 2131230838;
    public static int add_txt_signature = 2131230839;
    public static int add_txt_subtotal = 2131230840;
    public static int add_txt_subtotal_default = 2131230841;
    public static int add_txt_tax = 2131230842;
    public static int add_txt_tax_bottom = 2131230843;
    public static int add_txt_tax_default = 2131230844;
    public static int add_txt_to = 2131230845;
    public static int add_txt_to_default = 2131230846;
    public static int add_txt_total = 2131230847;
    public static int add_txt_total_default = 2131230848;
    /**
     * bg1 jumps 26 past add_txt_total_default, from 2131230848 to 2131230874, and is the first
     * break in the sequence. Numbers inside such breaks belong to no field, so iterating from the
     * lowest to the highest value meets 461 numbers that no field holds: the range covers 1040
     * numbers and the table has 579 fields.
     */
    public static int bg1 = 2131230874;
    public static int bg2 = 2131230875;
    public static int bg3 = 2131230876;
    /**
     * brush steps 13 above bg3. From brush at 2131230889 through btn_txt_mark_unpaid at
     * 2131230929, all 41 values are consecutive, so within this run each btn_ field is exactly one
     * above the line before it.
     */
    public static int brush = 2131230889;
    public static int btn_back = 2131230890;
    public static int btn_cancel = 2131230891;
    public static int btn_card = 2131230892;
    public static int btn_clear = 2131230893;
    public static int btn_close = 2131230894;
    public static int btn_container_bottom = 2131230895;
    public static int btn_container_middle = 2131230896;
    public static int btn_container_top = 2131230897;
    public static int btn_current_variant = 2131230898;
    public static int btn_del = 2131230899;
    public static int btn_dots = 2131230900;
    public static int btn_forgot = 2131230901;
    public static int btn_import = 2131230902;
    public static int btn_in = 2131230903;
    public static int btn_library = 2131230904;
    public static int btn_login = 2131230905;
    public static int btn_negative = 2131230906;
    public static int btn_next = 2131230907;
    public static int btn_no = 2131230908;
    public static int btn_notes = 2131230909;
    public static int btn_ok = 2131230910;
    public static int btn_other = 2131230911;
    public static int btn_paypal = 2131230912;
    /**
     * The three btn_purchase fields are consecutive (2131230913 to 2131230915), as are
     * selector_purchase_1 to 3 and plan_title_1 to 3. For n from 1 to 3, selector_purchase_n minus
     * btn_purchase_n is 622 and plan_title_n minus btn_purchase_n is 568. These offsets hold only
     * for the current values.
     */
    public static int btn_purchase_1 = 2131230913;
    public static int btn_purchase_2 = 2131230914;
    public static int btn_purchase_3 = 2131230915;
    public static int btn_register = 2131230916;
    public static int btn_remove = 2131230917;
    public static int btn_save = 2131230918;
    public static int btn_search = 2131230919;
    public static int btn_send_reminder = 2131230920;
    public static int btn_settings = 2131230921;
    public static int btn_skip = 2131230922;
    public static int btn_start = 2131230923;
    public static int btn_support = 2131230924;
    public static int btn_take = 2131230925;
    public static int btn_text = 2131230926;
    /**
     * Here btn_txt_mark_paid minus btn_txt_mark is 1, matching the add_txt_mark trio; the two
     * trios differ by a constant 100 suffix for suffix.
     */
    public static int btn_txt_mark = 2131230927;
    public static int btn_txt_mark_paid = 2131230928;
    public static int btn_txt_mark_unpaid = 2131230929;
    /**
     * circle steps 24 above btn_txt_mark_unpaid. The client_ fields after it then run
     * consecutively from 2131230956 to 2131230977, with a step of 3 between circle and the first
     * of them.
     */
    public static int circle = 2131230953;
    public static int client_address1_container = 2131230956;
    public static int client_address2_container = 2131230957;
    public static int client_address3_container = 2131230958;
    /**
     * The three address containers come first at 2131230956 to 2131230958, then the three address
     * fields. For n from 1 to 3, client_address_n equals the matching client_addressN_container +
     * 3; for example 2131230956 + 3 = 2131230959.
     */
    public static int client_address_1 = 2131230959;
    public static int client_address_2 = 2131230960;
    public static int client_address_3 = 2131230961;
    public static int client_contact = 2131230962;
    public static int client_contact_container = 2131230963;
    public static int client_email = 2131230964;
    public static int client_email_container = 2131230965;
    /**
     * For fax, mobile and phone, X_container is X + 1 and X_default is X + 2, for example
     * client_fax 2131230966, client_fax_container 2131230967, client_fax_default 2131230968.
     * client_name and client_name_container form a pair with no third member.
     */
    public static int client_fax = 2131230966;
    public static int client_fax_container = 2131230967;
    public static int client_fax_default = 2131230968;
    public static int client_from_contacts = 2131230969;
    public static int client_mobile = 2131230970;
    public static int client_mobile_container = 2131230971;
    public static int client_mobile_default = 2131230972;
    public static int client_name = 2131230973;
    public static int client_name_container = 2131230974;
    public static int client_phone = 2131230975;
    public static int client_phone_container = 2131230976;
    public static int client_phone_default = 2131230977;
    public static int common_header = 2131230993;
    public static int constraintLayout = 2131230999;
    public static int container = 2131231000;
    /**
     * container_10 sits right after container_1, so container_n is not container_1 + n - 1.
     * container_1 + 2 is 2131231003, which is container_11, while container_3 is 2131231006.
     */
    public static int container_1 = 2131231001;
    public static int container_10 = 2131231002;
    public static int container_11 = 2131231003;
    public static int container_12 = 2131231004;
    /**
     * From container_2 through container_9 the values are consecutive, so for n from 2 to 9,
     * container_n equals 2131231003 + n. For example, container_9 is 2131231012.
     */
    public static int container_2 = 2131231005;
    public static int container_3 = 2131231006;
    public static int container_4 = 2131231007;
    public static int container_5 = 2131231008;
    public static int container_6 = 2131231009;
    public static int container_7 = 2131231010;
    public static int container_8 = 2131231011;
    public static int container_9 = 2131231012;
    public static int container_about = 2131231013;
    public static int container_account = 2131231014;
    public static int container_add = 2131231015;
    public static int container_common = 2131231016;
    public static int container_contact = 2131231017;
    public static int container_currency = 2131231018;
    /**
     * container_current_1 to 3 are consecutive at 2131231019 to 2131231021, so container_current_n
     * equals 2131231018 + n for n from 1 to 3.
     */
    public static int container_current_1 = 2131231019;
    public static int container_current_2 = 2131231020;
    public static int container_current_3 = 2131231021;
    public static int container_details = 2131231022;
    public static int container_discount = 2131231023;
    public static int container_discount_top = 2131231024;
    public static int container_discount_value = 2131231025;
    public static int container_due = 2131231026;
    public static int container_email = 2131231027;
    public static int container_estimate_number = 2131231028;
    public static int container_estimate_prefix = 2131231029;
    public static int container_feedback = 2131231030;
    public static int container_format = 2131231031;
    public static int container_invoice_add_item = 2131231032;
    public static int container_invoice_add_item_top = 2131231033;
    public static int container_invoice_client = 2131231034;
    public static int container_invoice_num = 2131231035;
    public static int container_invoice_number = 2131231036;
    public static int container_invoice_prefix = 2131231037;
    public static int container_koef = 2131231038;
    public static int container_label = 2131231039;
    public static int container_lang = 2131231040;
    public static int container_linear = 2131231041;
    public static int container_login = 2131231042;
    public static int container_logout = 2131231043;
    public static int container_notes = 2131231044;
    public static int container_number = 2131231045;
    public static int container_payment = 2131231046;
    public static int container_payment_instructions = 2131231047;
    public static int container_payments = 2131231048;
    public static int container_photo = 2131231049;
    public static int container_privacy = 2131231050;
    public static int container_region = 2131231051;
    public static int container_reminder = 2131231052;
    public static int container_remove = 2131231053;
    public static int container_send_copy = 2131231054;
    public static int container_share = 2131231055;
    public static int container_share_email = 2131231056;
    public static int container_share_other = 2131231057;
    public static int container_show_errors = 2131231058;
    public static int container_show_read = 2131231059;
    public static int container_signature = 2131231060;
    public static int container_signup = 2131231061;
    /**
     * container_switcher1 and container_switcher2 differ by one (2131231062 and 2131231063), and
     * the container_ run continues without a break up to container_total at 2131231070.
     */
    public static int container_switcher1 = 2131231062;
    public static int container_switcher2 = 2131231063;
    public static int container_sync = 2131231064;
    public static int container_sync_get = 2131231065;
    public static int container_tax = 2131231066;
    public static int container_tax_top = 2131231067;
    public static int container_terms = 2131231068;
    public static int container_texts = 2131231069;
    public static int container_total = 2131231070;
    /**
     * coordinator is 5 above container_total, and current_text is a further 4 above, so none of
     * 2131231071 to 2131231074 or 2131231076 to 2131231078 is held by a field.
     */
    public static int coordinator = 2131231075;
    public static int current_text = 2131231079;
    public static int curreny_symbol_l = 2131231080;
    public static int curreny_symbol_r = 2131231081;
    /**
     * description3 and description_3 are separate fields with different values: description_3 is
     * description3 + 1, 2131231096 against 2131231095. A name mixed up between the two gives a
     * valid but different identifier, not a compile error.
     */
    public static int description1 = 2131231093;
    public static int description2 = 2131231094;
    public static int description3 = 2131231095;
    public static int description_3 = 2131231096;
    /**
     * The five description_required fields are consecutive from 2131231097 to 2131231101.
     */
    public static int description_required_address = 2131231097;
    public static int description_required_email = 2131231098;
    public static int description_required_name = 2131231099;
    public static int description_required_password1 = 2131231100;
    public static int description_required_password2 = 2131231101;
    /**
     * edit_address1 is 30 above description_required_password2 (2131231101 to 2131231131), the
     * widest step in the table. From here through edit_phone the values are consecutive up to
     * 2131231140.
     */
    public static int edit_address1 = 2131231131;
    public static int edit_address2 = 2131231132;
    public static int edit_address3 = 2131231133;
    public static int edit_company_name = 2131231134;
    public static int edit_email = 2131231135;
    public static int edit_mobile = 2131231136;
    public static int edit_name = 2131231137;
    public static int edit_number = 2131231138;
    public static int edit_owner = 2131231139;
    public static int edit_phone = 2131231140;
    /**
     * edit_search and edit_website each step 2, so 2131231141 and 2131231143 match no field.
     */
    public static int edit_search = 2131231142;
    public static int edit_website = 2131231144;
    public static int estimate_count = 2131231153;
    public static int estimate_navigation = 2131231154;
    /**
     * estimates_count_1 to 3 are consecutive, as are invoices_count_1 to 3 at 2131231241 to
     * 2131231243. invoices_count_n minus estimates_count_n is 86 for each n from 1 to 3.
     */
    public static int estimates_count_1 = 2131231155;
    public static int estimates_count_2 = 2131231156;
    public static int estimates_count_3 = 2131231157;
    public static int fab = 2131231161;
    /**
     * help_container is 28 above fab (2131231161 to 2131231189), one of the wider breaks.
     */
    public static int help_container = 2131231189;
    public static int history_img = 2131231193;
    public static int history_txt_event = 2131231194;
    public static int history_txt_event_date = 2131231195;
    public static int history_txt_event_time = 2131231196;
    public static int horizontal_scroll = 2131231201;
    public static int ic_camera = 2131231202;
    public static int imageView = 2131231210;
    public static int imageView_search = 2131231211;
    public static int image_3 = 2131231212;
    public static int img_container = 2131231213;
    public static int img_top = 2131231214;
    public static int indicator = 2131231217;
    /**
     * inflated_banner_1 to 4 are consecutive from 2131231218, and stub_banner_1 to 4 start 382
     * higher at 2131231600. The four stub_banner_container fields follow the whole stub_banner
     * set, so stub_banner_container_n is stub_banner_n + 4, unlike the info-page stubs, where each
     * container sits directly after its stub.
     */
    public static int inflated_banner_1 = 2131231218;
    public static int inflated_banner_2 = 2131231219;
    public static int inflated_banner_3 = 2131231220;
    public static int inflated_banner_4 = 2131231221;
    public static int inflated_get_photo = 2131231222;
    public static int inflated_info_page_1 = 2131231223;
    public static int inflated_info_page_2 = 2131231224;
    public static int inflated_info_page_3 = 2131231225;
    public static int inflated_logo_page = 2131231226;
    /**
     * The invoice_ fields, including the four invoice_number_ ones, run consecutively from
     * 2131231231 to 2131231243 and then continue into invoices_count_1 to 3.
     */
    public static int invoice_client = 2131231231;
    public static int invoice_count = 2131231232;
    public static int invoice_date = 2131231233;
    public static int invoice_navigation = 2131231234;
    public static int invoice_num = 2131231235;
    /**
     * The two estimate fields come before the two invoice fields here, so
     * invoice_number_invoice_number minus invoice_number_estimate_number is 2 (2131231238 against
     * 2131231236).
     */
    public static int invoice_number_estimate_number = 2131231236;
    public static int invoice_number_estimate_prefix = 2131231237;
    public static int invoice_number_invoice_number = 2131231238;
    public static int invoice_number_invoice_prefix = 2131231239;
    public static int invoice_price = 2131231240;
    public static int invoices_count_1 = 2131231241;
    public static int invoices_count_2 = 2131231242;
    public static int invoices_count_3 = 2131231243;
    /**
     * item_container through item_tax_value_default are 28 consecutive values, 2131231246 to
     * 2131231273. Within that run, each X_default is X + 1: for example, item_tax_value 2131231272
     * and item_tax_value_default 2131231273.
     */
    public static int item_container = 2131231246;
    public static int item_container_cost = 2131231247;
    public static int item_container_discount = 2131231248;
    public static int item_container_email = 2131231249;
    public static int item_container_name = 2131231250;
    public static int item_container_notes = 2131231251;
    public static int item_container_password = 2131231252;
    public static int item_container_password_confirm = 2131231253;
    public static int item_container_quantity = 2131231254;
    public static int item_container_save = 2131231255;
    public static int item_container_switcher = 2131231256;
    public static int item_container_tax = 2131231257;
    public static int item_container_value = 2131231258;
    public static int item_details = 2131231259;
    public static int item_discount_type = 2131231260;
    public static int item_discount_type_default = 2131231261;
    public static int item_discount_value = 2131231262;
    public static int item_discount_value_default = 2131231263;
    public static int item_email = 2131231264;
    public static int item_password = 2131231265;
    public static int item_password_confirm = 2131231266;
    public static int item_switch_copy = 2131231267;
    public static int item_switch_save = 2131231268;
    public static int item_switch_show_errors = 2131231269;
    public static int item_switch_show_read = 2131231270;
    public static int item_switch_tax = 2131231271;
    public static int item_tax_value = 2131231272;
    public static int item_tax_value_default = 2131231273;
    /**
     * item_txt_save steps 2 above item_tax_value_default, so 2131231274 matches no field.
     * item_txt_total_default is still item_txt_total + 1.
     */
    public static int item_txt_save = 2131231275;
    public static int item_txt_taxable = 2131231276;
    public static int item_txt_total = 2131231277;
    public static int item_txt_total_default = 2131231278;
    public static int label_fixed = 2131231281;
    /**
     * line_1 is 10 above label_fixed, and line_2 follows it by one.
     */
    public static int line_1 = 2131231291;
    public static int line_2 = 2131231292;
    /**
     * lock1 to lock3 are consecutive at 2131231296 to 2131231298, so lockN equals 2131231295 + N
     * for N from 1 to 3.
     */
    public static int lock1 = 2131231296;
    public static int lock2 = 2131231297;
    public static int lock3 = 2131231298;
    public static int menu2 = 2131231323;
    public static int menu3 = 2131231324;
    public static int menu4 = 2131231325;
    public static int menugroup1 = 2131231326;
    public static int mobile_navigation = 2131231331;
    /**
     * Only month_1 breaks the pairing in which month_n_value is month_n + 1. month_10 to month_12
     * and their values sit between month_1 (2131231332) and month_1_value (2131231339), so
     * month_1_value is month_1 + 7. For n from 2 to 9, month_n equals 2131231336 + 2n; for
     * example, month_2 is 2131231340 and month_9 is 2131231354.
     */
    public static int month_1 = 2131231332;
    public static int month_10 = 2131231333;
    public static int month_10_value = 2131231334;
    public static int month_11 = 2131231335;
    public static int month_11_value = 2131231336;
    public static int month_12 = 2131231337;
    public static int month_12_value = 2131231338;
    public static int month_1_value = 2131231339;
    public static int month_2 = 2131231340;
    public static int month_2_value = 2131231341;
    public static int month_3 = 2131231342;
    public static int month_3_value = 2131231343;
    public static int month_4 = 2131231344;
    public static int month_4_value = 2131231345;
    public static int month_5 = 2131231346;
    public static int month_5_value = 2131231347;
    public static int month_6 = 2131231348;
    public static int month_6_value = 2131231349;
    public static int month_7 = 2131231350;
    public static int month_7_value = 2131231351;
    public static int month_8 = 2131231352;
    public static int month_8_value = 2131231353;
    public static int month_9 = 2131231354;
    public static int month_9_value = 2131231355;
    /**
     * month_total_value is month_total + 3, not + 1, because month_total_this and
     * month_total_this_value (2131231363 and 2131231364) come between them. month_total_this_value
     * is month_total_this + 1.
     */
    public static int month_total = 2131231362;
    public static int month_total_this = 2131231363;
    public static int month_total_this_value = 2131231364;
    public static int month_total_value = 2131231365;
    public static int month_year = 2131231366;
    public static int motion_container = 2131231368;
    /**
     * nav_host_fragment is 26 above motion_container, and nav_view steps 2 above
     * nav_host_fragment.
     */
    public static int nav_host_fragment = 2131231394;
    public static int nav_view = 2131231396;
    public static int navigation_ad_preview = 2131231397;
    public static int navigation_add_edit = 2131231398;
    public static int navigation_add_history = 2131231399;
    public static int navigation_clients = 2131231406;
    public static int navigation_estimate = 2131231407;
    /**
     * The estimates and invoices triples each run consecutively, and each invoices field is 5
     * above the estimates field with the same suffix, for example 2131231408 for
     * navigation_estimates_all against 2131231413 for navigation_invoices_all.
     */
    public static int navigation_estimates_all = 2131231408;
    public static int navigation_estimates_outstanding = 2131231409;
    public static int navigation_estimates_paid = 2131231410;
    public static int navigation_invoices = 2131231412;
    public static int navigation_invoices_all = 2131231413;
    public static int navigation_invoices_outstanding = 2131231414;
    public static int navigation_invoices_paid = 2131231415;
    public static int navigation_items = 2131231416;
    public static int navigation_reports = 2131231417;
    /**
     * The number_ fields come in five triples of X, X_container and X_default at X, X + 1 and X +
     * 2. The bases are 2131231430, 2131231433, 2131231436, 2131231439 and 2131231442.
     */
    public static int number_date = 2131231430;
    public static int number_date_container = 2131231431;
    public static int number_date_default = 2131231432;
    public static int number_date_due = 2131231433;
    public static int number_date_due_container = 2131231434;
    public static int number_date_due_default = 2131231435;
    public static int number_number = 2131231436;
    public static int number_number_container = 2131231437;
    public static int number_number_default = 2131231438;
    public static int number_po_number = 2131231439;
    public static int number_po_number_container = 2131231440;
    public static int number_po_number_default = 2131231441;
    public static int number_terms = 2131231442;
    public static int number_terms_container = 2131231443;
    public static int number_terms_default = 2131231444;
    /**
     * Both pay_ pairs follow the base-plus-one rule: pay_date_value is 2131231463 and
     * pay_way_value is 2131231465.
     */
    public static int pay_date = 2131231462;
    public static int pay_date_value = 2131231463;
    public static int pay_way = 2131231464;
    public static int pay_way_value = 2131231465;
    /**
     * pen_1 to pen_9 are consecutive, so pen_n equals 2131231466 + n; for example, pen_9 is
     * 2131231475.
     */
    public static int pen_1 = 2131231467;
    public static int pen_2 = 2131231468;
    public static int pen_3 = 2131231469;
    public static int pen_4 = 2131231470;
    public static int pen_5 = 2131231471;
    public static int pen_6 = 2131231472;
    public static int pen_7 = 2131231473;
    public static int pen_8 = 2131231474;
    public static int pen_9 = 2131231475;
    public static int percent_symbol = 2131231477;
    public static int percent_symbol_left = 2131231478;
    public static int photo_way_container = 2131231479;
    public static int plan_title_1 = 2131231481;
    public static int plan_title_2 = 2131231482;
    public static int plan_title_3 = 2131231483;
    /**
     * The three recycler_view fields are consecutive at 2131231492 to 2131231494, 9 above
     * plan_title_3.
     */
    public static int recycler_view = 2131231492;
    public static int recycler_view_items = 2131231493;
    public static int recycler_view_photos = 2131231494;
    public static int s1 = 2131231503;
    public static int s2 = 2131231504;
    public static int s3 = 2131231505;
    /**
     * scroll_container, scroll_container1 and scroll_view are consecutive from 2131231515.
     */
    public static int scroll_container = 2131231515;
    public static int scroll_container1 = 2131231516;
    public static int scroll_view = 2131231517;
    public static int search_edit_container = 2131231523;
    public static int section_label = 2131231530;
    public static int section_label_search = 2131231531;
    public static int selector_purchase_1 = 2131231535;
    public static int selector_purchase_2 = 2131231536;
    public static int selector_purchase_3 = 2131231537;
    public static int separator1 = 2131231538;
    public static int separator2 = 2131231539;
    public static int separator3 = 2131231540;
    /**
     * All fifteen share_ fields are consecutive from 2131231541 to 2131231555, so
     * share_txt_switch_copy is share_btn_share + 14.
     */
    public static int share_btn_share = 2131231541;
    public static int share_btn_to = 2131231542;
    public static int share_container_switcher = 2131231543;
    public static int share_container_switcher_copy = 2131231544;
    public static int share_container_switcher_copy_top = 2131231545;
    public static int share_edit_message = 2131231546;
    public static int share_edit_to = 2131231547;
    public static int share_message_container = 2131231548;
    public static int share_switch = 2131231549;
    public static int share_switch_copy = 2131231550;
    public static int share_to_container = 2131231551;
    public static int share_txt_attach = 2131231552;
    public static int share_txt_price = 2131231553;
    public static int share_txt_switch = 2131231554;
    public static int share_txt_switch_copy = 2131231555;
    public static int skip_1 = 2131231564;
    public static int skip_2 = 2131231565;
    /**
     * smile_1 to smile_5 are consecutive, so smile_n equals 2131231568 + n; smile_5 is 2131231573.
     */
    public static int smile_1 = 2131231569;
    public static int smile_2 = 2131231570;
    public static int smile_3 = 2131231571;
    public static int smile_4 = 2131231572;
    public static int smile_5 = 2131231573;
    public static int stub_banner_1 = 2131231600;
    public static int stub_banner_2 = 2131231601;
    public static int stub_banner_3 = 2131231602;
    public static int stub_banner_4 = 2131231603;
    public static int stub_banner_container_1 = 2131231604;
    public static int stub_banner_container_2 = 2131231605;
    public static int stub_banner_container_3 = 2131231606;
    public static int stub_banner_container_4 = 2131231607;
    /**
     * stub_get_photo_container and stub_logo_page_container each sit directly after their stub, at
     * stub + 1 (2131231609 and 2131231617).
     */
    public static int stub_get_photo = 2131231608;
    public static int stub_get_photo_container = 2131231609;
    /**
     * Info-page stubs alternate with their containers, so stub_info_page_n equals 2131231608 + 2n
     * and its container is one higher. For n = 3 that gives 2131231614 and 2131231615.
     */
    public static int stub_info_page_1 = 2131231610;
    public static int stub_info_page_1_container = 2131231611;
    public static int stub_info_page_2 = 2131231612;
    public static int stub_info_page_2_container = 2131231613;
    public static int stub_info_page_3 = 2131231614;
    public static int stub_info_page_3_container = 2131231615;
    public static int stub_logo_page = 2131231616;
    public static int stub_logo_page_container = 2131231617;
    /**
     * The nine subscription_text_i_j fields run row by row, so each equals 2131231620 + 3(i - 1) +
     * (j - 1). For example, subscription_text_2_1 is 2131231623 and subscription_text_3_3 is
     * 2131231628.
     */
    public static int subscription_text_1_1 = 2131231620;
    public static int subscription_text_1_2 = 2131231621;
    public static int subscription_text_1_3 = 2131231622;
    public static int subscription_text_2_1 = 2131231623;
    public static int subscription_text_2_2 = 2131231624;
    public static int subscription_text_2_3 = 2131231625;
    public static int subscription_text_3_1 = 2131231626;
    public static int subscription_text_3_2 = 2131231627;
    public static int subscription_text_3_3 = 2131231628;
    public static int subscription_text_description_1 = 2131231629;
    public static int subscription_text_description_2 = 2131231630;
    public static int subscription_text_description_3 = 2131231631;
    /**
     * Price fields alternate with their _pre fields, so subscription_text_price_n equals
     * 2131231630 + 2n and subscription_text_price_n_pre is one higher. For n = 2 that gives
     * 2131231634 and 2131231635.
     */
    public static int subscription_text_price_1 = 2131231632;
    public static int subscription_text_price_1_pre = 2131231633;
    public static int subscription_text_price_2 = 2131231634;
    public static int subscription_text_price_2_pre = 2131231635;
    public static int subscription_text_price_3 = 2131231636;
    public static int subscription_text_price_3_pre = 2131231637;
    public static int subscription_text_price_description_month = 2131231638;
    public static int subscription_text_price_description_year = 2131231639;
    /**
     * subscription_text_price_month and subscription_text_price_year are not adjacent: the five
     * period fields come between them, so they sit at 2131231640 and 2131231647. Each of them has
     * its _pre field at + 1.
     */
    public static int subscription_text_price_month = 2131231640;
    public static int subscription_text_price_month_pre = 2131231641;
    public static int subscription_text_price_period_1 = 2131231642;
    public static int subscription_text_price_period_2 = 2131231643;
    public static int subscription_text_price_period_3 = 2131231644;
    public static int subscription_text_price_period_month = 2131231645;
    public static int subscription_text_price_period_year = 2131231646;
    public static int subscription_text_price_year = 2131231647;
    public static int subscription_text_price_year_pre = 2131231648;
    public static int subscription_text_save = 2131231649;
    /**
     * subscription_title_1 to 3 are consecutive after subscription_text_save, and
     * subscription_title_n minus plan_title_n is 169 for each n from 1 to 3.
     */
    public static int subscription_title_1 = 2131231650;
    public static int subscription_title_2 = 2131231651;
    public static int subscription_title_3 = 2131231652;
    public static int switch_inclusive = 2131231654;
    public static int tabs = 2131231656;
    /**
     * text_under_title is 28 above tabs (2131231656 to 2131231684), and title_3 is a further 10
     * above it.
     */
    public static int text_under_title = 2131231684;
    public static int title_3 = 2131231694;
    public static int top_blue = 2131231699;
    public static int total_value = 2131231700;
    /**
     * The txt_ fields form one unbroken run of 85 values, 2131231710 to 2131231794, so a field's
     * value is 2131231710 plus its position counted from zero. For example, txt_total, 82
     * positions in, is 2131231792.
     */
    public static int txt_10_bottom = 2131231710;
    public static int txt_about = 2131231711;
    public static int txt_account = 2131231712;
    public static int txt_account_name = 2131231713;
    public static int txt_action_title = 2131231714;
    public static int txt_amount = 2131231715;
    public static int txt_amount_value = 2131231716;
    public static int txt_business = 2131231717;
    public static int txt_business_info_title = 2131231718;
    public static int txt_card = 2131231719;
    public static int txt_card_title = 2131231720;
    public static int txt_contact = 2131231721;
    public static int txt_copy_to = 2131231722;
    /**
     * Most txt_X and txt_X_value pairs sit one apart, as with txt_currency at 2131231723 and
     * txt_currency_value at 2131231724. The same holds for amount, discount, due, format, label,
     * lang, paid and sum.
     */
    public static int txt_currency = 2131231723;
    public static int txt_currency_value = 2131231724;
    public static int txt_date = 2131231725;
    public static int txt_details = 2131231726;
    public static int txt_details_used = 2131231727;
    public static int txt_discount = 2131231728;
    public static int txt_discount_value = 2131231729;
    public static int txt_due = 2131231730;
    public static int txt_due_value = 2131231731;
    public static int txt_email = 2131231732;
    public static int txt_expiration_value = 2131231733;
    public static int txt_feedback = 2131231734;
    public static int txt_format = 2131231735;
    public static int txt_format_value = 2131231736;
    public static int txt_gp_info = 2131231737;
    public static int txt_in = 2131231738;
    public static int txt_in_title = 2131231739;
    public static int txt_inclusive = 2131231740;
    public static int txt_inclusive_description = 2131231741;
    public static int txt_info = 2131231742;
    public static int txt_invoice = 2131231743;
    public static int txt_item = 2131231744;
    public static int txt_item_additional = 2131231745;
    public static int txt_koef = 2131231746;
    public static int txt_koef_value = 2131231747;
    public static int txt_label = 2131231748;
    public static int txt_label_value = 2131231749;
    public static int txt_lang = 2131231750;
    public static int txt_lang_value = 2131231751;
    public static int txt_login = 2131231752;
    public static int txt_login_problem = 2131231753;
    public static int txt_logo = 2131231754;
    public static int txt_logout = 2131231755;
    public static int txt_message = 2131231756;
    public static int txt_message_1 = 2131231757;
    public static int txt_negative = 2131231758;
    public static int txt_notes = 2131231759;
    public static int txt_number = 2131231760;
    public static int txt_other = 2131231761;
    public static int txt_other_title = 2131231762;
    public static int txt_paid = 2131231763;
    public static int txt_paid_value = 2131231764;
    public static int txt_payments = 2131231765;
    public static int txt_paypal = 2131231766;
    public static int txt_paypal_title = 2131231767;
    public static int txt_positive = 2131231768;
    public static int txt_positive_new = 2131231769;
    public static int txt_price = 2131231770;
    public static int txt_privacy = 2131231771;
    public static int txt_region = 2131231772;
    public static int txt_reminder_due = 2131231773;
    public static int txt_remove = 2131231774;
    public static int txt_send_copy = 2131231775;
    public static int txt_show_errors = 2131231776;
    public static int txt_show_read = 2131231777;
    public static int txt_signup = 2131231778;
    public static int txt_sum = 2131231779;
    public static int txt_sum_value = 2131231780;
    public static int txt_support = 2131231781;
    public static int txt_sync = 2131231782;
    public static int txt_sync_date = 2131231783;
    public static int txt_sync_get = 2131231784;
    public static int txt_synch_in_value = 2131231785;
    public static int txt_synch_out_value = 2131231786;
    /**
     * txt_tax_value is txt_tax + 2, not + 1, because txt_tax_additional (2131231788) comes between
     * them.
     */
    public static int txt_tax = 2131231787;
    public static int txt_tax_additional = 2131231788;
    public static int txt_tax_value = 2131231789;
    public static int txt_terms = 2131231790;
    public static int txt_title = 2131231791;
    public static int txt_total = 2131231792;
    public static int txt_version_value = 2131231793;
    public static int txt_zintego_info = 2131231794;
    /**
     * upper_btn_text is 6 above the end of the txt_ run, so 2131231795 to 2131231799 match no
     * field.
     */
    public static int upper_btn_text = 2131231800;
    public static int v1 = 2131231802;
    public static int v2 = 2131231803;
    public static int v3 = 2131231804;
    /**
     * view_pager steps 2 above view_linear, leaving 2131231808 unheld.
     */
    public static int view_container = 2131231806;
    public static int view_linear = 2131231807;
    public static int view_pager = 2131231809;
    public static int visible_pass = 2131231817;
    /**
     * The year_ fields are the last three values and are consecutive from 2131231829. The table's
     * highest value is year_year at 2131231831. Every field holds a positive value, so 0 or -1 can
     * mark the absence of an identifier without matching any field.
     */
    public static int year_container = 2131231829;
    public static int year_price = 2131231830;
    public static int year_year = 2131231831;
}
