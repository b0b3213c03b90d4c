/*
 * Maps layout names to integer resource IDs held in public static int fields, and the private
 * constructor blocks instances. In this table the values rise in the same order as the names sort,
 * e.g. activity_about is 2131427356 and activity_account is 2131427357.
 */
package unnamed;

public final class LayoutRes {
   /**
    * None of these fields is final, so none is a compile-time constant: they cannot serve as
    * switch case labels, and an assignment to one changes the ID that every later reader sees.
    */
   public static int activity_about = 2131427356;
   public static int activity_account = 2131427357;
   public static int activity_add_additional_notes = 2131427358;
   public static int activity_add_client = 2131427359;
   public static int activity_add_default_email_message = 2131427360;
   public static int activity_add_default_invoice_name = 2131427361;
   public static int activity_add_discount = 2131427362;
   public static int activity_add_estimate = 2131427363;
   public static int activity_add_instructions = 2131427364;
   public static int activity_add_invoice = 2131427365;
   public static int activity_add_item = 2131427366;
   public static int activity_add_pay = 2131427367;
   public static int activity_add_payments = 2131427368;
   public static int activity_add_photo = 2131427369;
   public static int activity_add_signature = 2131427370;
   public static int activity_add_tax = 2131427371;
   public static int activity_business_info = 2131427372;
   public static int activity_clients = 2131427373;
   public static int activity_estimate_number = 2131427374;
   public static int activity_first = 2131427375;
   public static int activity_first_info = 2131427376;
   public static int activity_hello_tutorial = 2131427377;
   public static int activity_invoice_number = 2131427378;
   public static int activity_items = 2131427379;
   public static int activity_login = 2131427380;
   public static int activity_main = 2131427381;
   public static int activity_purchase_banners = 2131427382;
   public static int activity_purchases = 2131427383;
   public static int activity_purchases_new = 2131427384;
   public static int activity_region = 2131427385;
   public static int activity_register = 2131427386;
   public static int activity_restore = 2131427387;
   public static int activity_settings = 2131427388;
   public static int activity_share = 2131427389;
   /**
    * The four banner IDs run consecutively from 2131427390 for banner_1 to 2131427393 for
    * banner_4.
    */
   public static int banner_1 = 2131427390;
   public static int banner_2 = 2131427391;
   public static int banner_3 = 2131427392;
   public static int banner_4 = 2131427393;
   /**
    * The plain custom_action_bar name sorts ahead of its suffixed variants, so it holds the lowest
    * ID in this group, 2131427401.
    */
   public static int custom_action_bar = 2131427401;
   public static int custom_action_bar_add_client = 2131427402;
   public static int custom_action_bar_client = 2131427403;
   public static int custom_action_bar_clients = 2131427404;
   public static int custom_action_bar_common = 2131427405;
   public static int custom_action_bar_first = 2131427406;
   public static int custom_action_bar_info = 2131427407;
   public static int custom_action_bar_item = 2131427408;
   public static int custom_action_bar_main = 2131427409;
   public static int custom_action_bar_no_items = 2131427410;
   public static int custom_action_bar_photo = 2131427411;
   public static int custom_action_bar_purchases = 2131427412;
   public static int custom_action_bar_purchases_banners = 2131427413;
   public static int custom_alert_dialog = 2131427414;
   public static int custom_alert_dialog_help_1 = 2131427415;
   /**
    * Numbered help dialogs are ordered as text, not as numbers, so help_10 (2131427416) sits
    * between help_1 and help_1_new instead of after help_9. The number suffix therefore does not
    * predict an ID, so look each one up by its full name.
    */
   public static int custom_alert_dialog_help_10 = 2131427416;
   public static int custom_alert_dialog_help_1_new = 2131427417;
   public static int custom_alert_dialog_help_2 = 2131427418;
   public static int custom_alert_dialog_help_3 = 2131427419;
   public static int custom_alert_dialog_help_4 = 2131427420;
   public static int custom_alert_dialog_help_5 = 2131427421;
   public static int custom_alert_dialog_help_6 = 2131427422;
   public static int custom_alert_dialog_help_7 = 2131427423;
   public static int custom_alert_dialog_help_8 = 2131427424;
   public static int custom_alert_dialog_help_9 = 2131427425;
   public static int custom_alert_dialog_new = 2131427426;
   public static int custom_alert_dialog_purchase = 2131427427;
   public static int custom_alert_dialog_purchase_congrats = 2131427428;
   public static int custom_alert_dialog_purchase_new = 2131427429;
   public static int custom_alert_rate_dialog = 2131427430;
   public static int custom_dialog_layout = 2131427432;
   /**
    * The three fill_info pages and logo_page_for_stub share the _for_stub suffix but are not next
    * to each other, because the IDs follow the order of the whole name.
    */
   public static int fill_info_1_page_for_stub = 2131427448;
   public static int fill_info_2_page_for_stub = 2131427449;
   public static int fill_info_3_page_for_stub = 2131427450;
   /**
    * Fragment layouts. The estimates and invoices groups each hold all, outstanding, paid and
    * preview variants with consecutive IDs, e.g. fragment_invoices_all is 2131427464 through
    * fragment_invoices_preview at 2131427467.
    */
   public static int fragment_add_edit = 2131427451;
   public static int fragment_add_history = 2131427452;
   public static int fragment_add_preview = 2131427453;
   public static int fragment_banners = 2131427454;
   public static int fragment_clients = 2131427455;
   public static int fragment_estimate = 2131427456;
   public static int fragment_estimate_add_edit = 2131427457;
   public static int fragment_estimates_all = 2131427458;
   public static int fragment_estimates_outstanding = 2131427459;
   public static int fragment_estimates_paid = 2131427460;
   public static int fragment_estimates_preview = 2131427461;
   public static int fragment_first_info = 2131427462;
   public static int fragment_invoices = 2131427463;
   public static int fragment_invoices_all = 2131427464;
   public static int fragment_invoices_outstanding = 2131427465;
   public static int fragment_invoices_paid = 2131427466;
   public static int fragment_invoices_preview = 2131427467;
   public static int fragment_items = 2131427468;
   public static int fragment_purchase_banners = 2131427469;
   public static int fragment_report_clients = 2131427470;
   public static int fragment_report_invoices_all = 2131427471;
   public static int fragment_report_invoices_paid = 2131427472;
   public static int fragment_reports = 2131427473;
   public static int get_photo_chooser_layout = 2131427474;
   public static int list_item = 2131427477;
   public static int logo_page_for_stub = 2131427478;
   /**
    * purchase_banner_1 to purchase_banner_3 are entries separate from banner_1 to banner_4 and
    * from activity_purchase_banners, each with its own ID.
    */
   public static int purchase_banner_1 = 2131427548;
   public static int purchase_banner_2 = 2131427549;
   public static int purchase_banner_3 = 2131427550;
   public static int purchase_carousel = 2131427551;
   public static int purchase_carousel_views = 2131427552;
   /**
    * Row layouts share the recycler_ prefix. recycler_popup_item_format sorts right after
    * recycler_popup_item and so takes the next ID, 2131427561.
    */
   public static int recycler_history_item = 2131427553;
   public static int recycler_item_client = 2131427554;
   public static int recycler_item_clients = 2131427555;
   public static int recycler_item_item = 2131427556;
   public static int recycler_item_items_all = 2131427557;
   public static int recycler_item_photos = 2131427558;
   public static int recycler_payment_item = 2131427559;
   public static int recycler_popup_item = 2131427560;
   public static int recycler_popup_item_format = 2131427561;

   private LayoutRes() {
   }
}
