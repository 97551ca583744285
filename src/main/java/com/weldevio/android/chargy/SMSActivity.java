/*
 * Composes a text message for MainActivity.selectedContactNumber and posts it, with app key,
 * device id, extra credit and an optional Facebook check URL, to P.SEND_SMS_URL. Pressing send
 * first checks the body. If S.$USR_MOBILE holds no usable number, a dialog offers
 * MyNumberSMSActivity; both its result (request code 2324) and a refusal end in send(). send()
 * puts text containing Arabic code points into a hex-encoded MSGAR field and other text into a
 * URL-encoded MSG field. It shows a non-cancellable progress dialog, which the async callback
 * dismisses before reacting to the server's reply.
 */
package com.weldevio.android.chargy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldevio.android.chargy.contacts.MyNumberSMSActivity;
import com.weldevio.android.chargy.core.P;
import com.weldevio.android.chargy.core.S;
import com.weldevio.android.chargy.tools.DataHandler;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.common.HttpPostAsync;
import org.apache.common.HttpPostCallBack;
import org.dorvovik.ads.Utils;

import unnamed.AppFlowHelper;

public class SMSActivity extends ActionBarActivity implements OnMenuItemClickListener {

  /**
   * Shared by all instances: true only between onStart and onStop.
   */
  public static boolean active = false;

  public EditText numberParam;

  /**
   * Set in onCreate and used by dialogs and the HTTP callback, so replies appear on the most
   * recently created instance.
   */
  public static Context context;

  /**
   * Writes each byte as two uppercase hex digits, high nibble first: bytes {0x0A, 0xFF} give
   * "0AFF". Null or empty input returns null, not "".
   */
  private String byteArrayToHexString(final byte[] data) {
    if (data == null || data.length <= 0)
      return null;

    final String[] en = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E",
        "F"};
    final StringBuffer strBuf = new StringBuffer(data.length * 2);

    for (int i = 0; i < data.length; i++) {
        byte rawByte = data[i];
        byte lower = (byte) (rawByte & 0x0F);
        // Masking with 0xF0 before the unsigned shift keeps the index in 0..15 even for negative
        // bytes: (byte) 0xFF gives upper 15 and lower 15, hence "FF".
        byte upper = (byte) ((rawByte & 0xF0) >>> 4);
        String hex1 = en[upper];
        String hex2 = en[lower];
        strBuf.append(hex1);
        strBuf.append(hex2);
    }

    return new String(strBuf);
}
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    context = this;
    Utils.internetOk();
    setContentView(R.layout.layout_sms_input);

    AppFlowHelper.setupCustomActionBar(this);

    numberParam = (EditText) findViewById(R.id.smsToBeSent);
    numberParam.setSingleLine(false);
    numberParam.setHorizontalScrollBarEnabled(false);
    numberParam.setTextSize(19.0f);
    numberParam.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
    numberParam.setInputType(EditorInfo.TYPE_CLASS_TEXT);
    // The 155-character cap limits only what is typed; send() still appends the sender number and
    // the sms_sent_by line after it.
    numberParam.setFilters(new InputFilter[] {new InputFilter.LengthFilter(155)});
    numberParam.setTypeface(Typeface.DEFAULT);
    // This second setInputType call replaces the earlier plain-text one and adds the multi-line
    // flag that setMaxLines(4) relies on.
    numberParam.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
    numberParam.setMaxLines(4);

    Button btnSend = (Button) findViewById(R.id.send_but_main);
    btnSend.setText(R.string.sendTest);
    btnSend.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // A body of only whitespace counts as empty and stops here with a toast, before any number
        // check.
        if (numberParam.getText().toString() == null
            || numberParam.getText().toString().trim().length() <= 0) {
          Utils.toastAndLog(getString(R.string.sms_no_body_not_set));
          return;
        }
        // A stored number shorter than 6 characters counts as missing. A 6- or 7-character one
        // skips this dialog, but send() only appends numbers longer than 7.
        if (S.$USR_MOBILE.stringValue() == null
            || S.$USR_MOBILE.stringValue().length() < 6) {
          AlertDialog.Builder alert = new AlertDialog.Builder(SMSActivity.this);
          alert
              .setIcon(android.R.drawable.ic_dialog_alert)
              .setTitle(R.string.no_mobile_number_title_sms)
              .setMessage(R.string.no_mobile_number_content_sms)
              .setPositiveButton(R.string.no_mobile_number_content_ok,
                  new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialog, int whichButton) {
                      // Started with request code 2324; onActivityResult answers that code by
                      // calling send() whatever the result code.
                      Intent intent = new Intent(context, MyNumberSMSActivity.class);
                      ((Activity) context).startActivityForResult(intent, 2324);
                      ((Activity) context).overridePendingTransition(R.anim.slide_in_left,
                          R.anim.slide_out_right);
                    }
                  })
              .setNegativeButton(R.string.no_mobile_number_content_cancel,
                  new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialog, int whichButton) {
                      // Declining to set a number still sends, just without the sender suffix.
                      send();
                    }

                  }).show();
        } else {
          send();
        }

      }
    });

    ImageView menuButton = (ImageView) findViewById(R.id.sett_banner);
    View.OnClickListener handler = new View.OnClickListener() {
      public void onClick(View v) {
        Common.showPopup(context, v);
      }
    };
    menuButton.setOnClickListener(handler);

  }

  @Override
  public void onStart() {
    super.onStart();
    active = true;
    TextView text = (TextView) findViewById(R.id.sms_title);
    // The title is set again on every start, not only at creation.
    text.setText(R.string.sms_title);
    text.invalidate();
  }

  @Override
  public void onStop() {
    super.onStop();
    active = false;
  }

  @Override
  public void onDestroy() {
    // A send still running outlives this screen: its progress dialog goes with it.
    if (indeterminateDialog != null) {
      indeterminateDialog.dismiss();
    }
    super.onDestroy();
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    return Common.onMenuItemClick(context, item);
  }

  @Override
  public void onBackPressed() {
    // super.onBackPressed is not called; closing is left to Common.onBackPressed.
    Common.onBackPressed(context);
  }

  /**
   * When the cached flag says offline, send() only toasts and rechecks connectivity; nothing is
   * queued, so the user must press send again.
   */
  final void send() {
    if (SplashScreen.noInternetConnection) {
      Utils.toastAndLog(context.getResources().getString(R.string.no_internet_toast));
      Utils.internetOk();
    } else {
      indeterminateDialog = new ProgressDialog(context);
      indeterminateDialog.setMessage(getResources().getString(R.string.sms_sending));

      indeterminateDialog.setCancelable(false);
      indeterminateDialog.show();

      Map<String, String> map = new HashMap<String, String>();
      map.put("APP_KEY", SplashScreen.APP_SECURE_KEY);
      map.put("DEVICE_ID", S.$DEVICE_ID.stringValue());
      // A negative stored credit is sent as "0": -3 becomes "0", while 2 stays "2".
      int extraCredit = S.SMS_EXTRA.intValue();
      if (extraCredit < 0) {
        extraCredit = 0;
      }
      map.put("EXTRA_CREDIT", extraCredit + "");

      // URL_CHK is added only when both stored values exist; it combines the last post id and the
      // access token into a Graph API request.
      if (S.FB_ACCESS_TOKEN.exist() && S.FB_LAST_POST_ID.exist()) {
        map.put("URL_CHK", "https://graph.facebook.com/" + S.FB_LAST_POST_ID.stringValue() + "?"
            + "access_token=" + S.FB_ACCESS_TOKEN.stringValue());
      }

      String tel = AppFlowHelper.normalizeWithCountryPrefix(MainActivity.selectedContactNumber);

      map.put("TEL", tel);
      String textString = numberParam.getText().toString();

      // Detection runs on the raw field text, before the sender number and sms_sent_by line are
      // appended.
      if (isProbablyArabic(numberParam.getText().toString())) {

        if (S.$USR_MOBILE.exist()
            && S.$USR_MOBILE.stringValue().length() > 7) {
          // Spaces are stripped before the number is appended in parentheses on a new line: "12
          // 345 678" becomes "(12345678)".
          textString += "\n(" + S.$USR_MOBILE.stringValue().replaceAll(" ", "") + ")";
        }

        // getBytes() uses Android's default charset, UTF-8; the whole message, including the
        // sms_sent_by line, is hex-encoded into MSGAR.
        byte[] bytes = (textString + ("\n" + this.getString(R.string.sms_sent_by))).getBytes();

        String hexString = byteArrayToHexString(bytes);

        map.put("MSGAR", hexString);

      } else {
        if (S.$USR_MOBILE.stringValue() != null
            && S.$USR_MOBILE.stringValue().length() > 7) {
          textString += "\n(" + S.$USR_MOBILE.stringValue().replaceAll(" ", "") + ")";
        }
        String messageText = textString + ("\n" + this.getString(R.string.sms_sent_by));
        String encodText = "";
        try {
          // If encoding throws, MSG is sent as the empty string.
          encodText = URLEncoder.encode(messageText, "UTF-8");
        } catch (Exception e) {
          e.printStackTrace();
        }
        map.put("MSG", encodText);
      }

      new HttpPostAsync(new HttpPostCallBack() {

        @Override
        public void finshed(String result, Object... params) {

          indeterminateDialog.dismiss();
          if ((result != null) && result.trim().equals("SENT")) {
            AppFlowHelper.showMessageDialog(R.string.sent_title, R.string.sent_content, context);
            // Extra credit is decremented only after a SENT reply, and only while positive, so it
            // never goes below 0 here.
            if (S.SMS_EXTRA.intValue() > 0) {
              S.SMS_EXTRA.store(S.SMS_EXTRA.intValue() - 1);
            }

          } else if ((result != null) && result.trim().startsWith("NO_CREDIT")) {
            // On the screen now showing: a recreated activity replaced this one in context.
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.sms_limit_exceeded_title)
                .setMessage(R.string.sms_limit_exceeded_content)
                .setPositiveButton(R.string.sms_limit_exceeded_ok, new DialogInterface.OnClickListener() {

                  @SuppressLint("NewApi")
                  public void onClick(DialogInterface dialog, int whichButton) {

                  }
                })

                .setNegativeButton(R.string.recharge_nevative_button,
                    new DialogInterface.OnClickListener() {
                      @SuppressLint("NewApi")
                      public void onClick(DialogInterface dialog, int whichButton) {
                        // The cast holds because context is always assigned from an SMSActivity in
                        // onCreate.
                        AppFlowHelper.showRechargeConfirmation(((ActionBarActivity) context));
                      }

                    }).show();

          } else if ((result != null) && result.trim().startsWith("FRAUD")) {
            AppFlowHelper.showMessageDialog(R.string.sent_error_fraud_title, R.string.sent_error_fraud_content, context);
            // A FRAUD reply resets extra credit to 0 and logs S.$FB_LINK through sendLog.
            S.SMS_EXTRA.store(0);
            AppFlowHelper.sendLog("** FRAUD : " + S.$FB_LINK.stringValue());

          } else {
            System.out.println("RESP : " + result);
            AppFlowHelper.showMessageDialog(R.string.sent_error_title, R.string.sent_error_content, context);
            // After the error dialog, an UNKNOWN_ID reply also triggers
            // DataHandler.synchroniseData.
            if (result != null && result.trim().equals("UNKNOWN_ID")) {
              DataHandler.synchroniseData();
            }
          }

        }
      }, P.SEND_SMS_URL.stringValue(), map).execute();

    }
  }

  /**
   * Assigned by each online send() and read by its callback and onDestroy; it stays null until the
   * first online send.
   */
  ProgressDialog indeterminateDialog;

  /**
   * Walks by code point so surrogate pairs are stepped over whole. It returns true at the first
   * code point from U+0600 to U+06E0 inclusive, within the Unicode Arabic block; an empty string
   * returns false.
   */
  public static boolean isProbablyArabic(String s) {
    for (int i = 0; i < s.length();) {
      int c = s.codePointAt(i);
      if (c >= 0x0600 && c <= 0x06E0)
        return true;
      i += Character.charCount(c);
    }
    return false;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 2324 comes back from MyNumberSMSActivity, and send() runs regardless of
    // resultCode.
    if (2324 == requestCode) {
      System.out.println("HHHHHHHHH");
      send();
    }
  }

}
