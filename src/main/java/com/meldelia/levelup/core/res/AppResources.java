/*
 * Holds resource identifiers as int constants in two holders, one for strings and one for
 * integers. Most are set inline, which makes them compile-time constants. Two are set in static
 * initializers instead, which changes how other classes read them.
 */
package com.meldelia.levelup.core.res;

/** Resource identifiers used by the SDK. */
public final class AppResources {
    /**
     * String resource identifiers.
     **/
    public static final class StringRes {
        /**
         * Each base name, such as levelup_api_key, is followed by suffixed variants. The base and
         * every variant have separate ids.
         */
        public static final int levelup_api_authority = 2131820744;
        public static final int levelup_api_authority_production = 2131820745;
        public static final int levelup_api_authority_qa = 2131820746;
        public static final int levelup_api_authority_sandbox = 2131820747;
        public static final int levelup_api_authority_staging = 2131820748;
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
         * It is assigned in the static block rather than inline, so it is not a constant variable.
         * Other classes read it at run time instead of copying the value in at compile time, and
         * it cannot be used as a switch case label.
         */
        public static final int levelup_content_provider_authority;
        public static final int levelup_monetary_value_format = 2131821131;
        public static final int levelup_monetary_value_negative_format = 2131821132;
        public static final int levelup_monetary_value_no_decimal_format = 2131821133;
        public static final int levelup_monetary_value_no_decimal_negative_format = 2131821134;
        public static final int levelup_notification_channel_default_id = 2131821185;
        public static final int levelup_notification_channel_default_name = 2131821186;
        public static final int levelup_oauth_view_suspicious_touch = 2131821187;

        public static final int status_bar_notification_info_overflow = 2131821733;

        static {
            // This assignment runs once, when StringRes is initialized.
            levelup_content_provider_authority = 2131820836;
        }
    }

    /**
     * Integer resource identifiers.
     **/
    public static final class IntegerRes {
        /**
         * Like levelup_content_provider_authority, it is set in a static block. It is therefore
         * read at run time and cannot be used as a case label.
         */
        public static final int levelup_order_ahead_default_tip_percent;

        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361837;

        static {
            levelup_order_ahead_default_tip_percent = 2131361819;
        }
    }
}
