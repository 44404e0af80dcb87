/*
 * Integer ids of string resources, used with Context.getString, as GoogleAnalyticsSetup does with
 * ga_trackingId and BaseActivity does with new_relic_api_key. They sit in a nested class, so
 * callers write ResourceIds.StringIds.name.
 */
package com.meldelia.levelup.resources;

/**
 * String resource ids.
 */
@SuppressWarnings("unused")
public final class ResourceIds {

  /**
   * Each value must match an entry in the app's compiled resource table; getString throws
   * Resources.NotFoundException for an id it cannot find.
   */
  public static final class StringIds {
    /**
     * Values rise in field order, mostly one apart, with jumps between groups; for example,
     * abc_toolbar_collapse_description is 2131820582 and com_appboy_api_key is 2131820590.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_font_family_body_1_material = 2131820552;
    public static final int abc_font_family_body_2_material = 2131820553;
    public static final int abc_font_family_button_material = 2131820554;
    public static final int abc_font_family_caption_material = 2131820555;
    public static final int abc_font_family_display_1_material = 2131820556;
    public static final int abc_font_family_display_2_material = 2131820557;
    public static final int abc_font_family_display_3_material = 2131820558;
    public static final int abc_font_family_display_4_material = 2131820559;
    public static final int abc_font_family_headline_material = 2131820560;
    public static final int abc_font_family_menu_material = 2131820561;
    public static final int abc_font_family_subhead_material = 2131820562;
    public static final int abc_font_family_title_material = 2131820563;
    public static final int abc_menu_alt_shortcut_label = 2131820564;
    public static final int abc_menu_ctrl_shortcut_label = 2131820565;
    public static final int abc_menu_delete_shortcut_label = 2131820566;
    public static final int abc_menu_enter_shortcut_label = 2131820567;
    public static final int abc_menu_function_shortcut_label = 2131820568;
    public static final int abc_menu_meta_shortcut_label = 2131820569;
    public static final int abc_menu_shift_shortcut_label = 2131820570;
    public static final int abc_menu_space_shortcut_label = 2131820571;
    public static final int abc_menu_sym_shortcut_label = 2131820572;
    public static final int abc_prepend_shortcut_label = 2131820573;
    public static final int abc_search_hint = 2131820574;
    public static final int abc_searchview_description_clear = 2131820575;
    public static final int abc_searchview_description_query = 2131820576;
    public static final int abc_searchview_description_search = 2131820577;
    public static final int abc_searchview_description_submit = 2131820578;
    public static final int abc_searchview_description_voice = 2131820579;
    public static final int abc_shareactionprovider_share_with = 2131820580;
    public static final int abc_shareactionprovider_share_with_application = 2131820581;
    public static final int abc_toolbar_collapse_description = 2131820582;
    /**
     * Only the id is stored here; the key text is read from resources at run time through
     * getString.
     */
    public static final int com_appboy_api_key = 2131820590;
    public static final int common_google_play_services_enable_button = 2131820629;
    public static final int common_google_play_services_enable_text = 2131820630;
    public static final int common_google_play_services_enable_title = 2131820631;
    public static final int common_google_play_services_install_button = 2131820632;
    public static final int common_google_play_services_install_text = 2131820633;
    public static final int common_google_play_services_install_title = 2131820634;
    public static final int common_google_play_services_notification_channel_name = 2131820635;
    public static final int common_google_play_services_notification_ticker = 2131820636;
    public static final int common_google_play_services_unknown_issue = 2131820637;
    public static final int common_google_play_services_unsupported_text = 2131820638;
    public static final int common_google_play_services_update_button = 2131820639;
    public static final int common_google_play_services_update_text = 2131820640;
    public static final int common_google_play_services_update_title = 2131820641;
    public static final int common_google_play_services_updating_text = 2131820642;
    public static final int common_google_play_services_wear_update_text = 2131820643;
    public static final int common_open_on_phone = 2131820644;
    public static final int common_signin_button_text = 2131820645;
    public static final int common_signin_button_text_long = 2131820646;
    /**
     * Declared without an initializer and assigned in the static block below. That makes it not a
     * compile-time constant: code that reads it gets the value from this class when it runs,
     * instead of a copy fixed when that code was compiled.
     */
    public static final int ga_trackingId;
    /**
     * This group has one unsuffixed id followed by one id for each of production, qa, sandbox and
     * staging, in that order. The API key group and the encryption key group below have the same
     * shape.
     */
    public static final int levelup_api_authority = 2131820744;
    public static final int levelup_api_authority_production = 2131820745;
    public static final int levelup_api_authority_qa = 2131820746;
    public static final int levelup_api_authority_sandbox = 2131820747;
    public static final int levelup_api_authority_staging = 2131820748;
    /**
     * Like the other key ids, this is only a lookup id and holds no key material itself.
     */
    public static final int levelup_api_key = 2131820749;
    public static final int levelup_api_key_production = 2131820750;
    public static final int levelup_api_key_qa = 2131820751;
    public static final int levelup_api_key_sandbox = 2131820752;
    public static final int levelup_api_key_staging = 2131820753;
    public static final int levelup_api_scheme = 2131820754;
    public static final int levelup_braintree_clientside_encryption_key = 2131820774;
    public static final int levelup_braintree_clientside_encryption_key_production = 2131820775;
    public static final int levelup_braintree_clientside_encryption_key_qa = 2131820776;
    public static final int levelup_braintree_clientside_encryption_key_sandbox = 2131820777;
    public static final int levelup_braintree_clientside_encryption_key_staging = 2131820778;
    /**
     * Four format string ids, two with decimals and two without, each pair having a negative
     * variant.
     */
    public static final int levelup_monetary_value_format = 2131821131;
    public static final int levelup_monetary_value_negative_format = 2131821132;
    public static final int levelup_monetary_value_no_decimal_format = 2131821133;
    public static final int levelup_monetary_value_no_decimal_negative_format = 2131821134;
    public static final int levelup_notification_channel_default_id = 2131821185;
    public static final int levelup_notification_channel_default_name = 2131821186;
    public static final int levelup_oauth_view_suspicious_touch = 2131821187;
    /**
     * Assigned in the static block like ga_trackingId. BaseActivity treats an empty string at this
     * id as meaning that New Relic is not configured.
     */
    public static final int new_relic_api_key;
    public static final int search_menu_title = 2131821731;
    public static final int status_bar_notification_info_overflow = 2131821733;

    static {
      // Runs once, when StringIds is first initialized and before any code can read these two
      // fields. Each final field must be assigned here exactly once, or the class does not
      // compile.
      ga_trackingId = 2131820652;
      new_relic_api_key = 2131821692;
    }
  }
}
