/*
 * Drives a recharge. launchOperation may first ask for confirmation; sendRecharge then builds the
 * command from the operation's pattern and the code, number and id held on MainActivity, stamps
 * S.SENDING_TIME, remembers any gift code, and either places a call or sends an SMS. onSmsReceived
 * later checks a reply against that stamp, the configured senders and the confirmation keywords to
 * count successes and retire the used gift card. The remaining methods decide whether ads,
 * tutorial slides, Facebook prompts or SMS sending apply, using persisted values in S and
 * configuration in SplashScreen.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.weldevio.android.chargy.MainActivity;
import com.weldevio.android.chargy.R;
import com.weldevio.android.chargy.SplashScreen;
import com.weldevio.android.chargy.SuccessActivity;
import com.weldevio.android.chargy.ads.carousel.MainActivityCarousel;
import com.weldevio.android.chargy.core.P;
import com.weldevio.android.chargy.core.S;
import com.weldevio.android.chargy.ocr.main.BasicCodeValidator;

import java.util.Date;
import java.util.regex.Matcher;

import org.dorvovik.ads.Ad;
import org.dorvovik.ads.Operation;
import org.dorvovik.ads.Utils;

public final class RechargeFlow
{
  /**
   * Code-and-amount entry copied by sendRecharge from MainActivity and consumed by onSmsReceived
   * on a confirmed reply; null means the pending recharge did not use a gift card.
   */
  public static String giftCode = null;
  /**
   * Time of the last logged invalid reply, used to limit such logs to one per 2 seconds.
   */
  private static long lastInvalidReportTime = 0L;

  /**
   * First configured first-ad that is valid for the current launch count, or null when none is
   * configured or valid.
   */
  public static Ad pickFirstAd()
  {
    if ((SplashScreen.ADS != null) && (SplashScreen.ADS.getFirstAds() != null) && (SplashScreen.ADS.getFirstAds().length > 0))
      for (Ad ad : SplashScreen.ADS.getFirstAds())
        if (ad.isValid(S.NBR_LAUNCH.intValue()))
          return ad;
    return null;
  }

  // Handles an incoming SMS that may confirm a previously sent recharge
  public static void onSmsReceived(String sender, String message)
  {
    // Runs only when SplashScreen.CN is 0. A reply confirms when a send was stamped, it arrives
    // within P.MAX_DELAY_TO_RECIEVE milliseconds of the stamp, the sender equals one of the
    // ';'-separated confirmation senders ignoring case, and the text contains a confirmation
    // keyword; TEST_MODE accepts any SMS.
    if (SplashScreen.CN == 0)
    {
      if (System.currentTimeMillis() - S.SENDING_TIME.longValue() < P.MAX_DELAY_TO_RECIEVE.intValue())
        AppFlowHelper.appendHistory("al11(" + sender + ")");
      try
      {
        boolean sent = S.SENDING_TIME.exist();
        boolean inDelay = System.currentTimeMillis() - S.SENDING_TIME.longValue() < P.MAX_DELAY_TO_RECIEVE.intValue();
        String confirmationSenders = SplashScreen.CONF.getSmsConfirmationFrom();
        boolean fromConfirmationSender = false;
        if (confirmationSenders != null)
        {
          for (String confirmationSender : confirmationSenders.split(";"))
          {
            if (sender.equalsIgnoreCase(confirmationSender))
            {
              fromConfirmationSender = true;
              break;
            }
          }
        }
        boolean confirmed = isConfirmationMessage(message);
        AppFlowHelper.appendHistory("al78:" + sent + "," + inDelay + "," + fromConfirmationSender + "," + confirmed + "-al79");
        // A reply from a confirmation sender inside the window but lacking a keyword is logged
        // instead, at most once per 2 seconds.
        if ((sent) && (inDelay) && (fromConfirmationSender) && (!confirmed) && (System.currentTimeMillis() - lastInvalidReportTime > 2000L))
        {
          AppFlowHelper.sendLog("Maroc invalid response : " + message);
          lastInvalidReportTime = System.currentTimeMillis();
        }
        if ((SplashScreen.TEST_MODE) || ((sent) && (inDelay) && (fromConfirmationSender) && (confirmed)))
        {
          AppFlowHelper.appendHistory("al12");
          // The success counter is skipped for the first-win recharge, while gift-card use is
          // counted either way.
          if (!MainActivity.isFirstWin)
            S.$NBR_SUCCESS.increment();
          Utils.log("===>> GIFT CODE : " + giftCode);
          if (giftCode != null)
          {
            S.$NBR_GIFT_SUCCESS.increment();
            if (MainActivity.isFirstWin)
            {
              AppFlowHelper.appendHistory("al13");
              MainActivity.isFirstWin = false;
            }
            else
            {
              AppFlowHelper.appendHistory("al14");
            }
            // The used "code;amount" pair leaves GIFT_CARDS (pairs joined by ';'); other cards stay.
            if (S.GIFT_CARDS.exist())
              S.GIFT_CARDS.store((";" + S.GIFT_CARDS.stringValue() + ";").replace(";" + giftCode + ";", ";").replaceAll("^;|;$", ""));
            // Cleared so that a later confirmation of an ordinary recharge is not counted as
            // another gift-card use.
            giftCode = null;
            AppFlowHelper.showMessageDialog(R.string.astuce, R.string.fbShareMsg2Body, null);
            S.HAS_JUST_USED_GIFTCARD.store(true);
            S.INFO_SHARE_2_SEEN.remove();
            Utils.log("HAS JUST USED GIFT CARD " + S.HAS_JUST_USED_GIFTCARD.booleanValue());
          }
          else
          {
            AppFlowHelper.appendHistory("al15");
            // An ordinary recharge goes through WinManager.rollWin and clears the
            // just-used-gift-card flag.
            WinManager.rollWin(0);
            Utils.log("===>> REMOVE HAS_JUST_USED_GIFTCARD");
            S.HAS_JUST_USED_GIFTCARD.remove();
          }
        }
      }
      catch (Exception e)
      {
        AppFlowHelper.sendLog("Handle SMS Recieve : " + e.getMessage());
      }
    }
  }

  public static void launchOperation(final Operation operation, final Context context)
  {
    AppFlowHelper.appendHistory("al01");
    // Operator index 1 with operation id 3 under APPLY_MEDITEL_RULE1 is handled apart: on the
    // first win only a notice is shown and nothing is sent, otherwise a dialog with the configured
    // title and message sends only on the positive button. Every other case sends at once.
    if ((SplashScreen.OPERATOR_INDEX == 1) && (operation.getId() == 3) && (P.APPLY_MEDITEL_RULE1.booleanValue()))
    {
      AppFlowHelper.appendHistory("al02");
      if (MainActivity.isFirstWin)
      {
        AppFlowHelper.appendHistory("al03");
        AppFlowHelper.showMessageDialog(R.string.titleInternetPassMeditel, R.string.titleInternetPassMeditelMsg, null);
      }
      else
      {
        AppFlowHelper.appendHistory("al04");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(P.MEDITEL_RULE1_TITLE.stringValue()).setMessage(P.MEDITEL_RULE1_MSG.stringValue()).setPositiveButton(R.string.oui, new DialogInterface.OnClickListener()
        {
          @Override
          public final void onClick(DialogInterface dialog, int which)
          {
            RechargeFlow.sendRecharge(operation, context);
          }
        }).setNegativeButton(R.string.non, new DialogInterface.OnClickListener()
        {
          @Override
          public final void onClick(DialogInterface dialog, int which)
          {
          }
        });
        builder.create();
        builder.show();
      }
    }
    else
    {
      AppFlowHelper.appendHistory("al05");
      sendRecharge(operation, context);
    }
  }

  /**
   * True when the message contains, ignoring case, any ';'-separated keyword from the configured
   * confirmation text; a null message or configuration gives false. An empty keyword entry matches
   * every message.
   */
  private static boolean isConfirmationMessage(String message)
  {
    if ((message != null) && (SplashScreen.CONF.getSmsConfirmationMsg() != null))
    {
      for (String keyword : SplashScreen.CONF.getSmsConfirmationMsg().split(";"))
      {
        if (message.toLowerCase().contains(keyword.toLowerCase()))
          return true;
      }
      return false;
    }
    return false;
  }

  /**
   * True while P.SMS_END_DATE (dd/MM/yyyy) is after the given date, or after now when date is
   * null. A dated in-period check also stores SMS_ENABLED true; an undated check runs only while
   * SMS_ENABLED is absent or true, so once false it stays off until a dated call re-enables it.
   * Every out-of-period check stores false; an unparseable end date returns false without touching
   * the flag.
   */
  public static boolean checkSmsPeriod(Date date)
  {
    boolean res = false;
    Date smsPeriod = Utils.toDate(P.SMS_END_DATE.stringValue());
    int isIn = 0;

    if ((smsPeriod != null) && ((date != null) || (!S.SMS_ENABLED.exist()) || (S.SMS_ENABLED.booleanValue()))) {
      if (date == null) {
        isIn = 0;
        date = new Date();
      } else
        isIn = 1;
      if (smsPeriod.after(date)) {
        if (isIn != 0) {
          S.SMS_ENABLED.store(true);
        }
        res = true;
      } else {
        S.SMS_ENABLED.store(false);
      }
    }
    return res;
  }

  /**
   * fbMode 1 never shows, 2 always shows, and any other value shows only on every fourth launch
   * once the launch count exceeds fbNbrLaunchs; with a threshold of 5, launches 8, 12 and 16
   * qualify.
   */
  public static boolean shouldShowFacebook()
  {
    boolean res = false;
    if (SplashScreen.CONF.getFbMode() != 1) {
      if (SplashScreen.CONF.getFbMode() == 2) {
        res = true;
      } else if ((S.NBR_LAUNCH.intValue() > SplashScreen.CONF.getFbNbrLaunchs()) && (S.NBR_LAUNCH.intValue() % 4 == 0)) {
        res = true;
      }
    }

    return res;
  }

  /**
   * Clears the OCR validator's results and black list first. The first 'C' in the pattern becomes
   * the recharge code; with a selected contact the for-other pattern is used and its first 'N'
   * becomes the number; a cin then replaces the first 'I', quoted so '$' or '\' in it stay
   * literal.
   */
  static void sendRecharge(Operation operation, Context context) {
    if (BasicCodeValidator.results != null) {
      BasicCodeValidator.results.clear();
    }
    if (BasicCodeValidator.blackList != null) {
      BasicCodeValidator.blackList.clear();
    }
    AppFlowHelper.appendHistory("al06");
    Utils.log("selectedContactNumber : " + MainActivity.selectedContactNumber);

    String command = null;
    if (MainActivity.selectedContactNumber != null) {
      AppFlowHelper.appendHistory("al08");
      command = operation.getForOtherPattern().replaceFirst("C", MainActivity.codeRecharge).replaceFirst("N", MainActivity.selectedContactNumber);
    } else {
      command = operation.getPattern().replaceFirst("C", MainActivity.codeRecharge);
    }

    if (MainActivity.cin != null) {
      AppFlowHelper.appendHistory("al88");
      command = command.replaceFirst("I", Matcher.quoteReplacement(MainActivity.cin));
    }
    // onSmsReceived measures its confirmation window from this stamp, and giftCode is captured at
    // the same moment so the reply is matched to this recharge.
    S.SENDING_TIME.store(System.currentTimeMillis());
    giftCode = MainActivity.codeEtMontantGagneASupprimer;
    if (SplashScreen.CONF.isCallMode()) {
      AppFlowHelper.appendHistory("al09");
      try {
        // Collapses one exact run of history markers into a short tag; failures are ignored so
        // history handling never blocks the call.
        String history = S.$HISTORY.stringValue().replaceAll("mn08-mn09-mn02-mn03-mn05-mn06-hh00-hh66-al06-al88-al09", "RE_SA");
        S.$HISTORY.store(history);
      } catch (Exception e) {
      }
      String callUri = "tel:" + command;
      // The trailing '#' of a USSD code has to be encoded in the call URI
      if ((command.startsWith("*")) && (command.endsWith("#"))) {
        // For example "*100*123#" becomes "tel:*100*123%23".
        String withoutHash = callUri.substring(0, callUri.length() - 1);
        callUri = withoutHash + Uri.encode("#");
      }
      // In test mode the real URI is only shown, and a fixed dummy number is dialled instead.
      if (SplashScreen.TEST_MODE) {
        Utils.toastAndLog("CALLING : " + callUri.replaceAll(Uri.encode("#"), "#"));
        callUri = "tel:1234567890";
      }
      // context must be an Activity; request code 3000 marks the call path and 2005 the SMS path
      // when results come back.
      Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(callUri));
      ((Activity) context).startActivityForResult(callIntent, 3000);
    } else {
      AppFlowHelper.appendHistory("al10");
      try {
        String history = S.$HISTORY.stringValue().replaceAll("hh44-sm01-sm02-sm03-so01-so02-al01-al05-al06-al10", "IAM_MOI");
        S.$HISTORY.store(history);
      } catch (Exception e) {
      }
      // The operation's own SMS center takes precedence over the global one.
      String smsCenter;
      if (operation.getSmsCenter() != null) {
        smsCenter = operation.getSmsCenter();
      } else {
        smsCenter = SplashScreen.CONF.getSmsCenter();
      }

      // No sent or delivery intents are passed, so the outcome is learned only from the reply
      // handled by onSmsReceived.
      if (!SplashScreen.TEST_MODE) {
        SmsManager.getDefault().sendTextMessage(smsCenter, null, command, null, null);
        Toast.makeText(context, context.getString(R.string.sendingSMSTo) + " " + smsCenter, Toast.LENGTH_SHORT).show();
      } else {
        Utils.toastAndLog("SENDING SMS TO :" + smsCenter + " - \n" + command);
      }
      ((Activity) context).startActivityForResult(new Intent(context, SuccessActivity.class), 2005);
    }
  }

  /**
   * Returns the four tutorial ads on first use or after a first win, marking the tutorial seen and
   * clearing FIRST_WIN so later calls return null until FIRST_WIN is set again.
   */
  public static Ad[] getFormationAds() {
    Ad[] formationAds = null;
    if ((!S.FORMATION_SEEN.exist()) || (S.FIRST_WIN.exist())) {
      MainActivityCarousel.caroselFirst = true;
      S.FIRST_WIN.remove();
      S.FORMATION_SEEN.store(true);
      formationAds = new Ad[]{
        new Ad(null, "__f1", null, null, null),
        new Ad(null, "__f2", null, null, null),
        new Ad(null, "__f3", null, null, null),
        new Ad(null, "__f4", null, null, null)};
    }
    return formationAds;
  }

  /**
   * The first call ever shows an ad and starts the window. Once getTimeInterval hours have passed
   * since the last shown ad, it shows and resets AD_EXEED. Inside the interval it shows only when
   * the launches since the last ad are a multiple of getGlobalFrequence and AD_EXEED is not
   * positive, then increments AD_EXEED. With frequency 3 and the last ad at launch 10, launch 13
   * can show, but launch 16 then cannot until the interval passes.
   */
  public static boolean shouldShowAd() {
    boolean toShow = true;
    if (!S.LAST_TIME.exist()) {
      S.LAST_TIME.store(System.currentTimeMillis());
      S.LAST_AD_LAUNCH.store(S.NBR_LAUNCH.intValue());
    } else if (System.currentTimeMillis() - S.LAST_TIME.longValue() >= SplashScreen.ADS.getTimeInterval() * 1000 * 3600) {
      S.LAST_TIME.store(System.currentTimeMillis());
      S.LAST_AD_LAUNCH.store(S.NBR_LAUNCH.intValue());
      S.AD_EXEED.remove();
    } else if ((S.NBR_LAUNCH.intValue() - S.LAST_AD_LAUNCH.intValue()) % SplashScreen.ADS.getGlobalFrequence() == 0 && S.AD_EXEED.intValue() <= 0) {
      S.LAST_TIME.store(System.currentTimeMillis());
      S.LAST_AD_LAUNCH.store(S.NBR_LAUNCH.intValue());
      S.AD_EXEED.increment();
    } else {
      toShow = false;
    }

    return toShow;
  }
}
