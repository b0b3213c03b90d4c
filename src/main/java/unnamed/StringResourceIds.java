/*
 * Maps 733 names to int values, held as static fields that callers read as StringResourceIds.name.
 * The values run from 2131820571 to 2131821462. They rise in the same order as the names, which
 * are sorted by character code, so no two fields share a value and each value points back to
 * exactly one field. The span covers 892 numbers, but 159 of them belong to no field, so the ids
 * are not one dense sequence. The fields are static but not final, so every read fetches the
 * field's current value at run time instead of a constant copied into the caller when it is
 * compiled.
 */
package unnamed;

/**
 * The class is final and its only constructor is private, so outside code can neither subclass it
 * nor create an instance; it only groups the static fields below. None of these fields is a
 * compile-time constant, so a switch cannot use them as case labels. Code that branches on one of
 * these ids has to compare it with == in if-else chains.
 */
public final class StringResourceIds {
  /**
   * The about_ names take the seven consecutive values 2131820571 through 2131820577. about_expire
   * holds the smallest value of any field in the class.
   */
  public static int about_expire = 2131820571;

  public static int about_expire_not_logged = 2131820572;

  public static int about_expire_not_synch = 2131820573;

  public static int about_synch_in = 2131820574;

  public static int about_synch_out = 2131820575;

  public static int about_title = 2131820576;

  public static int about_version = 2131820577;

  /**
   * The ten account_ names take 2131820578 through 2131820587, directly after about_version, with
   * no unused number between the two groups.
   */
  public static int account_click = 2131820578;

  public static int account_click_no = 2131820579;

  public static int account_data = 2131820580;

  public static int account_data_default = 2131820581;

  public static int account_data_unlimit = 2131820582;

  public static int account_data_used = 2131820583;

  public static int account_data_used_default = 2131820584;

  public static int account_gp_info = 2131820585;

  public static int account_our_info = 2131820586;

  public static int account_synch = 2131820587;

  /**
   * The add_ names form the second-largest run: 94 fields from 2131820588 to 2131820681, with no
   * gap. A value is exactly one more than the value before it only inside such a run. Code must
   * not find a neighbouring id by adding or subtracting 1 across a group edge.
   */
  public static int add_business_info_title = 2131820588;

  public static int add_client_new_title = 2131820589;

  public static int add_client_title = 2131820590;

  public static int add_default_message_title = 2131820591;

  public static int add_discount_title = 2131820592;

  public static int add_instructions_here = 2131820593;

  public static int add_instructions_title = 2131820594;

  public static int add_item_cost = 2131820595;

  public static int add_item_cost_default = 2131820596;

  public static int add_item_cost_one = 2131820597;

  public static int add_item_description = 2131820598;

  public static int add_item_description_default = 2131820599;

  public static int add_item_description_required = 2131820600;

  public static int add_item_description_required_passwords = 2131820601;

  public static int add_item_details = 2131820602;

  public static int add_item_discount_percent = 2131820603;

  public static int add_item_discount_sum = 2131820604;

  public static int add_item_discount_type = 2131820605;

  public static int add_item_discount_type_fix = 2131820606;

  public static int add_item_discount_type_percent = 2131820607;

  public static int add_item_discount_value = 2131820608;

  public static int add_item_discount_value_default_fix = 2131820609;

  public static int add_item_discount_value_default_percent = 2131820610;

  public static int add_item_quantity = 2131820611;

  public static int add_item_quantity_default = 2131820612;

  public static int add_item_save = 2131820613;

  public static int add_item_tax_rate_value = 2131820614;

  public static int add_item_tax_value = 2131820615;

  public static int add_item_taxable = 2131820616;

  public static int add_item_title = 2131820617;

  public static int add_item_title_new = 2131820618;

  public static int add_item_total = 2131820619;

  public static int add_notes_save = 2131820620;

  public static int add_notes_title = 2131820621;

  public static int add_pay_title = 2131820622;

  public static int add_payments_add = 2131820623;

  public static int add_payments_add_default = 2131820624;

  public static int add_payments_balance = 2131820625;

  public static int add_payments_balance_default = 2131820626;

  public static int add_payments_paid = 2131820627;

  public static int add_payments_paid_default = 2131820628;

  public static int add_payments_title = 2131820629;

  public static int add_payments_total = 2131820630;

  public static int add_payments_total_default = 2131820631;

  public static int add_photo_additional = 2131820632;

  public static int add_photo_description = 2131820633;

  public static int add_photo_title = 2131820634;

  public static int add_signature_cancel = 2131820635;

  public static int add_signature_clear = 2131820636;

  public static int add_signature_save = 2131820637;

  public static int add_signature_title = 2131820638;

  public static int add_tax_include = 2131820639;

  /**
   * add_tax_include2 sorts between add_tax_include and add_tax_include_description because '2'
   * (code 50) comes before '_' (code 95). Their values, 2131820639, 2131820640 and 2131820641,
   * follow that same order.
   */
  public static int add_tax_include2 = 2131820640;

  public static int add_tax_include_description = 2131820641;

  public static int add_tax_include_not = 2131820642;

  public static int add_tax_koef = 2131820643;

  public static int add_tax_koef_default = 2131820644;

  public static int add_tax_label = 2131820645;

  public static int add_tax_label_default = 2131820646;

  public static int add_tax_label_description = 2131820647;

  public static int add_tax_title = 2131820648;

  public static int add_tax_total = 2131820649;

  public static int add_tax_type = 2131820650;

  public static int add_txt_add_item = 2131820651;

  public static int add_txt_add_item_count_default = 2131820652;

  public static int add_txt_add_item_discount = 2131820653;

  public static int add_txt_add_item_plus = 2131820654;

  public static int add_txt_add_item_subtotal = 2131820655;

  public static int add_txt_add_item_subtotal_default = 2131820656;

  public static int add_txt_add_item_tax = 2131820657;

  public static int add_txt_add_item_total_default = 2131820658;

  public static int add_txt_add_photo = 2131820659;

  public static int add_txt_balance_due = 2131820660;

  public static int add_txt_balance_due_default = 2131820661;

  public static int add_txt_date_default = 2131820662;

  public static int add_txt_discount = 2131820663;

  public static int add_txt_discount_default = 2131820664;

  public static int add_txt_invoice_num_default = 2131820665;

  public static int add_txt_mark_default = 2131820666;

  public static int add_txt_mark_paid = 2131820667;

  public static int add_txt_my_company_default = 2131820668;

  public static int add_txt_notes = 2131820669;

  public static int add_txt_pay_info_default = 2131820670;

  public static int add_txt_payment_instructions = 2131820671;

  public static int add_txt_payments = 2131820672;

  public static int add_txt_payments_default = 2131820673;

  public static int add_txt_signature = 2131820674;

  public static int add_txt_tax = 2131820675;

  public static int add_txt_tax_default = 2131820676;

  public static int add_txt_to = 2131820677;

  public static int add_txt_to_default = 2131820678;

  public static int add_txt_total = 2131820679;

  public static int add_txt_total_default = 2131820680;

  /**
   * This field closes the add_ run at 2131820681. The next field, app_name, holds 2131820683, so
   * 2131820682 belongs to no field here, and add_txt_transform_default + 1 is not a value of this
   * class.
   */
  public static int add_txt_transform_default = 2131820681;

  /**
   * app_name holds 2131820683. It stands alone, with three unused numbers (2131820684 to
   * 2131820686) between it and btn_choose.
   */
  public static int app_name = 2131820683;

  /**
   * The four btn_ names take the consecutive values 2131820687 through 2131820690.
   */
  public static int btn_choose = 2131820687;

  public static int btn_continue = 2131820688;

  public static int btn_continue_new = 2131820689;

  public static int btn_create = 2131820690;

  /**
   * The 18 client_ names take 2131820703 through 2131820720, after twelve unused numbers
   * (2131820691 to 2131820702). clients_title then follows at 2131820721, because '_' (95) sorts
   * before 's' (115), which places every client_ name ahead of it.
   */
  public static int client_address1_hint = 2131820703;

  public static int client_address2_hint = 2131820704;

  public static int client_address3_hint = 2131820705;

  public static int client_contact_hint = 2131820706;

  public static int client_email_hint = 2131820707;

  public static int client_estimate = 2131820708;

  public static int client_estimates = 2131820709;

  public static int client_fax = 2131820710;

  public static int client_fax_hint = 2131820711;

  public static int client_from_contacts = 2131820712;

  public static int client_invoice = 2131820713;

  public static int client_invoices = 2131820714;

  public static int client_mobile = 2131820715;

  public static int client_mobile_hint = 2131820716;

  public static int client_name_hint = 2131820717;

  public static int client_name_no = 2131820718;

  public static int client_phone = 2131820719;

  public static int client_phone_hint = 2131820720;

  public static int clients_title = 2131820721;

  /**
   * This field holds the int 2131820724 like every other field here; whatever its name suggests,
   * reading it yields a number and not text. The numbers 2131820722 and 2131820723 are skipped
   * before it.
   */
  public static int com_google_firebase_crashlytics_mapping_file_id = 2131820724;

  /**
   * continue_with_email sits at 2131820766 after the largest gap in the class: 41 numbers,
   * 2131820725 through 2131820765, belong to no field. Code that walks the ids from one field to
   * the next therefore cannot simply count upward.
   */
  public static int continue_with_email = 2131820766;

  public static int continue_with_other = 2131820767;

  /**
   * The two default_ names hold 2131820769 and 2131820770, with 2131820768 unused before them.
   * default_web_client_id is an int id like its neighbours, not the text its name mentions.
   */
  public static int default_notification_channel_id = 2131820769;

  public static int default_web_client_id = 2131820770;

  /**
   * The six delete_ names take 2131820771 through 2131820776. delete_yes comes before
   * delete_yes_client_estimate because a name sorts ahead of any longer name it is a prefix of.
   */
  public static int delete_no = 2131820771;

  public static int delete_yes = 2131820772;

  public static int delete_yes_client_estimate = 2131820773;

  public static int delete_yes_client_invoice = 2131820774;

  public static int delete_yes_item_estimate = 2131820775;

  public static int delete_yes_item_invoice = 2131820776;

  /**
   * The seven description_ names continue the run from 2131820777 to 2131820783, with no gap
   * before or after.
   */
  public static int description_create_first = 2131820777;

  public static int description_create_first_no = 2131820778;

  public static int description_login = 2131820779;

  public static int description_logo = 2131820780;

  public static int description_logo_new = 2131820781;

  public static int description_optional = 2131820782;

  public static int description_optional_logo = 2131820783;

  /**
   * The dialog_ names form the largest group: 137 fields with the consecutive values 2131820784
   * through 2131820920. No number inside that span goes unused.
   */
  public static int dialog_another_login = 2131820784;

  public static int dialog_another_register = 2131820785;

  public static int dialog_another_title = 2131820786;

  public static int dialog_anyway = 2131820787;

  public static int dialog_btn_continue = 2131820788;

  public static int dialog_btn_nothing = 2131820789;

  public static int dialog_close = 2131820790;

  public static int dialog_confirm_text = 2131820791;

  public static int dialog_confirm_title = 2131820792;

  public static int dialog_data_retry = 2131820793;

  public static int dialog_data_retry_login = 2131820794;

  public static int dialog_delete = 2131820795;

  public static int dialog_delete_text_client = 2131820796;

  public static int dialog_delete_text_estimate = 2131820797;

  public static int dialog_delete_text_invoice = 2131820798;

  public static int dialog_delete_text_item = 2131820799;

  public static int dialog_delete_title = 2131820800;

  public static int dialog_deleted_login = 2131820801;

  public static int dialog_duplicate = 2131820802;

  public static int dialog_error_amount = 2131820803;

  public static int dialog_error_cost_item = 2131820804;

  public static int dialog_error_cost_item2 = 2131820805;

  public static int dialog_error_cost_item3 = 2131820806;

  public static int dialog_error_cost_item4 = 2131820807;

  public static int dialog_error_cost_value = 2131820808;

  public static int dialog_error_delete_item = 2131820809;

  public static int dialog_error_due_coast = 2131820810;

  public static int dialog_error_email_business = 2131820811;

  public static int dialog_error_email_client = 2131820812;

  public static int dialog_error_estimate = 2131820813;

  public static int dialog_error_estimate_number = 2131820814;

  public static int dialog_error_info_client = 2131820815;

  public static int dialog_error_invoice = 2131820816;

  public static int dialog_error_invoice_number = 2131820817;

  public static int dialog_error_mobile_client = 2131820818;

  public static int dialog_error_name_client = 2131820819;

  public static int dialog_error_name_item = 2131820820;

  public static int dialog_error_no_client = 2131820821;

  public static int dialog_error_no_item = 2131820822;

  public static int dialog_error_note = 2131820823;

  public static int dialog_error_number = 2131820824;

  public static int dialog_error_number_estimate = 2131820825;

  public static int dialog_error_percent = 2131820826;

  public static int dialog_error_percent_item_discount = 2131820827;

  public static int dialog_error_percent_item_discount_fix = 2131820828;

  public static int dialog_error_percent_item_tax = 2131820829;

  public static int dialog_error_phone_client = 2131820830;

  public static int dialog_error_quantity_item = 2131820831;

  public static int dialog_error_tax_all = 2131820832;

  /**
   * dialog_error_tax_is_0 (2131820833) sorts before dialog_error_tax_is_no (2131820834) because
   * the digit '0' (code 48) precedes 'n' (code 110).
   */
  public static int dialog_error_tax_is_0 = 2131820833;

  public static int dialog_error_tax_is_no = 2131820834;

  public static int dialog_error_tax_mix = 2131820835;

  public static int dialog_error_terms = 2131820836;

  public static int dialog_error_total_coast = 2131820837;

  public static int dialog_fix_already = 2131820838;

  public static int dialog_fix_body = 2131820839;

  public static int dialog_fix_btn = 2131820840;

  public static int dialog_fix_btn_up = 2131820841;

  public static int dialog_fix_title = 2131820842;

  public static int dialog_fix_title_already = 2131820843;

  public static int dialog_image_loading_problem = 2131820844;

  public static int dialog_item_already_estimate = 2131820845;

  public static int dialog_item_already_invoice = 2131820846;

  public static int dialog_login_problem = 2131820847;

  public static int dialog_login_text_error = 2131820848;

  public static int dialog_login_title = 2131820849;

  public static int dialog_logout_text = 2131820850;

  public static int dialog_logout_text_error = 2131820851;

  public static int dialog_logout_text_old = 2131820852;

  public static int dialog_logout_title = 2131820853;

  public static int dialog_message_confirm = 2131820854;

  public static int dialog_message_confirm_estimate = 2131820855;

  public static int dialog_message_confirm_personalization = 2131820856;

  public static int dialog_message_confirm_personalization_no = 2131820857;

  public static int dialog_message_confirm_personalization_title = 2131820858;

  public static int dialog_message_confirm_personalization_yes = 2131820859;

  public static int dialog_message_rate = 2131820860;

  public static int dialog_no = 2131820861;

  public static int dialog_no_data_images = 2131820862;

  public static int dialog_no_data_loaded = 2131820863;

  public static int dialog_no_data_logout = 2131820864;

  public static int dialog_no_data_retry = 2131820865;

  public static int dialog_no_new = 2131820866;

  public static int dialog_not_send = 2131820867;

  public static int dialog_remove_confirm = 2131820868;

  public static int dialog_remove_text = 2131820869;

  public static int dialog_remove_title = 2131820870;

  public static int dialog_retry = 2131820871;

  public static int dialog_second_text = 2131820872;

  public static int dialog_second_text_logout = 2131820873;

  public static int dialog_second_text_logout_guest = 2131820874;

  /**
   * The dialog_second_text_new_ names hold 2131820875 through 2131820882 in name order. For
   * example, new_day (2131820876) comes right before new_day_1 (2131820877), and new_week ends the
   * set at 2131820882.
   */
  public static int dialog_second_text_new_0 = 2131820875;

  public static int dialog_second_text_new_day = 2131820876;

  public static int dialog_second_text_new_day_1 = 2131820877;

  public static int dialog_second_text_new_hour = 2131820878;

  public static int dialog_second_text_new_hour_1 = 2131820879;

  public static int dialog_second_text_new_min = 2131820880;

  public static int dialog_second_text_new_min_1 = 2131820881;

  public static int dialog_second_text_new_week = 2131820882;

  public static int dialog_send = 2131820883;

  public static int dialog_send_body = 2131820884;

  public static int dialog_send_changed_estimate = 2131820885;

  public static int dialog_send_changed_invoice = 2131820886;

  public static int dialog_send_chooser = 2131820887;

  public static int dialog_send_error = 2131820888;

  public static int dialog_send_error_internet = 2131820889;

  public static int dialog_send_forgot = 2131820890;

  public static int dialog_send_limit = 2131820891;

  public static int dialog_send_limit_country = 2131820892;

  public static int dialog_send_limit_daily = 2131820893;

  public static int dialog_send_limit_email = 2131820894;

  public static int dialog_send_limit_guest_email = 2131820895;

  public static int dialog_send_limit_guest_reminder = 2131820896;

  public static int dialog_send_limit_guest_total = 2131820897;

  public static int dialog_send_limit_user_email = 2131820898;

  public static int dialog_send_limit_user_reminder = 2131820899;

  public static int dialog_send_limit_user_total = 2131820900;

  public static int dialog_send_link_error_internet = 2131820901;

  public static int dialog_send_title = 2131820902;

  public static int dialog_share = 2131820903;

  public static int dialog_text_deleted = 2131820904;

  public static int dialog_title = 2131820905;

  public static int dialog_title_confirm = 2131820906;

  public static int dialog_title_data = 2131820907;

  public static int dialog_title_data_get = 2131820908;

  public static int dialog_title_delete = 2131820909;

  public static int dialog_title_deleted = 2131820910;

  public static int dialog_title_invoice_report = 2131820911;

  public static int dialog_title_new = 2131820912;

  public static int dialog_title_rate = 2131820913;

  public static int dialog_title_second = 2131820914;

  public static int dialog_title_send = 2131820915;

  /**
   * dialog_yes (2131820916) is followed by dialog_yes2_new (2131820917) and dialog_yes2_new_long
   * (2131820918), and only then by dialog_yes_new (2131820919), since '2' sorts before '_'.
   */
  public static int dialog_yes = 2131820916;

  public static int dialog_yes2_new = 2131820917;

  public static int dialog_yes2_new_long = 2131820918;

  public static int dialog_yes_new = 2131820919;

  public static int dialog_yes_new_long = 2131820920;

  /**
   * The five discount_ names take 2131820921 through 2131820925, directly after
   * dialog_yes_new_long at 2131820920.
   */
  public static int discount_fix = 2131820921;

  public static int discount_no = 2131820922;

  public static int discount_percent = 2131820923;

  public static int discount_txt_percent = 2131820924;

  public static int discount_txt_sum = 2131820925;

  /**
   * download_pending, due_date_none and edit_text_default are single-name groups. They continue
   * the run at 2131820926, 2131820927 and 2131820928.
   */
  public static int download_pending = 2131820926;

  public static int due_date_none = 2131820927;

  public static int edit_text_default = 2131820928;

  /**
   * The eight error_ names span 2131820929 to 2131820937, but 2131820931 is skipped between
   * error_email_format_remind and error_something. So even one name group is not always a
   * consecutive block.
   */
  public static int error_email_format = 2131820929;

  public static int error_email_format_remind = 2131820930;

  public static int error_something = 2131820932;

  public static int error_something2 = 2131820933;

  public static int error_something_prices = 2131820934;

  public static int error_something_settings = 2131820935;

  public static int error_something_signature = 2131820936;

  public static int error_sum = 2131820937;

  /**
   * The three estimate_ names hold 2131820938 through 2131820940, and the two export_ names
   * continue at 2131820941 and 2131820942.
   */
  public static int estimate_number_line_1 = 2131820938;

  public static int estimate_number_title = 2131820939;

  public static int estimate_short = 2131820940;

  public static int export_result = 2131820941;

  public static int export_title = 2131820942;

  /**
   * The two facebook_ fields hold 2131820946 and 2131820947, after three unused numbers
   * (2131820943 to 2131820945). Both are plain int ids, not the values their names mention.
   */
  public static int facebook_app_id = 2131820946;

  public static int facebook_client_token = 2131820947;

  /**
   * fill_later holds 2131820949, with 2131820948 unused before it. gcm_defaultSenderId follows at
   * 2131820950, because its first letter 'g' comes after 'f'.
   */
  public static int fill_later = 2131820949;

  public static int gcm_defaultSenderId = 2131820950;

  public static int go_contact = 2131820951;

  public static int go_forgot = 2131820952;

  /**
   * The four google_ fields take 2131820953 through 2131820956. google_api_key, for example, holds
   * the number 2131820953 and no key text.
   */
  public static int google_api_key = 2131820953;

  public static int google_app_id = 2131820954;

  public static int google_crash_reporting_api_key = 2131820955;

  public static int google_storage_bucket = 2131820956;

  /**
   * The ten hello_ names take 2131820957 through 2131820966 in character-code order, with no gap.
   */
  public static int hello_button = 2131820957;

  public static int hello_button_new = 2131820958;

  public static int hello_skip = 2131820959;

  public static int hello_text_1 = 2131820960;

  public static int hello_text_2 = 2131820961;

  public static int hello_text_2_d = 2131820962;

  public static int hello_text_3 = 2131820963;

  public static int hello_text_new = 2131820964;

  public static int hello_text_new_land = 2131820965;

  public static int hello_title = 2131820966;

  /**
   * The 29 help_ names take 2131820967 through 2131820995. The help_step_10_ names come first
   * because in "10" versus "1_" the '0' (48) precedes '_' (95). So help_step_10_text holds
   * 2131820967, while help_step_1_new_text holds 2131820970.
   */
  public static int help_step_10_text = 2131820967;

  public static int help_step_10_title = 2131820968;

  public static int help_step_10_top = 2131820969;

  public static int help_step_1_new_text = 2131820970;

  public static int help_step_1_new_title = 2131820971;

  public static int help_step_1_new_top = 2131820972;

  public static int help_step_1_text = 2131820973;

  public static int help_step_1_title = 2131820974;

  public static int help_step_2_text = 2131820975;

  public static int help_step_2_title = 2131820976;

  public static int help_step_2_top = 2131820977;

  public static int help_step_3_text = 2131820978;

  public static int help_step_3_title = 2131820979;

  public static int help_step_3_top = 2131820980;

  public static int help_step_4_text = 2131820981;

  public static int help_step_4_title = 2131820982;

  public static int help_step_5_text = 2131820983;

  public static int help_step_5_title = 2131820984;

  public static int help_step_5_top = 2131820985;

  public static int help_step_6_text = 2131820986;

  public static int help_step_6_title = 2131820987;

  public static int help_step_7_text = 2131820988;

  public static int help_step_7_title = 2131820989;

  public static int help_step_7_top = 2131820990;

  public static int help_step_8_text = 2131820991;

  public static int help_step_8_title = 2131820992;

  public static int help_step_9_text = 2131820993;

  public static int help_step_9_title = 2131820994;

  public static int help_step_skip = 2131820995;

  /**
   * The 17 hint_ names take 2131820997 through 2131821013, after one unused number, 2131820996.
   */
  public static int hint_address1 = 2131820997;

  public static int hint_address2 = 2131820998;

  public static int hint_address3 = 2131820999;

  public static int hint_clients = 2131821000;

  public static int hint_company_name = 2131821001;

  public static int hint_edit_address_1 = 2131821002;

  public static int hint_edit_address_2 = 2131821003;

  public static int hint_edit_address_3 = 2131821004;

  public static int hint_edit_email = 2131821005;

  public static int hint_edit_mobile = 2131821006;

  public static int hint_edit_name = 2131821007;

  public static int hint_edit_number = 2131821008;

  public static int hint_edit_owner = 2131821009;

  public static int hint_edit_phone = 2131821010;

  public static int hint_edit_website = 2131821011;

  public static int hint_email = 2131821012;

  public static int hint_phone = 2131821013;

  /**
   * The seven history_ names continue directly at 2131821014 through 2131821020.
   */
  public static int history_limit = 2131821014;

  public static int history_opened = 2131821015;

  public static int history_opened_chooser = 2131821016;

  public static int history_opened_chooser_unknown = 2131821017;

  public static int history_reminder = 2131821018;

  public static int history_send = 2131821019;

  public static int history_send_chooser = 2131821020;

  /**
   * The 24 invoice_ names take 2131821024 through 2131821047, after three unused numbers
   * (2131821021 to 2131821023).
   */
  public static int invoice_diff_clients = 2131821024;

  public static int invoice_fix = 2131821025;

  public static int invoice_name_estimate_number = 2131821026;

  public static int invoice_name_estimate_prefix = 2131821027;

  public static int invoice_name_invoice_number = 2131821028;

  public static int invoice_name_invoice_prefix = 2131821029;

  public static int invoice_name_title = 2131821030;

  public static int invoice_no_clients = 2131821031;

  public static int invoice_no_paid = 2131821032;

  public static int invoice_no_paid_details = 2131821033;

  /**
   * Each invoice_number_line_N is immediately followed by its _default partner, so the values
   * alternate. line_1 is 2131821034, line_1_default is 2131821035, line_2 is 2131821036, and so on
   * up to line_5_default at 2131821043.
   */
  public static int invoice_number_line_1 = 2131821034;

  public static int invoice_number_line_1_default = 2131821035;

  public static int invoice_number_line_2 = 2131821036;

  public static int invoice_number_line_2_default = 2131821037;

  public static int invoice_number_line_3 = 2131821038;

  public static int invoice_number_line_3_default = 2131821039;

  public static int invoice_number_line_4 = 2131821040;

  public static int invoice_number_line_4_default = 2131821041;

  public static int invoice_number_line_5 = 2131821042;

  public static int invoice_number_line_5_default = 2131821043;

  public static int invoice_number_title = 2131821044;

  public static int invoice_paid = 2131821045;

  public static int invoice_paid_details = 2131821046;

  public static int invoice_short = 2131821047;

  /**
   * This field holds 2131821050, after two unused numbers (2131821048 and 2131821049).
   */
  public static int link_zintego = 2131821050;

  /**
   * loading, loading_images and loading_images_download take 2131821051 through 2131821053, and
   * login_description follows at 2131821054.
   */
  public static int loading = 2131821051;

  public static int loading_images = 2131821052;

  public static int loading_images_download = 2131821053;

  public static int login_description = 2131821054;

  /**
   * mark_paid (2131821070) and mark_unpaid (2131821071) come after 15 unused numbers, 2131821055
   * through 2131821069.
   */
  public static int mark_paid = 2131821070;

  public static int mark_unpaid = 2131821071;

  /**
   * The 18 month_ names take 2131821093 through 2131821110, after 21 unused numbers. They are
   * sorted by name, not by calendar, and the month names are mixed with month_clients and
   * month_invoices. So a month index cannot be added to an id: month_january + 1 is 2131821102,
   * which is month_july.
   */
  public static int month_april = 2131821093;

  public static int month_august = 2131821094;

  public static int month_clients = 2131821095;

  public static int month_december = 2131821096;

  public static int month_february = 2131821097;

  public static int month_invoices = 2131821098;

  public static int month_invoices_paid = 2131821099;

  public static int month_invoices_paid_value = 2131821100;

  public static int month_january = 2131821101;

  public static int month_july = 2131821102;

  public static int month_june = 2131821103;

  public static int month_march = 2131821104;

  public static int month_may = 2131821105;

  public static int month_november = 2131821106;

  public static int month_october = 2131821107;

  public static int month_september = 2131821108;

  public static int month_total = 2131821109;

  public static int month_total_this = 2131821110;

  /**
   * The two notification_ names hold 2131821151 and 2131821152, after the second-largest gap: 40
   * unused numbers, 2131821111 through 2131821150.
   */
  public static int notification_channel_description = 2131821151;

  public static int notification_channel_name = 2131821152;

  /**
   * The 21 pay_ names take 2131821160 through 2131821180, after seven unused numbers (2131821153
   * to 2131821159).
   */
  public static int pay_amount = 2131821160;

  public static int pay_amount_default = 2131821161;

  public static int pay_card = 2131821162;

  public static int pay_card_default = 2131821163;

  public static int pay_date = 2131821164;

  public static int pay_in = 2131821165;

  public static int pay_in_default = 2131821166;

  /**
   * The pay_method names hold 2131821167 through 2131821175 in name order. pay_method_auto
   * (2131821168) and pay_method_auto_note (2131821169) therefore come before pay_method_bank
   * (2131821170).
   */
  public static int pay_method = 2131821167;

  public static int pay_method_auto = 2131821168;

  public static int pay_method_auto_note = 2131821169;

  public static int pay_method_bank = 2131821170;

  public static int pay_method_card = 2131821171;

  public static int pay_method_cash = 2131821172;

  public static int pay_method_cheque = 2131821173;

  public static int pay_method_other = 2131821174;

  public static int pay_method_paypal = 2131821175;

  public static int pay_notes = 2131821176;

  public static int pay_other = 2131821177;

  public static int pay_other_default = 2131821178;

  public static int pay_paypal = 2131821179;

  public static int pay_paypal_default = 2131821180;

  /**
   * permission holds 2131821181, and the four popup_ names continue at 2131821182 through
   * 2131821185.
   */
  public static int permission = 2131821181;

  public static int popup_delete = 2131821182;

  public static int popup_duplicate = 2131821183;

  public static int popup_export = 2131821184;

  public static int popup_share = 2131821185;

  /**
   * The 27 preview_ names take 2131821186 through 2131821212, with no unused number.
   */
  public static int preview_amount = 2131821186;

  public static int preview_balance = 2131821187;

  public static int preview_colontitle = 2131821188;

  public static int preview_date = 2131821189;

  public static int preview_desc = 2131821190;

  public static int preview_discount = 2131821191;

  public static int preview_due = 2131821192;

  public static int preview_estimate = 2131821193;

  public static int preview_invoice = 2131821194;

  public static int preview_notes = 2131821195;

  public static int preview_paid = 2131821196;

  public static int preview_payment_info = 2131821197;

  public static int preview_payment_info_card = 2131821198;

  public static int preview_payment_info_in = 2131821199;

  public static int preview_payment_info_other = 2131821200;

  public static int preview_payment_info_paypal = 2131821201;

  public static int preview_quantity = 2131821202;

  public static int preview_rate = 2131821203;

  public static int preview_status = 2131821204;

  public static int preview_status_estimate = 2131821205;

  public static int preview_status_paid = 2131821206;

  public static int preview_status_unpaid = 2131821207;

  public static int preview_subtotal = 2131821208;

  public static int preview_tax = 2131821209;

  public static int preview_to = 2131821210;

  public static int preview_to_estimate = 2131821211;

  public static int preview_total = 2131821212;

  /**
   * project_id holds 2131821213, the only name in its group, between preview_total and the
   * purchase_ names.
   */
  public static int project_id = 2131821213;

  /**
   * The 17 purchase_ names take 2131821214 through 2131821230.
   * purchase_dialog_text_estimate_limit_free (2131821215) precedes
   * purchase_dialog_text_estimates_limit (2131821216) because '_' (95) precedes 's' (115).
   */
  public static int purchase_dialog_text = 2131821214;

  public static int purchase_dialog_text_estimate_limit_free = 2131821215;

  public static int purchase_dialog_text_estimates_limit = 2131821216;

  public static int purchase_dialog_text_estimates_limit_contact = 2131821217;

  public static int purchase_dialog_text_estimates_limit_contact_other = 2131821218;

  public static int purchase_dialog_text_estimates_limit_default = 2131821219;

  public static int purchase_dialog_text_invoice_limit = 2131821220;

  public static int purchase_dialog_text_invoice_limit_contact = 2131821221;

  public static int purchase_dialog_text_invoice_limit_contact_other = 2131821222;

  public static int purchase_dialog_text_invoice_limit_default = 2131821223;

  public static int purchase_dialog_text_invoice_limit_free = 2131821224;

  public static int purchase_dialog_text_no_subscription_data = 2131821225;

  public static int purchase_dialog_title = 2131821226;

  public static int purchase_dialog_title_no_data = 2131821227;

  public static int purchase_dialog_title_upgrade = 2131821228;

  public static int purchase_dialog_title_upgrade_plan = 2131821229;

  public static int purchase_dialog_yes = 2131821230;

  /**
   * The 37 purchases_ names take 2131821231 through 2131821267, right after the purchase_ block
   * with no gap. By the same '_' before 's' rule, every purchase_ name sorts ahead of every
   * purchases_ name.
   */
  public static int purchases_bottom_1 = 2131821231;

  public static int purchases_bottom_2 = 2131821232;

  public static int purchases_bottom_3 = 2131821233;

  public static int purchases_bottom_estimates = 2131821234;

  public static int purchases_bottom_estimates_month = 2131821235;

  public static int purchases_bottom_invoices = 2131821236;

  public static int purchases_bottom_invoices_month = 2131821237;

  public static int purchases_bottom_unlimited = 2131821238;

  public static int purchases_bottom_up_to = 2131821239;

  public static int purchases_button = 2131821240;

  public static int purchases_contact_question_btn = 2131821241;

  public static int purchases_contact_question_text = 2131821242;

  public static int purchases_contact_question_title = 2131821243;

  public static int purchases_current = 2131821244;

  public static int purchases_current_plan = 2131821245;

  public static int purchases_current_plan_small = 2131821246;

  public static int purchases_description_1 = 2131821247;

  public static int purchases_description_2 = 2131821248;

  public static int purchases_description_3 = 2131821249;

  public static int purchases_dialog_no = 2131821250;

  public static int purchases_dialog_text = 2131821251;

  public static int purchases_dialog_title = 2131821252;

  public static int purchases_dialog_yes = 2131821253;

  public static int purchases_month = 2131821254;

  public static int purchases_month_billing = 2131821255;

  public static int purchases_month_short = 2131821256;

  public static int purchases_month_short2 = 2131821257;

  public static int purchases_most_popular = 2131821258;

  public static int purchases_plan_short = 2131821259;

  public static int purchases_save_percent = 2131821260;

  public static int purchases_title = 2131821261;

  public static int purchases_top_description = 2131821262;

  public static int purchases_top_title = 2131821263;

  public static int purchases_upgrade_to = 2131821264;

  public static int purchases_year_billing = 2131821265;

  public static int purchases_year_save = 2131821266;

  public static int purchases_year_short2 = 2131821267;

  /**
   * The three rate_us_ names take 2131821268 through 2131821270.
   */
  public static int rate_us_button = 2131821268;

  public static int rate_us_hint = 2131821269;

  public static int rate_us_title = 2131821270;

  /**
   * The twelve region_ names take 2131821271 through 2131821282. region_format (2131821272) sorts
   * ahead of region_format_1 (2131821273) because it is a prefix of that name.
   */
  public static int region_currency = 2131821271;

  public static int region_format = 2131821272;

  public static int region_format_1 = 2131821273;

  public static int region_format_2 = 2131821274;

  public static int region_format_3 = 2131821275;

  public static int region_format_4 = 2131821276;

  public static int region_format_5 = 2131821277;

  public static int region_format_6 = 2131821278;

  public static int region_lang = 2131821279;

  public static int region_lang_en = 2131821280;

  public static int region_lang_ru = 2131821281;

  public static int region_title = 2131821282;

  /**
   * The seven register_ names take 2131821283 through 2131821289, and the two restore_ names
   * continue at 2131821290 and 2131821291.
   */
  public static int register_description = 2131821283;

  public static int register_email = 2131821284;

  public static int register_error_email = 2131821285;

  public static int register_error_password = 2131821286;

  public static int register_error_passwords = 2131821287;

  public static int register_pass1 = 2131821288;

  public static int register_pass2 = 2131821289;

  public static int restore_description = 2131821290;

  public static int restore_error_email = 2131821291;

  /**
   * send_reminder holds 2131821294, with two unused numbers (2131821292 and 2131821293) before it.
   */
  public static int send_reminder = 2131821294;

  /**
   * The seven server_error_ names take 2131821295 through 2131821301.
   */
  public static int server_error_account = 2131821295;

  public static int server_error_any = 2131821296;

  public static int server_error_deleted = 2131821297;

  public static int server_error_email = 2131821298;

  public static int server_error_email_exists = 2131821299;

  public static int server_error_password = 2131821300;

  public static int server_error_regex = 2131821301;

  /**
   * The 39 settings_ names take 2131821302 through 2131821340, the third-largest group, with no
   * gap.
   */
  public static int settings_about = 2131821302;

  public static int settings_account = 2131821303;

  public static int settings_account_subscription = 2131821304;

  public static int settings_account_title = 2131821305;

  public static int settings_business = 2131821306;

  public static int settings_contact_us = 2131821307;

  public static int settings_customize = 2131821308;

  public static int settings_delete_account = 2131821309;

  public static int settings_email = 2131821310;

  public static int settings_email_address = 2131821311;

  public static int settings_email_chooser_title = 2131821312;

  public static int settings_email_subject = 2131821313;

  public static int settings_email_subject_feedback = 2131821314;

  public static int settings_email_subject_help = 2131821315;

  public static int settings_email_text = 2131821316;

  public static int settings_guest_account = 2131821317;

  public static int settings_information = 2131821318;

  public static int settings_invoice = 2131821319;

  public static int settings_language = 2131821320;

  public static int settings_login = 2131821321;

  public static int settings_login_problem = 2131821322;

  public static int settings_logo = 2131821323;

  public static int settings_logout = 2131821324;

  public static int settings_notes = 2131821325;

  public static int settings_payment = 2131821326;

  public static int settings_privacy = 2131821327;

  public static int settings_read_notifications = 2131821328;

  public static int settings_region = 2131821329;

  public static int settings_send_copy = 2131821330;

  public static int settings_send_copy_to = 2131821331;

  public static int settings_show_notifications = 2131821332;

  public static int settings_sign_up = 2131821333;

  public static int settings_support = 2131821334;

  public static int settings_sync = 2131821335;

  public static int settings_sync_get = 2131821336;

  public static int settings_tax = 2131821337;

  public static int settings_tax_additional = 2131821338;

  public static int settings_terms = 2131821339;

  public static int settings_title = 2131821340;

  /**
   * The six share_ names take 2131821341 through 2131821346, and the four start_banner_ names
   * follow at 2131821347 through 2131821350.
   */
  public static int share_attach = 2131821341;

  public static int share_message = 2131821342;

  public static int share_share = 2131821343;

  public static int share_switcher = 2131821344;

  public static int share_title = 2131821345;

  public static int share_to = 2131821346;

  public static int start_banner_1 = 2131821347;

  public static int start_banner_2 = 2131821348;

  public static int start_banner_3 = 2131821349;

  public static int start_banner_4 = 2131821350;

  /**
   * The two subscription_ names hold 2131821352 and 2131821353, with 2131821351 unused before them
   * and 2131821354 unused after them.
   */
  public static int subscription_plan_0 = 2131821352;

  public static int subscription_plan_title = 2131821353;

  /**
   * The 15 tab_ names take 2131821355 through 2131821369, in blocks of three per middle word. For
   * example, tab_add_1 is 2131821355 and tab_text_3 is 2131821369.
   */
  public static int tab_add_1 = 2131821355;

  public static int tab_add_2 = 2131821356;

  public static int tab_add_3 = 2131821357;

  public static int tab_estimate_1 = 2131821358;

  public static int tab_estimate_2 = 2131821359;

  public static int tab_estimate_3 = 2131821360;

  public static int tab_invoice_1 = 2131821361;

  public static int tab_invoice_2 = 2131821362;

  public static int tab_invoice_3 = 2131821363;

  public static int tab_reports_1 = 2131821364;

  public static int tab_reports_2 = 2131821365;

  public static int tab_reports_3 = 2131821366;

  public static int tab_text_1 = 2131821367;

  public static int tab_text_2 = 2131821368;

  public static int tab_text_3 = 2131821369;

  /**
   * The four tax_ names take 2131821370 through 2131821373.
   */
  public static int tax_deduct = 2131821370;

  public static int tax_for_one = 2131821371;

  public static int tax_no = 2131821372;

  public static int tax_total = 2131821373;

  /**
   * The 26 terms_ names take 2131821375 through 2131821400, after one unused number, 2131821374.
   * Their number suffixes are compared as text, so the order runs terms_10, terms_120, terms_14,
   * terms_180, terms_2, and terms_2 (2131821379) holds a larger id than terms_180 (2131821378).
   */
  public static int terms_10 = 2131821375;

  public static int terms_120 = 2131821376;

  public static int terms_14 = 2131821377;

  public static int terms_180 = 2131821378;

  public static int terms_2 = 2131821379;

  public static int terms_21 = 2131821380;

  public static int terms_3 = 2131821381;

  public static int terms_30 = 2131821382;

  public static int terms_365 = 2131821383;

  public static int terms_4 = 2131821384;

  public static int terms_45 = 2131821385;

  public static int terms_5 = 2131821386;

  public static int terms_6 = 2131821387;

  public static int terms_60 = 2131821388;

  public static int terms_7 = 2131821389;

  public static int terms_90 = 2131821390;

  /**
   * The letter-named terms_ entries hold 2131821391 through 2131821400. They come after every
   * digit-named one because digits have lower character codes than letters.
   */
  public static int terms_already = 2131821391;

  public static int terms_day = 2131821392;

  public static int terms_days = 2131821393;

  public static int terms_many = 2131821394;

  public static int terms_next_day = 2131821395;

  public static int terms_no = 2131821396;

  public static int terms_on_get = 2131821397;

  public static int terms_receipt = 2131821398;

  public static int terms_today = 2131821399;

  public static int terms_user = 2131821400;

  /**
   * The 18 text_ names take 2131821401 through 2131821418.
   */
  public static int text_clients_name = 2131821401;

  public static int text_clients_total = 2131821402;

  public static int text_no_all_estimates = 2131821403;

  public static int text_no_all_invoices = 2131821404;

  public static int text_no_clients = 2131821405;

  public static int text_no_history_estimate = 2131821406;

  public static int text_no_history_invoice = 2131821407;

  public static int text_no_items = 2131821408;

  public static int text_no_outstanding_estimates = 2131821409;

  public static int text_no_outstanding_invoices = 2131821410;

  public static int text_no_paid_estimates = 2131821411;

  public static int text_no_paid_invoices = 2131821412;

  public static int text_no_reports = 2131821413;

  public static int text_no_search = 2131821414;

  public static int text_share_email = 2131821415;

  public static int text_share_subject = 2131821416;

  public static int text_share_text = 2131821417;

  public static int text_share_title = 2131821418;

  /**
   * The 22 title_ names take 2131821419 through 2131821440.
   */
  public static int title_clients = 2131821419;

  public static int title_description_forgot = 2131821420;

  public static int title_description_register = 2131821421;

  public static int title_estimate = 2131821422;

  public static int title_finish = 2131821423;

  public static int title_forgot = 2131821424;

  public static int title_invoices = 2131821425;

  public static int title_items = 2131821426;

  public static int title_items_currency = 2131821427;

  public static int title_login = 2131821428;

  public static int title_login_new = 2131821429;

  public static int title_login_usual = 2131821430;

  public static int title_logo = 2131821431;

  public static int title_next = 2131821432;

  public static int title_page1 = 2131821433;

  public static int title_page2 = 2131821434;

  public static int title_page3 = 2131821435;

  public static int title_page3_no = 2131821436;

  public static int title_register = 2131821437;

  public static int title_register_usual = 2131821438;

  public static int title_reports = 2131821439;

  public static int title_restore_usual = 2131821440;

  /**
   * The two toast_ names hold 2131821441 and 2131821442, and the nine txt_ names follow at
   * 2131821443 through 2131821451.
   */
  public static int toast_privacy = 2131821441;

  public static int toast_terms = 2131821442;

  public static int txt_business_logo_title = 2131821443;

  public static int txt_connection_problem = 2131821444;

  public static int txt_estimate = 2131821445;

  public static int txt_invoice = 2131821446;

  public static int txt_login_problem = 2131821447;

  public static int txt_logout_help = 2131821448;

  public static int txt_no_internet = 2131821449;

  public static int txt_purchased = 2131821450;

  public static int txt_purchased_title = 2131821451;

  /**
   * The two was_ names hold 2131821452 and 2131821453, and the five way_get_photo_ names follow at
   * 2131821454 through 2131821458.
   */
  public static int was_mark_paid = 2131821452;

  public static int was_mark_unpaid = 2131821453;

  public static int way_get_photo_btn1 = 2131821454;

  public static int way_get_photo_btn2 = 2131821455;

  public static int way_get_photo_btn3 = 2131821456;

  public static int way_get_photo_btn4 = 2131821457;

  public static int way_get_photo_title = 2131821458;

  /**
   * The four your_ names take 2131821459 through 2131821462. your_was_opened2 holds the highest
   * value in the class.
   */
  public static int your_estimate = 2131821459;

  public static int your_invoice = 2131821460;

  public static int your_was_opened = 2131821461;

  public static int your_was_opened2 = 2131821462;

  /**
   * The private constructor is the only constructor, so no other class can create an instance.
   * Every member is static, so an instance would carry no state.
   */
  private StringResourceIds() {
  }
}
