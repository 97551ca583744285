/*
 * Runs a random prize draw and handles the server reply that can grant a gift card. rollWin draws
 * against a percentage, records history markers and falls back to the rate dialog. The reply
 * callback parses an OK reply, zero-pads the code, appends "code;amount" to the stored gift-card
 * list, shows a confirmation dialog and beeps, then synchronises data. winDialog keeps the last
 * confirmation dialog for other code to reach.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.weldevio.android.chargy.AppRater;
import com.weldevio.android.chargy.MainActivity;
import com.weldevio.android.chargy.R;
import com.weldevio.android.chargy.SplashScreen;
import com.weldevio.android.chargy.core.S;
import com.weldevio.android.chargy.ocr.main.BeepManager;
import com.weldevio.android.chargy.tools.DataHandler;

import java.util.Random;

import org.apache.common.HttpPostCallBack;
import org.dorvovik.ads.Utils;

public final class WinManager {
    public static AlertDialog winDialog = null;

    // Left-pads s with zeros up to length i.
    public static String padWithZeros(String s, int i) {
        // A null input returns null. When i is not larger than the input length, the input comes
        // back unchanged. Example: ("12345", 8) builds "000" and returns "00012345".
        String padded = null;
        if (s != null) {
            String zeros = "";
            int length = i - s.length();
            if (length > 0) {
                int i2 = 0;
                while (i2 < length) {
                    i2++;
                    zeros += "0";
                }
            }
            padded = zeros + s;
        }
        return padded;
    }

    public static void rollWin(int probability) {
        // Nothing, not even the history marker, happens unless SplashScreen.CN is 0.
        if (SplashScreen.CN != 0) return;
        Utils.log("Try to win ...");
        AppFlowHelper.appendHistory("gm04");
        // Clears the last won record before each draw, so a stale value is not reused.
        MainActivity.codeEtMontantGagneASupprimer = null;
        if (S.HAS_JUST_USED_GIFTCARD.booleanValue()) {
            Utils.log("Has Just Win ... exit");
            AppRater.showRateDialog(AppFlowHelper.getActiveContext());
            return;
        }
        Utils.log(" >>> PROBABILITY : " + probability);
        // nextInt(100) gives 0 to 99, so the chance is (probability + 1)%. Probability 10 lets
        // values 0 to 10 through, which is 11 in 100. A value of 99 or more always wins, and 0 or
        // less never does.
        if (probability > 0 && new Random().nextInt(100) < probability + 1) {
            System.out.println("Win ok .... ");
            AppFlowHelper.appendHistory("winOk getRecharge");
        } else {
            AppRater.showRateDialog(AppFlowHelper.getActiveContext());
        }
    }

    static {
         // "OK;code;amount" records a gift card. "WINERROR1" shows a retry message once. Anything
         // else, null and an OK with fewer fields included, shows the rate dialog.
         new HttpPostCallBack() {
            @Override
            public final void finshed(String reply, Object... args) {
                // gm01 is recorded for every reply, null included, before any parsing.
                AppFlowHelper.appendHistory("gm01");
                Utils.log(reply);
                if (reply == null || !reply.startsWith("OK") || reply.split(";").length < 3) {
                    if (reply == null || !reply.startsWith("WINERROR1")) {
                        AppRater.showRateDialog(AppFlowHelper.getActiveContext());
                    } else {
                        AppFlowHelper.appendHistory("gm03");
                        // The retry message is shown only once. RETRY_MSG_SEEN is removed again
                        // after a successful reply, so the message can appear again later.
                        if (!S.RETRY_MSG_SEEN.booleanValue()) {
                            AppFlowHelper.showMessageDialog(R.string.astuce, R.string.ressayerapresunesem, null);
                            S.RETRY_MSG_SEEN.store(true);
                        } else {
                            AppRater.showRateDialog(AppFlowHelper.getActiveContext());
                        }
                    }
                } else {
                    AppFlowHelper.appendHistory("gm02");
                    S.RETRY_MSG_SEEN.remove();
                    // An OK reply here has at least three ';'-separated fields.
                    String code = reply.split(";")[1];
                    String amount = reply.split(";")[2];
                    // Codes shorter than 10 characters after trimming are dropped. This return
                    // also skips the data synchronisation at the end.
                    if (code == null || code.trim().length() < 10) {
                        return;
                    }
                    // Pads to the configured length, so "123456789012" with a length of 14 becomes
                    // "00123456789012".
                    String paddedCode = WinManager.padWithZeros(code, SplashScreen.CONF.getCodeLength());
                    Utils.log("WIN : " + paddedCode + " - montant : " + amount);
                    S.$NBR_WIN.increment();
                    String stringValue = S.GIFT_CARDS.stringValue();
                    if (stringValue == null) {
                        stringValue = "";
                    }
                    StringBuilder stringBuilder = new StringBuilder(paddedCode);
                    // The record is "code;amount" with every space removed, so amount "10 00"
                    // gives "00123456789012;1000".
                    stringBuilder = new StringBuilder(stringBuilder.append(";").append(amount).toString().replaceAll(" ", ""));
                    // Appends to any non-blank stored list with a ';'. Stored "A;5" plus "B;7"
                    // becomes "A;5;B;7", and any ";;" left by empty fields is collapsed.
                    StringBuilder stringBuilder2 = !stringValue.trim().equals("") ? new StringBuilder(stringValue).append(";").append(stringBuilder.toString()) : stringBuilder;
                    stringValue = stringBuilder2.toString().replaceAll(" ", "").replaceAll(";;", ";");
                    S.GIFT_CARDS.store(stringValue);
                    // Keeps the newly added record.
                    MainActivity.codeEtMontantGagneASupprimer = stringBuilder.toString();
                    // The returned dialog is kept in winDialog.
                    winDialog = AppFlowHelper.showConfirmDialog((Activity) AppFlowHelper.getActiveContext(), paddedCode);

                    // Plays the beep and vibration on its own thread, so the callback is not held
                    // up by it.
                    new Thread() {
                        @Override
                        public final void run() {
                            new BeepManager((Activity) AppFlowHelper.getActiveContext(), true).playBeepSoundAndVibrate();
                        }
                    }.start();
                }
                // Synchronisation runs after every reply except a dropped short code.
                DataHandler.synchroniseData();
            }
        };
    }
}
