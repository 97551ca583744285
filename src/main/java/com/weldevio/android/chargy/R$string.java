package com.weldevio.android.chargy;

/**
 * String IDs use type byte 0x09. Unlike layouts, their entry numbers do not follow the name order
 * listed here, so neither sorting nor neighbouring names tell anything about ID order. The values
 * run from 0x7f090000 (common_google_play_services_install_title) to 0x7f0900e4 (smsWinMsg). As
 * elsewhere in R, these are compile-time constants copied into callers, so a class compiled
 * against different values keeps the old numbers.
 */
public final class R$string {
    public static final int abc_action_bar_home_description = 0x7f09001c;
    public static final int abc_action_bar_up_description = 0x7f09001d;
    public static final int abc_action_menu_overflow_description = 0x7f09001e;
    /**
     * abc_action_mode_done is 0x1b, one below abc_action_bar_home_description at 0x1c, even though
     * its name sorts after it. This is a concrete case where name order and ID order disagree.
     */
    public static final int abc_action_mode_done = 0x7f09001b;
    public static final int abc_activity_chooser_view_see_all = 0x7f090025;
    public static final int abc_activitychooserview_choose_application = 0x7f090024;
    public static final int abc_searchview_description_clear = 0x7f090021;
    public static final int abc_searchview_description_query = 0x7f090020;
    public static final int abc_searchview_description_search = 0x7f09001f;
    public static final int abc_searchview_description_submit = 0x7f090022;
    public static final int abc_searchview_description_voice = 0x7f090023;
    public static final int abc_shareactionprovider_share_with = 0x7f090027;
    public static final int abc_shareactionprovider_share_with_application = 0x7f090026;
    /**
     * The action_ entries are numbered settings 0x75, share 0x76, help 0x77, restart 0x78 and
     * profile 0x79. That sequence matches neither the alphabet nor this listing, so treating them
     * as a consecutive range means naming each constant.
     */
    public static final int action_help = 0x7f090077;
    public static final int action_profile = 0x7f090079;
    public static final int action_restart = 0x7f090078;
    public static final int action_settings = 0x7f090075;
    public static final int action_share = 0x7f090076;
    public static final int activity_contact_detail = 0x7f090086;
    public static final int activity_contacts_list = 0x7f090085;
    public static final int address_button_description = 0x7f09008a;
    public static final int alphabet = 0x7f090091;
    public static final int app_description = 0x7f090088;
    public static final int app_id = 0x7f09007a;
    public static final int app_name = 0x7f090073;
    public static final int astuce = 0x7f090067;
    public static final int auth_client_needs_enabling_title = 0x7f090015;
    public static final int auth_client_needs_installation_title = 0x7f090016;
    public static final int auth_client_needs_update_title = 0x7f090017;
    public static final int auth_client_play_services_err_notification_msg = 0x7f090018;
    public static final int auth_client_requested_by_msg = 0x7f090019;
    public static final int auth_client_using_bad_version_title = 0x7f090014;
    public static final int btnAnnuler = 0x7f09005a;
    public static final int btnBonus = 0x7f09005b;
    public static final int btnHelp = 0x7f09005d;
    public static final int btnLater = 0x7f090048;
    public static final int btnNow = 0x7f090047;
    /**
     * btnSMS (0xc1), btnRecharger (0xc2), btnSolde (0xc3) and btnServices (0xc4) form a
     * consecutive run. Other btn names lie far lower, down to btnNow at 0x47, so the prefix says
     * nothing about where an ID falls.
     */
    public static final int btnRecharger = 0x7f0900c2;
    public static final int btnSMS = 0x7f0900c1;
    public static final int btnServices = 0x7f0900c4;
    public static final int btnShare = 0x7f09005e;
    public static final int btnSkip = 0x7f09005c;
    public static final int btnSolde = 0x7f0900c3;
    public static final int btnStart = 0x7f090050;
    public static final int bugBtnReport = 0x7f0900c9;
    public static final int bugLabelMsg = 0x7f0900ca;
    public static final int bugMnReport = 0x7f0900c8;
    public static final int bugMsgConfirmation = 0x7f0900cb;
    public static final int button_cancel = 0x7f090097;
    public static final int button_close = 0x7f090096;
    public static final int button_no_change = 0x7f090098;
    public static final int button_ok = 0x7f090095;
    public static final int cardStoredMsg = 0x7f090049;
    public static final int charge_ok_txt = 0x7f09007f;
    public static final int charge_type_code2 = 0x7f09007d;
    public static final int charge_type_code3 = 0x7f09007e;
    public static final int charge_type_normale = 0x7f09007c;
    public static final int charge_type_pour_autre = 0x7f090083;
    public static final int charge_type_pour_moi = 0x7f090082;
    public static final int charge_type_pour_promotion = 0x7f090084;
    public static final int charger = 0x7f090061;
    public static final int cin = 0x7f090060;
    public static final int clavier = 0x7f090055;
    /**
     * IDs with the com_facebook_ prefix occupy 0x28 to 0x41. That places them between the abc_
     * block (0x1b to 0x27) and the entries that begin at correctNumber, 0x42.
     */
    public static final int com_facebook_choose_friends = 0x7f090037;
    public static final int com_facebook_dialogloginactivity_ok_button = 0x7f090028;
    public static final int com_facebook_internet_permission_error_message = 0x7f09003b;
    public static final int com_facebook_internet_permission_error_title = 0x7f09003a;
    public static final int com_facebook_loading = 0x7f090039;
    public static final int com_facebook_loginview_cancel_action = 0x7f09002e;
    public static final int com_facebook_loginview_log_in_button = 0x7f09002a;
    public static final int com_facebook_loginview_log_out_action = 0x7f09002d;
    public static final int com_facebook_loginview_log_out_button = 0x7f090029;
    public static final int com_facebook_loginview_logged_in_as = 0x7f09002b;
    public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f09002c;
    public static final int com_facebook_logo_content_description = 0x7f09002f;
    public static final int com_facebook_nearby = 0x7f090038;
    public static final int com_facebook_picker_done_button_text = 0x7f090036;
    public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f090034;
    public static final int com_facebook_placepicker_subtitle_format = 0x7f090033;
    public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f090035;
    public static final int com_facebook_requesterror_password_changed = 0x7f09003e;
    public static final int com_facebook_requesterror_permissions = 0x7f090040;
    public static final int com_facebook_requesterror_reconnect = 0x7f09003f;
    public static final int com_facebook_requesterror_relogin = 0x7f09003d;
    public static final int com_facebook_requesterror_web_login = 0x7f09003c;
    public static final int com_facebook_tooltip_default = 0x7f090041;
    public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f090030;
    public static final int com_facebook_usersettingsfragment_logged_in = 0x7f090031;
    public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f090032;
    /**
     * The common_google_play_services_, common_signin_, auth_client_ and location_client_ names
     * fill the lowest indices, 0x00 to 0x1a.
     */
    public static final int common_google_play_services_enable_button = 0x7f090006;
    public static final int common_google_play_services_enable_text = 0x7f090005;
    public static final int common_google_play_services_enable_title = 0x7f090004;
    public static final int common_google_play_services_install_button = 0x7f090003;
    public static final int common_google_play_services_install_text_phone = 0x7f090001;
    public static final int common_google_play_services_install_text_tablet = 0x7f090002;
    public static final int common_google_play_services_install_title = 0x7f090000;
    public static final int common_google_play_services_invalid_account_text = 0x7f09000c;
    public static final int common_google_play_services_invalid_account_title = 0x7f09000b;
    public static final int common_google_play_services_network_error_text = 0x7f09000a;
    public static final int common_google_play_services_network_error_title = 0x7f090009;
    public static final int common_google_play_services_unknown_issue = 0x7f09000d;
    public static final int common_google_play_services_unsupported_date_text = 0x7f090010;
    public static final int common_google_play_services_unsupported_text = 0x7f09000f;
    public static final int common_google_play_services_unsupported_title = 0x7f09000e;
    public static final int common_google_play_services_update_button = 0x7f090011;
    public static final int common_google_play_services_update_text = 0x7f090008;
    public static final int common_google_play_services_update_title = 0x7f090007;
    public static final int common_signin_button_text = 0x7f090012;
    public static final int common_signin_button_text_long = 0x7f090013;
    public static final int contact = 0x7f090056;
    public static final int contact_error = 0x7f09009d;
    public static final int contact_selectNumber = 0x7f09009c;
    public static final int contacts_list_search_results_title = 0x7f090087;
    public static final int correctNumber = 0x7f090042;
    public static final int enterNumber = 0x7f09005f;
    public static final int error = 0x7f090057;
    public static final int fbShareAlreadyDone = 0x7f09006f;
    /**
     * fbShareCaption (0xcc) and fbShareMessage (0xcd) lie far from the other fbShare entries at
     * 0x68 to 0x6f. Any grouping by prefix must therefore name each constant.
     */
    public static final int fbShareCaption = 0x7f0900cc;
    public static final int fbShareDoneMsg = 0x7f09006c;
    public static final int fbShareDoneTitle = 0x7f09006b;
    public static final int fbShareMessage = 0x7f0900cd;
    public static final int fbShareMsg1Body = 0x7f090068;
    public static final int fbShareMsg2Body = 0x7f090069;
    public static final int fbShareNotPublicMsg = 0x7f09006e;
    public static final int fbShareNotPublicTitle = 0x7f09006d;
    public static final int firstGift = 0x7f09004a;
    public static final int hello_world = 0x7f090074;
    public static final int imageview_description = 0x7f090089;
    public static final int installation = 0x7f090071;
    public static final int location_client_powered_by_google = 0x7f09001a;
    public static final int menu_add_contact = 0x7f09008c;
    public static final int menu_chargy_retry_txt = 0x7f09007b;
    public static final int menu_edit_contact = 0x7f09008d;
    public static final int menu_search = 0x7f09008b;
    public static final int mnHome = 0x7f0900c5;
    public static final int mnVideo = 0x7f0900c6;
    public static final int mnVideoUnavailble = 0x7f0900c7;
    public static final int msgBonus1 = 0x7f090046;
    public static final int msgBonus1Splash = 0x7f09004c;
    public static final int msgBonus2Splash = 0x7f09004d;
    public static final int msgConfirm1 = 0x7f090052;
    public static final int msgConfirmId = 0x7f090099;
    public static final int msgExit = 0x7f090054;
    public static final int msgValidCIN = 0x7f090059;
    public static final int noInternet = 0x7f09009b;
    public static final int no_address = 0x7f090093;
    public static final int no_contact_selected = 0x7f09008f;
    public static final int no_contacts = 0x7f09008e;
    public static final int no_intent_found = 0x7f090094;
    public static final int non = 0x7f09004f;
    public static final int ocrInit = 0x7f090070;
    public static final int ocrInstallation = 0x7f090072;
    public static final int oui = 0x7f09004e;
    public static final int patientez = 0x7f0900ab;
    public static final int popupCheckBtnCorrect = 0x7f090065;
    public static final int popupCheckBtnNoRetry = 0x7f090064;
    public static final int popupCheckCodeMsg = 0x7f090063;
    public static final int popupCheckCodeTitle = 0x7f090062;
    /**
     * rateTitle is 0xa4 and rateMsg is 0xa5, followed by rateBtnYes, rateBtnLater and rateBtnNo at
     * 0xa6 to 0xa8. The buttons are numbered yes, later, no, which differs from the order listed
     * here.
     */
    public static final int rateBtnLater = 0x7f0900a7;
    public static final int rateBtnNo = 0x7f0900a8;
    public static final int rateBtnYes = 0x7f0900a6;
    public static final int rateMsg = 0x7f0900a5;
    public static final int rateTitle = 0x7f0900a4;
    public static final int ressayerapresunesem = 0x7f09006a;
    public static final int search_hint = 0x7f090090;
    public static final int search_match_other = 0x7f090092;
    public static final int selectCountry = 0x7f090043;
    public static final int selectNumber = 0x7f090058;
    public static final int selectOperator = 0x7f090044;
    public static final int sendingSMSTo = 0x7f090066;
    public static final int shareTitle = 0x7f0900a9;
    public static final int shareTwitterWhatsappMsg = 0x7f0900aa;
    public static final int skip_login_string = 0x7f0900a0;
    public static final int smsCreditLater = 0x7f0900dd;
    public static final int smsCreditMsgKO = 0x7f0900db;
    public static final int smsCreditShare = 0x7f0900dc;
    public static final int smsCreditTitle = 0x7f0900da;
    public static final int smsFraudMsg = 0x7f0900e3;
    public static final int smsFraudTitle = 0x7f0900e2;
    public static final int smsFromChargy = 0x7f0900d0;
    /**
     * smsKOTitle (0xd8) comes before smsKOMessage (0xd9) in ID order, although the listing puts
     * the message first. The same holds for smsOKTitle and smsOKMessage at 0xd6 and 0xd7.
     */
    public static final int smsKOMessage = 0x7f0900d9;
    public static final int smsKOTitle = 0x7f0900d8;
    public static final int smsMessage = 0x7f0900ce;
    public static final int smsMsgEmpty = 0x7f0900d1;
    public static final int smsOKMessage = 0x7f0900d7;
    public static final int smsOKTitle = 0x7f0900d6;
    public static final int smsSend = 0x7f0900cf;
    public static final int smsShareErrMsg = 0x7f0900df;
    public static final int smsShareErrTitle = 0x7f0900de;
    public static final int smsShareWaitMsg = 0x7f0900e1;
    public static final int smsShareWaitTitle = 0x7f0900e0;
    public static final int smsWinMsg = 0x7f0900e4;
    public static final int smsYourNumberLater = 0x7f0900d5;
    public static final int smsYourNumberMsg = 0x7f0900d3;
    public static final int smsYourNumberOK = 0x7f0900d4;
    public static final int smsYourNumberTitle = 0x7f0900d2;
    public static final int soldeBtnNoContinue = 0x7f0900a3;
    public static final int soldeMsg = 0x7f0900a2;
    public static final int soldeTitle = 0x7f0900a1;
    public static final int sswMnBy = 0x7f0900ad;
    public static final int sswMnHowTo = 0x7f0900b0;
    public static final int sswMnMesPoints = 0x7f0900af;
    public static final int sswMnMyNumber = 0x7f0900ae;
    public static final int sswNotAvailable = 0x7f0900c0;
    public static final int string_confirmer = 0x7f090081;
    public static final int successMsg = 0x7f09009a;
    public static final int swAssocierParConfirmation = 0x7f0900bd;
    public static final int swAssocierParErrorBusiness = 0x7f0900be;
    public static final int swAssocierParErrorBusiness2 = 0x7f0900bf;
    public static final int swAssocierParMsg = 0x7f0900bc;
    public static final int swAssocierParTitle = 0x7f0900bb;
    public static final int swAssocierTelConfirmation = 0x7f0900b3;
    public static final int swAssocierTelError = 0x7f0900b5;
    public static final int swAssocierTelErrorTitle = 0x7f0900b4;
    public static final int swAssocierTelMsg = 0x7f0900b2;
    public static final int swAssocierTelNoInternet = 0x7f0900b6;
    public static final int swAssocierTelTitle = 0x7f0900b1;
    public static final int swButton = 0x7f0900ac;
    public static final int swErrorAlreadyDoneMsg = 0x7f0900b7;
    public static final int swHowMessage = 0x7f0900b9;
    public static final int swHowMessage2 = 0x7f0900ba;
    public static final int swHowTitle = 0x7f0900b8;
    public static final int titleBonus = 0x7f090045;
    public static final int titleBonusSplash = 0x7f09004b;
    public static final int titleConfirm = 0x7f090051;
    public static final int titleExit = 0x7f090053;
    public static final int titleInternetPassMeditel = 0x7f09009e;
    public static final int titleInternetPassMeditelMsg = 0x7f09009f;
    public static final int title_activity_commands = 0x7f090080;
  }
