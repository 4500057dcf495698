/*
 * Holds at most one pending error and shows it as a modal dialog. setLocalError and setServerError
 * only fill the state while nothing is held, so the first error reported wins until show(), copy()
 * or reset() clears it, and listeners can only be attached after that. show() uses a standard
 * alert for the no-network index and a custom layout otherwise, resolving title, message and
 * button labels from type, source, localIndex and code. It hands a snapshot to the button handlers
 * before resetting. The static lastDialogTime, shared by all instances and this package's
 * listeners, suppresses any dialog within MIN_INTERVAL of the previous one.
 */
package se.welroria.swish.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

public final class ErrorDialog {
    /**
     * Indices 19 to 31 into the titleIds and messageIds tables, passed as localIndex to
     * setLocalError.
     */
    public static final int ERROR_STATUS_CODE_VALIDATION = 19;
    public static final int ERROR_STATUS_CODE_ACTIVATION = 20;
    public static final int ERROR_STATUS_CODE_PAYMENT = 21;
    public static final int ERROR_STATUS_CODE_EVENTS = 22;
    public static final int ERROR_STATUS_CODE_TRANSLATION = 23;
    public static final int ERROR_FAILED_ACTIVATION_TRANSLATION = 24;
    public static final int ERROR_FAILED_UPDATE_TRANSLATION = 25;
    public static final int ERROR_PR_EXPIRED = 26;
    public static final int ERROR_SUPER_DEFAULT = 27;
    public static final int ERROR_STATUS_CODE_EVENT_TIMEOUT = 28;
    public static final int ERROR_MCOM_BAD_MERCHANT = 29;
    public static final int ERROR_MCOM_ACTIVATE = 30;
    public static final int PAYMENT_ERROR_AMOUNT = 31;

    /**
     * Indices 0 to 18 into the same tables. ERROR_CLIENT_BAD_STATE (0) is also the reset value of
     * localIndex and the replacement for an out-of-range index.
     */
    public static final int ERROR_CLIENT_BAD_STATE = 0;
    public static final int ERROR_CLIENT_BANK_ID = 1;
    public static final int ERROR_CLIENT_INVALID_CHAR = 2;
    public static final int ERROR_CLIENT_INVALID_AMOUNT = 3;
    public static final int ERROR_CLIENT_LONG_MESSAGE = 4;
    public static final int ERROR_CLIENT_MULTI_PAY = 5;
    public static final int ERROR_CLIENT_SAME_PHONE = 6;
    public static final int ERROR_CLIENT_PHONE_FORMAT = 7;
    public static final int ERROR_CLIENT_SWISH_ENROLL = 8;
    public static final int ERROR_CLIENT_PHONE_FAULTY = 9;
    public static final int ERROR_CLIENT_PHONE_TOO_LONG = 10;
    public static final int ERROR_CLIENT_NO_NETWORK = 11;
    public static final int ERROR_CLIENT_REQUEST_FAILED = 12;
    public static final int ERROR_CLIENT_REQUEST_FAILED_TRANSLATION = 13;
    public static final int ERROR_CLIENT_PARSING_XML = 14;
    public static final int ERROR_CLIENT_PARSING_XML_TRANSLATION = 15;
    public static final int ERROR_CLIENT_LOGIN_SWISH = 16;
    public static final int ERROR_CLIENT_PHONE_WRONG_FORMAT = 17;
    public static final int ERROR_CLIENT_PHONE_NOT_CONTACT = 18;

    /**
     * Indices 32 to 39, declared out of numeric order. Six of these eight have only a message
     * entry, so their title slot stays 0 and resolveTitle falls into its catch when it reads them.
     */
    public static final int ERROR_FAVORITES_LOAD_FAILED = 32;
    public static final int ERROR_SKIP_THIS_FAVORITE = 33;
    public static final int ERROR_PHONE_INVALID_CHARSET = 35;
    public static final int ERROR_WRONG_ALIAS = 37;
    public static final int ERROR_SAME_PHONE = 38;
    public static final int ERROR_FAVORITES_PHONE_TO_LONG = 34;
    public static final int ERROR_CLIENT_LOST_CONNECTION = 39;
    public static final int ERROR_FAVORITES_MULTI_PAY = 36;

    /**
     * Minimum gap in milliseconds between two shown dialogs; show() discards an error raised
     * sooner.
     */
    public static final long MIN_INTERVAL = 5000L;
    /**
     * Time in milliseconds of the last shown dialog, shared by every instance. The button and
     * dismiss listeners and resetLastDialogTime set it to 0 so the next error shows at once.
     */
    static long lastDialogTime = 0L;

    /**
     * Lazily built maps from localIndex to string resource ids, both 40 entries long; slots that
     * are never assigned hold 0.
     */
    private static int[] titleIds = null;
    private static int[] messageIds = null;
    /**
     * True while an error is held. Both setters and both listener setters test it, so a second
     * error is ignored until reset.
     */
    public boolean active = false;
    /**
     * Caller-supplied context number read by resolveTitle, resolveMessage, show and the button
     * handlers; 0 counts as unset for setTypeIfUnset.
     */
    public int type = 0;
    // 1 = error reported by the server, 2 = locally raised error
    public int source = 0;
    /**
     * Never changed here except by reset and the copies, which carry it into snapshots.
     */
    public int resultCode = 200;
    /**
     * Server result code, trimmed and upper-cased by setServerError; "UNKW" when none is held.
     */
    String code = "UNKW";
    public String message = "";
    /**
     * Opened by the right button when the code is ACMT08; empty when the server sent none.
     */
    public String downloadLink = "";
    /**
     * Table index for a locally raised error, always within 0 to 39 once setLocalError has clamped
     * it.
     */
    public int localIndex = 0;
    /**
     * Button callbacks for the held error, each settable once and cleared by reset.
     */
    View.OnClickListener primaryListener = null;
    View.OnClickListener secondaryListener = null;

    /**
     * show() and copy() create their snapshots through this constructor, so every snapshot starts
     * from reset defaults before its fields are copied in.
     */
    public ErrorDialog() {
        initResourceIds();
        reset();
    }

    /**
     * Builds the tables if needed and returns their length, 40.
     */
    public static int getTitleCount() {
        initResourceIds();
        return titleIds.length;
    }

    public static void resetLastDialogTime() {
        lastDialogTime = 0L;
    }

    /**
     * The tables are rebuilt only while one of them is null. messageIds takes its length from
     * titleIds, so both accept exactly the indices 0 to 39.
     */
    private static void initResourceIds() {
        if (messageIds == null || titleIds == null) {
            titleIds = new int[0x28];
            titleIds[ERROR_CLIENT_BAD_STATE] = R.string.local_bad_state;
            titleIds[ERROR_CLIENT_BANK_ID] = R.string.local_bank_id;
            titleIds[ERROR_CLIENT_INVALID_CHAR] = R.string.local_invalid_char;
            titleIds[ERROR_CLIENT_INVALID_AMOUNT] = R.string.local_invalid_amount;
            titleIds[ERROR_CLIENT_LONG_MESSAGE] = R.string.local_long_message;
            titleIds[ERROR_CLIENT_MULTI_PAY] = R.string.local_multi_pay_error;
            titleIds[ERROR_CLIENT_SAME_PHONE] = R.string.local_same_phone;
            titleIds[ERROR_CLIENT_PHONE_FORMAT] = R.string.local_phone_format;
            titleIds[ERROR_CLIENT_SWISH_ENROLL] = R.string.local_swish_enroll;
            titleIds[ERROR_CLIENT_PHONE_FAULTY] = R.string.local_phone_faulty;
            titleIds[ERROR_CLIENT_PHONE_TOO_LONG] = R.string.local_phone_too_long;
            titleIds[ERROR_CLIENT_NO_NETWORK] = R.string.local_no_network;
            titleIds[ERROR_CLIENT_REQUEST_FAILED] = R.string.local_request_failed_total;
            titleIds[ERROR_CLIENT_REQUEST_FAILED_TRANSLATION] = R.string.local_request_failed_language;
            titleIds[ERROR_CLIENT_PARSING_XML] = R.string.local_xml_parsing;
            titleIds[ERROR_CLIENT_PARSING_XML_TRANSLATION] = R.string.local_xml_parsing_lang;
            titleIds[ERROR_CLIENT_LOGIN_SWISH] = R.string.local_login_swish;
            titleIds[ERROR_CLIENT_PHONE_WRONG_FORMAT] = R.string.local_phone_wrong_format;
            titleIds[ERROR_CLIENT_PHONE_NOT_CONTACT] = R.string.local_phone_not_contact;
            titleIds[ERROR_STATUS_CODE_VALIDATION] = R.string.local_status_code_error_validation;
            titleIds[ERROR_STATUS_CODE_ACTIVATION] = R.string.local_status_code_error_activation;
            titleIds[ERROR_STATUS_CODE_PAYMENT] = R.string.local_status_code_error_payment;
            titleIds[ERROR_STATUS_CODE_EVENTS] = R.string.local_status_code_error_events;
            titleIds[ERROR_STATUS_CODE_TRANSLATION] = R.string.local_status_code_error_lang;
            titleIds[ERROR_FAILED_ACTIVATION_TRANSLATION] = R.string.local_request_failed_language_activate;
            titleIds[ERROR_FAILED_UPDATE_TRANSLATION] = R.string.local_request_failed_language_update;
            titleIds[ERROR_PR_EXPIRED] = R.string.GeneralStrings_TryAgain_Title;
            titleIds[ERROR_SUPER_DEFAULT] = R.string.error_super_default;
            titleIds[ERROR_STATUS_CODE_EVENT_TIMEOUT] = R.string.local_events_cancel;
            titleIds[ERROR_MCOM_BAD_MERCHANT] = R.string.mcom_bad_merchant;
            titleIds[ERROR_MCOM_ACTIVATE] = R.string.mcom_activate;
            titleIds[PAYMENT_ERROR_AMOUNT] = R.string.local_payment_step_2;
            titleIds[ERROR_PHONE_INVALID_CHARSET] = R.string.favorite_invalid_char_message;
            titleIds[ERROR_CLIENT_LOST_CONNECTION] = R.string.lost_connection_titile;
            
            messageIds = new int[titleIds.length];
            messageIds[ERROR_CLIENT_BAD_STATE] = R.string.local_bad_state_message;
            messageIds[ERROR_CLIENT_BANK_ID] = R.string.local_bank_id_message;
            messageIds[ERROR_CLIENT_INVALID_CHAR] = R.string.local_invalid_char_message;
            messageIds[ERROR_CLIENT_INVALID_AMOUNT] = R.string.local_invalid_amount_message;
            messageIds[ERROR_CLIENT_LONG_MESSAGE] = R.string.local_long_message_message;
            messageIds[ERROR_CLIENT_MULTI_PAY] = R.string.local_multi_pay_error_message;
            messageIds[ERROR_CLIENT_SAME_PHONE] = R.string.local_same_phone_message;
            messageIds[ERROR_CLIENT_PHONE_FORMAT] = R.string.local_phone_format_message;
            messageIds[ERROR_CLIENT_SWISH_ENROLL] = R.string.local_swish_enroll_message;
            messageIds[ERROR_CLIENT_PHONE_FAULTY] = R.string.local_phone_faulty_message;
            messageIds[ERROR_CLIENT_PHONE_TOO_LONG] = R.string.local_phone_too_long_message;
            messageIds[ERROR_CLIENT_NO_NETWORK] = R.string.local_no_network_message;
            messageIds[ERROR_CLIENT_REQUEST_FAILED] = R.string.local_request_failed_total_message;
            messageIds[ERROR_CLIENT_REQUEST_FAILED_TRANSLATION] = R.string.local_request_failed_language_message;
            messageIds[ERROR_CLIENT_PARSING_XML] = R.string.local_xml_parsing_message;
            messageIds[ERROR_CLIENT_PARSING_XML_TRANSLATION] = R.string.local_xml_parsing_lang_message;
            messageIds[ERROR_CLIENT_LOGIN_SWISH] = R.string.local_login_swish_message;
            messageIds[ERROR_CLIENT_PHONE_WRONG_FORMAT] = R.string.local_phone_wrong_format_message;
            messageIds[ERROR_CLIENT_PHONE_NOT_CONTACT] = R.string.local_phone_not_contact_message;
            messageIds[ERROR_STATUS_CODE_VALIDATION] = R.string.local_status_code_error_validation_message;
            messageIds[ERROR_STATUS_CODE_ACTIVATION] = R.string.local_status_code_error_activation_message;
            messageIds[ERROR_STATUS_CODE_PAYMENT] = R.string.local_status_code_error_payment_message;
            messageIds[ERROR_STATUS_CODE_EVENTS] = R.string.local_status_code_error_events_message;
            messageIds[ERROR_STATUS_CODE_TRANSLATION] = R.string.local_status_code_error_lang_message;
            messageIds[ERROR_FAILED_ACTIVATION_TRANSLATION] = R.string.local_request_failed_language_activate_message;
            messageIds[ERROR_FAILED_UPDATE_TRANSLATION] = R.string.GeneralStrings_UpdateMan;
            messageIds[ERROR_PR_EXPIRED] = R.string.pr_expired;
            messageIds[ERROR_SUPER_DEFAULT] = R.string.error_super_default;
            messageIds[ERROR_STATUS_CODE_EVENT_TIMEOUT] = R.string.local_events_cancel_message;
            messageIds[ERROR_MCOM_BAD_MERCHANT] = R.string.mcom_bad_merchant_mess;
            messageIds[ERROR_MCOM_ACTIVATE] = R.string.mcom_activate_mess;
            messageIds[PAYMENT_ERROR_AMOUNT] = R.string.local_payment_step_2_message;
            messageIds[ERROR_FAVORITES_LOAD_FAILED] = R.string.favorites_load_failed_message;
            messageIds[ERROR_SKIP_THIS_FAVORITE] = R.string.favorite_alias_exists_message;
            messageIds[ERROR_FAVORITES_PHONE_TO_LONG] = R.string.favorite_long_nickname;
            messageIds[ERROR_FAVORITES_MULTI_PAY] = R.string.favorite_multi_error;
            messageIds[ERROR_WRONG_ALIAS] = R.string.favorite_alias_wrong;
            messageIds[ERROR_SAME_PHONE] = R.string.favorite_same_phone;
            messageIds[ERROR_PHONE_INVALID_CHARSET] = R.string.favorite_invalid_char_message;
            messageIds[ERROR_PHONE_INVALID_CHARSET] = R.string.favorite_invalid_char_message;
            messageIds[ERROR_CLIENT_LOST_CONNECTION] = R.string.lost_connection_message;
        }
    }

    /**
     * Builds the title in three layers. First a default chosen by type, then an immediate return
     * for types 20 to 25, then an override by source and code. For example, type 4 with server
     * code ACMT07 gives the not-enrolled heading, type 6 with ACMT07 gives information, and type
     * 10 with an unlisted code keeps error_pr_default.
     */
    private String resolveTitle() {
        final Context context = MobilePaymentsApp.getAppContext();
        final Resources resources = context.getResources();
        String string = resources.getString(R.string.error_super_default);
        if (type == 2 || type == 3) {
            string = resources.getString(R.string.error_activation_default);
        } else if (type == 4 || type == 5 || type == 14
                || type == 11 || type == 17) {
            string = resources.getString(R.string.error_payment_default);
        } else if (type == 10) {
            string = resources.getString(R.string.error_pr_default);
        } else if (type == 6 || type == 7) {
            string = resources.getString(R.string.error_events_default);
        } else if (type == 21) {
            return resources.getString(R.string.information);
        } else if (type == 22) {
            return resources.getString(R.string.incorrect_number_format_title);
        } else if (type == 20) {
            return resources.getString(R.string.favorites_load_failed_title);
        } else if (type == 23) {
            return resources.getString(R.string.favorite_long_nickname);
        } else if (type == 24) {
            return resources.getString(R.string.favorite_invalid_char);
        } else if (type == 25) {
            return resources.getString(R.string.favorite_multi_error);
        }
        // locally raised error: title from the resource table
        if (source == 2) {
            // The type default is kept when localIndex is ERROR_SUPER_DEFAULT or type is 8. A
            // localIndex of ERROR_CLIENT_REQUEST_FAILED under type 5 or 17 borrows the
            // PAYMENT_ERROR_AMOUNT title. A slot left at 0 makes getString throw
            // Resources.NotFoundException, which lands in the catch.
            try {
                if (localIndex != ERROR_SUPER_DEFAULT && type != 8) {
                    if (localIndex == ERROR_CLIENT_REQUEST_FAILED
                            && (type == 5 || type == 17)) {
                        string = resources.getString(titleIds[PAYMENT_ERROR_AMOUNT]);
                    } else {
                        string = resources.getString(titleIds[localIndex]);
                    }
                }
            } catch (Exception e) {
                string = context.getResources().getString(R.string.local_bad_state);
            }
        } else if (code.equalsIgnoreCase("ACMT08")) {
            string = resources.getString(R.string.local_request_failed_language_update);
        } else if (code.equalsIgnoreCase("ACTIVATE")) {
            string = resources.getString(R.string.local_request_failed_language_activate);
        } else if (code.equalsIgnoreCase("ACMT03")) {
            string = resources.getString(R.string.Activate_FailureNotEnrolled_heading);
        } else if (code.equalsIgnoreCase("ACMT07")) {
            if (type == 4 || type == 5) {
                string = resources.getString(R.string.PaymentFailedPayeeNotEnrolled_heading);
            } else {
                string = resources.getString(R.string.information);
            }
        } else if (code.equalsIgnoreCase("ACMT14")) {
            string = resources.getString(R.string.GeneralStrings_Close_Title);
        } else if (code.equalsIgnoreCase("TIME_TRY_AGAIN")) {
            string = resources.getString(R.string.local_request_failed_total);
        } else if (code.equalsIgnoreCase("CLOSE")) {
            string = resources.getString(R.string.GeneralStrings_Close_Title);
        } else if (code.equalsIgnoreCase("DS24")) {
            if (type == 5 || type == 17) {
                string = resources.getString(R.string.str_ds24);
            }
        } else if (code.equalsIgnoreCase("TM02")) {
            if (type == 5 || type == 17) {
                string = resources.getString(R.string.str_tm02);
            } else {
                string = resources.getString(R.string.str_ds24);
            }
        } else if (code.equalsIgnoreCase("RP04")) {
            string = resources.getString(R.string.GeneralStrings_Close_Title);
        }
        return string;
    }

    /**
     * Mirrors resolveTitle but starts from a verification fallback message. The server's own
     * message text is used only for a server error whose code matches none of the listed codes.
     * For example, RP04 or CLOSE with message "x" shows "x", while ACMT14 always shows str_acmt14.
     */
    private String resolveMessage() {
        String string = null;
        final Context context = MobilePaymentsApp.getAppContext();
        final Resources resources = context.getResources();
        string = resources.getString(R.string.Root_VerificationFailedFallBackMessage);
        // Type 8 presets the activation message. With localIndex ERROR_CLIENT_REQUEST_FAILED that
        // message is returned at once; otherwise later branches may replace it.
        if (type == 8) {
            string = resources.getString(R.string.local_request_failed_language_activate_message);
            if (localIndex == ERROR_CLIENT_REQUEST_FAILED) {
                return string;
            }
        }
        // locally raised error: message from the resource table
        if (source == 2) {
            try {
                // Unlike the title, type 8 does not skip the table here, so a local type 8 error
                // with another index gets its table message.
                if (localIndex != ERROR_SUPER_DEFAULT) {
                    if (localIndex == ERROR_CLIENT_REQUEST_FAILED
                            && (type == 5 || type == 17)) {
                        string = resources.getString(messageIds[PAYMENT_ERROR_AMOUNT]);
                    } else {
                        string = resources.getString(messageIds[localIndex]);
                    }
                }
            } catch (Exception e) {
                string = resources.getString(R.string.local_bad_state_message);
            }
        } else if (code.equalsIgnoreCase("ACMT08")) {
            if (type == 8) {
                string = resources.getString(R.string.local_request_failed_language_activate_message);
            } else {
                string = resources.getString(R.string.GeneralStrings_UpdateMan);
            }
        } else if (code.equalsIgnoreCase("ACTIVATE")) {
            if (type == 8) {
                string = resources.getString(R.string.local_request_failed_language_activate_message);
            } else {
                string = context.getResources().getString(R.string.mess_activation);
            }
        } else if (code.equalsIgnoreCase("ACMT03")) {
            string = resources.getString(R.string.Activate_FailureNotEnrolled_msg);
        } else if (code.equalsIgnoreCase("ACMT07")) {
            // For these types the heading string is used as the message body.
            if (type == 12 || type == 11
                    || type == 10 || type == 14
                    || type == 15 || type == 17) {
                string = resources.getString(R.string.PaymentFailedPayeeNotEnrolled_heading);
            } else {
                string = resources.getString(R.string.PaymentFailedPayeeNotEnrolled_message);
            }
        } else if (code.equalsIgnoreCase("ACMT14")) {
            string = resources.getString(R.string.str_acmt14);
        } else if (code.equalsIgnoreCase("TIME_TRY_AGAIN")) {
            string = resources.getString(R.string.str_time_tryagain);
        } else if (code.equalsIgnoreCase("DS24")) {
            string = resources.getString(R.string.str_ds24_mess);
        } else if (code.equalsIgnoreCase("TM02")) {
            string = resources.getString(R.string.str_ds24_mess);
        } else if (code.equalsIgnoreCase("BANKIDCL")) {
            string = resources.getString(R.string.str_bankcl_mess);
        } else if (code.equalsIgnoreCase("BANKID")) {
            string = resources.getString(R.string.str_bank_mess);
        } else if (message != null && message.length() > 0) {
            string = message;
        }

        return string;
    }

    /**
     * Returns code only for an active server error. A local or empty instance yields "", which
     * makes isBankIdFlow and isDs24Flow false.
     */
    public final String getServerCode() {
        return active == false ? "" : source != 1 ? "" : code;
    }

    /**
     * Lets a later caller supply the type only when the held error was stored with type 0;
     * negative values and an inactive instance are ignored.
     */
    public final void setTypeIfUnset(final int type) {
        if (type >= 0 && active == true && this.type == 0)
            this.type = type;
    }

    /**
     * Ignored when an error is already held or the index is negative. An index of 40 or more
     * becomes ERROR_CLIENT_BAD_STATE, and code is left untouched.
     */
    public final void setLocalError(final int type, final int index) {
        if (active == false && index >= 0) {
            initResourceIds();
            this.type = type;
            active = true;
            source = 2;
            localIndex = index >= titleIds.length ? ERROR_CLIENT_BAD_STATE : index;
        }
    }

    /**
     * Reads a raw map with the keys result, message and downloadlink. Nothing is stored when an
     * error is already held, the map is null or empty, or result is missing, 200 or NULL.
     */
    public final void setServerError(final int type, final Map map) {
        if (active != false || map == null || map.size() == 0)
            return;

        String code = null;
        String message = "";
        String downloadLink = "";
        final Object resultCodeObj = map.get("result");
        if (resultCodeObj == null)
            return;


        // result may be a String, an Integer or any other object; each becomes a string that is
        // then trimmed and upper-cased. Integer 200 and " null " are both ignored this way.
        if (resultCodeObj instanceof String) {
            code = (String) resultCodeObj;
        } else if (resultCodeObj instanceof Integer) {
            code = ((Integer) resultCodeObj).toString();
        } else code = resultCodeObj.toString();

        code = code.trim().toUpperCase();
        if (code.equalsIgnoreCase("200") || code.equalsIgnoreCase("NULL")) {
            return;
        }
        // A non-String message or downloadlink throws ClassCastException, which is swallowed and
        // leaves the empty default.
        if (map.get("message") != null) {
            try {
                message = (String) map.get("message");
            } catch (final Exception e) {}
        }
        if (map.get("downloadlink") != null) {
            try {
                downloadLink = (String) map.get("downloadlink");
            } catch (final Exception e) {}
        }
        if (active == false && code != null) {
            code = code.trim().toUpperCase();

            // A result that trims to an empty string passes the earlier check but is rejected
            // here, so nothing is held.
            if (code.equalsIgnoreCase("200") == false && code.equalsIgnoreCase("NULL") == false
                    && code.length() != 0) {
                initResourceIds();
                this.type = type;
                active = true;
                source = 1;
                this.code = code;
                this.message = message == null ? "" : message.trim();
                downloadLink = downloadLink == null ? "" : downloadLink.trim();
                this.downloadLink = downloadLink;
            }
        }
        // Runs only if this call actually stored the error: for the codes isBankIdFlow lists, or
        // for type 1 whatever the code.
        if (active && (isBankIdFlow() || type == 1)) {
            MobilePaymentsApp.getInstance().expireSession();
        }
    }

    /**
     * Consumes the held error. Every path past the active check ends in reset(), so the instance
     * is empty afterwards whether the dialog was shown, throttled or failed.
     */
    public final void show(final Context context) {
        if (active == false) {
            return;
        }
        // a dialog shown shortly after the previous one is dropped
        if (System.currentTimeMillis() - lastDialogTime < MIN_INTERVAL) {
            // Example: last shown at 10,000 ms and now 13,000 ms gives a gap of 3,000, under
            // 5,000, so the error is cleared unseen; at 15,000 ms it would show.
            reset();
            return;
        }
        // Stamped before building, so this dialog starts the next MIN_INTERVAL window.
        lastDialogTime = System.currentTimeMillis();
        try {
            // Captured before reset() clears the fields, so the button handlers still receive
            // them.
            final View.OnClickListener primaryListener = this.primaryListener;
            final View.OnClickListener secondaryListener = this.secondaryListener;
            // No-network errors use a standard alert with the table title and message. The
            // positive button reads Again for type 1 and Ok otherwise, and the negative button
            // opens settings.
            if (localIndex == ERROR_CLIENT_NO_NETWORK) {
                int positiveTextId;
                if (type == 1) {
                    positiveTextId = R.string.GeneralStrings_Again;
                } else {
                    positiveTextId = R.string.GeneralStrings_Ok;
                }
                final AlertDialog alert = new AlertDialog.Builder(context)
                        .setTitle(titleIds[localIndex])
                        .setMessage(messageIds[localIndex]).setCancelable(false)
                        .setPositiveButton(positiveTextId, new DismissClickListener(this, primaryListener))
                        .setNegativeButton(R.string.Settings_Title, new SettingsClickListener(this, context, secondaryListener))
                        .create();
                alert.setOnDismissListener(new ResetDismissListener(this));
                alert.show();
            } else {
                final Dialog dialog = new Dialog(context, R.style.new_alertdialog);
                // Snapshot for the button handlers, because this instance is reset before any
                // button is pressed; the listeners are passed separately, not copied.
                final ErrorDialog copy = new ErrorDialog();
                copy.active = active;
                copy.type = type;
                copy.source = source;
                copy.resultCode = resultCode;
                copy.code = code;
                copy.localIndex = localIndex;
                copy.message = message;
                copy.downloadLink = downloadLink;
                final boolean twoButtons = needsTwoButtons();
                // The no-title feature must be requested before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setOnDismissListener(new ResetOnDismissListener(this));
                if (twoButtons) {
                    dialog.setContentView(R.layout.alertdialog_twobuttons);
                } else {
                    dialog.setContentView(R.layout.alertdialog_onebutton);
                }
                dialog.setCancelable(false);
                // Honeycomb and later dim the background. Older releases blur it instead, and
                // setFlags(0, mask) clears the dim bit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                    dialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                final TextView title = (TextView) dialog.findViewById(R.id.alert_title);
                final TextView message = (TextView) dialog.findViewById(R.id.alert_message);
                if (title != null) {
                    title.setText(resolveTitle());
                }
                final String text = resolveMessage();
                if (text == null || text.length() == 0) {
                    if (message != null) {
                        // An empty message removes the view rather than leaving a blank gap.
                        message.setVisibility(View.GONE);
                    }
                } else {
                    if (message != null) {
                        message.setVisibility(View.VISIBLE);
                    }
                    if (message != null) {
                        message.setText(text);
                    }
                }
                ((ImageView) dialog.findViewById(R.id.titleIcon)).setImageResource(R.drawable.new_error_icon);

                // Left label: type 1 shows Again unless it is a server activation error. Other
                // types show Again only for server TIME_TRY_AGAIN under type 10, and
                // new_error_button otherwise.
                if (type == 1) {
                    if (source == 1 && isActivationError()) {
                        ((Button) dialog.findViewById(R.id.buttonLeft)).setText(R.string.new_error_button);
                    } else {
                        ((Button) dialog.findViewById(R.id.buttonLeft)).setText(R.string.GeneralStrings_Again);
                    }
                } else {
                    if (source == 1 && code.equalsIgnoreCase("TIME_TRY_AGAIN")) {
                        if (type == 10 || type == 1) {
                            ((Button) dialog.findViewById(R.id.buttonLeft)).setText(R.string.GeneralStrings_Again);
                        } else {
                            ((Button) dialog.findViewById(R.id.buttonLeft)).setText(R.string.new_error_button);
                        }
                    } else {
                        ((Button) dialog.findViewById(R.id.buttonLeft)).setText(R.string.new_error_button);
                    }
                }

                ((Button) dialog.findViewById(R.id.buttonLeft)).setOnClickListener(new ActionClickListener(this, dialog, copy, primaryListener));


                // The right button is hidden in one-button dialogs but still labelled and wired.
                // It reads UpdateMan_Btn for ACMT08 and Close otherwise.
                final Button rightButton = (Button) dialog.findViewById(R.id.buttonRight);
                if (rightButton != null) {
                    if (!twoButtons) {
                        rightButton.setVisibility(View.GONE);
                    }

                    if (code.equalsIgnoreCase("ACMT08")) {
                        rightButton.setText(R.string.GeneralStrings_UpdateMan_Btn);
                    } else if (code.equalsIgnoreCase("TIME_TRY_AGAIN")) {
                        rightButton.setText(R.string.GeneralStrings_Close);
                    } else {
                        rightButton.setText(R.string.GeneralStrings_Close);
                    }
                    rightButton.setOnClickListener(new MarketClickListener(this, dialog, copy, secondaryListener));
                }
                dialog.show();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } catch (final Exception e) {
            // A failure while building leaves no dialog on screen, so the throttle time is cleared
            // and the next error is not suppressed.
            lastDialogTime = 0L;
        }
        reset();
    }

    /**
     * True when show() would display nothing: no error is held, or it falls within MIN_INTERVAL of
     * the previous dialog.
     */
    public final boolean isSilent() {
        return active == false || System.currentTimeMillis() - lastDialogTime < MIN_INTERVAL;
    }

    /**
     * Only the first listener for the held error is kept, and calls while inactive are ignored, so
     * the error must be set before the listener is attached.
     */
    public final void setPrimaryListener(final View.OnClickListener listener) {
        if (active == true && primaryListener == null) {
            primaryListener = listener;
        }
    }

    /**
     * Copies the error, not the listeners, into a target that holds nothing; an active target
     * keeps its own error, and this instance is left unchanged.
     */
    public final void copyTo(final ErrorDialog dialog) {
        if (dialog != null && dialog.active == false) {
            dialog.active = active;
            dialog.type = type;
            dialog.source = source;
            dialog.resultCode = resultCode;
            dialog.code = code;
            dialog.localIndex = localIndex;
            dialog.message = message;
            dialog.downloadLink = downloadLink;
        }
    }

    public final void setSecondaryListener(final View.OnClickListener listener) {
        if (active == true && secondaryListener == null) {
            secondaryListener = listener;
        }
    }

    /**
     * Hands over the held error: the new instance carries it without listeners, and this instance
     * is cleared.
     */
    public final ErrorDialog copy() {
        final ErrorDialog copy = new ErrorDialog();
        copy.active = active;
        copy.type = type;
        copy.source = source;
        copy.resultCode = resultCode;
        copy.code = code;
        copy.localIndex = localIndex;
        copy.message = message;
        copy.downloadLink = downloadLink;
        reset();
        return copy;
    }

    /**
     * Restores the field initial values, including localIndex back to ERROR_CLIENT_BAD_STATE and
     * both listeners to null.
     */
    public final void reset() {
        active = false;
        type = 0;
        source = 0;
        resultCode = 200;
        code = "UNKW";
        localIndex = ERROR_CLIENT_BAD_STATE;
        primaryListener = null;
        secondaryListener = null;
        message = "";
        downloadLink = "";
    }

    /**
     * && binds before ||, so this is true for ACMT08 under any type, or for TIME_TRY_AGAIN under
     * type 10.
     */
    public final boolean needsTwoButtons() {
        return code.equalsIgnoreCase("ACMT08") || code.equalsIgnoreCase("TIME_TRY_AGAIN") && type == 10;
    }

    /**
     * Goes through getServerCode, so only an active server error can match; setServerError expires
     * the session when it does.
     */
    public final boolean isBankIdFlow() {
        final String serverCode = getServerCode();
        return active && source == 1 && serverCode != null
                && (getServerCode().equalsIgnoreCase("BANKIDCL") || serverCode.equalsIgnoreCase("BANKID")
                || serverCode.equalsIgnoreCase("ACMT08") || serverCode.equalsIgnoreCase("ACTIVATE")
                || serverCode.equalsIgnoreCase("CLOSE") || serverCode.equalsIgnoreCase("ACMT14"));
    }

    /**
     * getServerCode returns "" for local or inactive errors, so only server errors match.
     */
    public final boolean isDs24Flow() {
        final String serverCode = getServerCode();
        return active && (serverCode.equalsIgnoreCase("DS24") || serverCode.equalsIgnoreCase("TM02")
                || serverCode.equalsIgnoreCase("BANKID") || serverCode.equalsIgnoreCase("BANKIDCL"));
    }

    /**
     * Tests code directly without looking at source; ActionClickListener uses it on the snapshot
     * to decide on the splash restart.
     */
    public final boolean isActivationError() {
        return active
                && (code.equalsIgnoreCase("ACTIVATE") || code.equalsIgnoreCase("CLOSE")
                    || code.equalsIgnoreCase("RP04") || code.equalsIgnoreCase("ACMT14"));
    }

    /**
     * True for any of the listed codes on an active instance, regardless of source.
     */
    public final boolean isAcmtError() {
        return active != false
                && (code.equalsIgnoreCase("ACMT03") || code.equalsIgnoreCase("ACMT07")
                    || code.equalsIgnoreCase("ACMT08") || code.equalsIgnoreCase("ACTIVATE")
                    || code.equalsIgnoreCase("ACMT14") || code.equalsIgnoreCase("TIME_TRY_AGAIN")
                    || code.equalsIgnoreCase("CLOSE"));
    }
}
