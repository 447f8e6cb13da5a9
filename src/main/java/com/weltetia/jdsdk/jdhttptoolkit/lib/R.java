package com.weltetia.jdsdk.jdhttptoolkit.lib;

public final class R {
    public static final class string {
        public static final int app_name=2131886167;
        public static final int http_toolkit_alert_message_auto_update;
        public static final int http_toolkit_alert_message_default_error;
        public static final int http_toolkit_alert_message_default_error_with_code;
        public static final int http_toolkit_alert_message_install_error;
        public static final int http_toolkit_alert_message_install_start;
        public static final int http_toolkit_alert_message_no_login_error;
        public static final int http_toolkit_alert_message_no_login_error_2;
        public static final int http_toolkit_alert_message_no_update;
        public static final int http_toolkit_alert_message_poor_data_error;
        public static final int http_toolkit_alert_message_poor_network2;
        public static final int http_toolkit_alert_message_signature_error;
        public static final int http_toolkit_alert_title_poor_network2;
        public static final int http_toolkit_back;
        public static final int http_toolkit_back_page;
        public static final int http_toolkit_cancel;
        public static final int http_toolkit_exit;
        public static final int http_toolkit_exit_toast_message;
        public static final int http_toolkit_go_setup;
        public static final int http_toolkit_know;
        public static final int http_toolkit_message_no_network;
        public static final int http_toolkit_net_loading;
        public static final int http_toolkit_ok;
        public static final int http_toolkit_pg_home_exit_confrim_string;
        public static final int http_toolkit_prompt;
        public static final int http_toolkit_queue_feedback;
        public static final int http_toolkit_queue_not_wait;
        public static final int http_toolkit_record_detail;
        public static final int http_toolkit_retry;
        public static final int http_toolkit_tip;
        public static final int http_toolkit_unknown;

        private string() {
        }

        static {
            http_toolkit_alert_message_auto_update = 2131886373;
            http_toolkit_alert_message_default_error = 2131886374;
            http_toolkit_alert_message_default_error_with_code = 2131886375;
            http_toolkit_alert_message_install_error = 2131886376;
            http_toolkit_alert_message_install_start = 2131886377;
            http_toolkit_alert_message_no_login_error = 2131886378;
            http_toolkit_alert_message_no_login_error_2 = 2131886379;
            http_toolkit_alert_message_no_update = 2131886380;
            http_toolkit_alert_message_poor_data_error = 2131886381;
            http_toolkit_alert_message_poor_network2 = 2131886382;
            http_toolkit_alert_message_signature_error = 2131886383;
            http_toolkit_alert_title_poor_network2 = 2131886384;
            http_toolkit_back = 2131886385;
            http_toolkit_back_page = 2131886386;
            http_toolkit_cancel = 2131886387;
            http_toolkit_exit = 2131886388;
            http_toolkit_exit_toast_message = 2131886389;
            http_toolkit_go_setup = 2131886390;
            http_toolkit_know = 2131886391;
            http_toolkit_message_no_network = 2131886392;
            http_toolkit_net_loading = 2131886393;
            http_toolkit_ok = 2131886394;
            http_toolkit_pg_home_exit_confrim_string = 2131886395;
            http_toolkit_prompt = 2131886396;
            http_toolkit_queue_feedback = 2131886397;
            http_toolkit_queue_not_wait = 2131886398;
            http_toolkit_record_detail = 2131886399;
            http_toolkit_retry = 2131886400;
            http_toolkit_tip = 2131886401;
            http_toolkit_unknown = 2131886402;
        }
    }
}
