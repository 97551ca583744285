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
        // Null input gives null. A string already at or beyond length i comes back unchanged.
        // Example: ("123", 5) gives "00123".
        String str = null;
        if (s != null) {
            String str2 = "";
            int length = i - s.length();
            if (length > 0) {
                int i2 = 0;
                while (i2 < length) {
                    i2++;
                    str2 = new StringBuilder(String.valueOf(str2)).append("0").toString();
                }
            }
            str = new StringBuilder(String.valueOf(str2)).append(s).toString();
        }
        return str;
    }

    /**
     * nextInt(100) yields 0..99, so p wins on p + 1 of 100 draws: p = 1 gives 2%, p >= 99 always
     * wins, and p <= 0 never does.
     */
    public static void rollWin(int probability) {
        if (SplashScreen.CN != 0) return;
        Utils.log("Try to win ...");
        AppFlowHelper.appendHistory("gm04");
        // Cleared before any early exit, so a pair from an earlier win never survives a new roll.
        MainActivity.codeEtMontantGagneASupprimer = null;
        if (S.HAS_JUST_USED_GIFTCARD.booleanValue()) {
            Utils.log("Has Just Win ... exit");
            AppRater.showRateDialog(AppFlowHelper.getActiveContext());
            return;
        }
        Utils.log(" >>> PROBABILITY : " + probability);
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
            public final void finshed(String str, Object... objArr) {
                AppFlowHelper.appendHistory("gm01");
                Utils.log(str);
                if (str == null || !str.startsWith("OK") || str.split(";").length < 3) {
                    if (str == null || !str.startsWith("WINERROR1")) {
                        AppRater.showRateDialog(AppFlowHelper.getActiveContext());
                    } else {
                        AppFlowHelper.appendHistory("gm03");
                        if (!S.RETRY_MSG_SEEN.booleanValue()) {
                            AppFlowHelper.showMessageDialog(R.string.astuce, R.string.ressayerapresunesem, null);
                            S.RETRY_MSG_SEEN.store(true);
                        } else {
                            AppRater.showRateDialog(AppFlowHelper.getActiveContext());
                        }
                    }
                } else {
                    AppFlowHelper.appendHistory("gm02");
                    // A success re-arms the one-time WINERROR1 message.
                    S.RETRY_MSG_SEEN.remove();
                    // An OK reply here has at least three ';'-separated fields.
                    String str2 = str.split(";")[1];
                    String str3 = str.split(";")[2];
                    // A code shorter than 10 characters returns here, before synchroniseData runs.
                    if (str2 == null || str2.trim().length() < 10) {
                        return;
                    }
                    String padWithZeros = WinManager.padWithZeros(str2, SplashScreen.CONF.getCodeLength());
                    Utils.log("WIN : " + padWithZeros + " - montant : " + str3);
                    S.$NBR_WIN.increment();
                    String stringValue = S.GIFT_CARDS.stringValue();
                    if (stringValue == null) {
                        stringValue = "";
                    }
                    StringBuilder stringBuilder = new StringBuilder(String.valueOf(padWithZeros));
                    stringBuilder = new StringBuilder(String.valueOf(stringBuilder.append(";").append(str3).toString().replaceAll(" ", "")));
                    // GIFT_CARDS accumulates pairs joined by ';' with spaces removed. For example,
                    // "0012345678;50" plus code "0098765432" and amount "20" becomes
                    // "0012345678;50;0098765432;20".
                    StringBuilder stringBuilder2 = !stringValue.trim().equals("") ? new StringBuilder(String.valueOf(stringValue)).append(";").append(stringBuilder.toString()) : stringBuilder;
                    str3 = stringBuilder2.toString().replaceAll(" ", "");
                    stringValue = str3.replaceAll(";;", ";");
                    S.GIFT_CARDS.store(stringValue);
                    MainActivity.codeEtMontantGagneASupprimer = stringBuilder.toString();
                    winDialog = AppFlowHelper.showConfirmDialog((Activity) AppFlowHelper.getActiveContext(), padWithZeros);

                    // Beep and vibration run on their own thread, so the callback does not wait
                    // for them.
                    new Thread() {
                        @Override
                        public final void run() {
                            new BeepManager((Activity) AppFlowHelper.getActiveContext(), true).playBeepSoundAndVibrate();
                        }
                    }.start();
                }
                DataHandler.synchroniseData();
            }
        };
    }
}
