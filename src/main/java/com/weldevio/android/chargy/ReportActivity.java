/*
 * Lets the user type a free-text report. If online, it sends the text through
 * AppFlowHelper.sendLog with a fixed prefix and then shows a confirmation dialog; if offline, it
 * only shows a toast. Menu and back presses go to Common with the static context set in onCreate.
 */
package com.weldevio.android.chargy;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.dorvovik.ads.Utils;

import unnamed.AppFlowHelper;

public class ReportActivity extends ActionBarActivity implements OnMenuItemClickListener {

  /**
   * Shared by all instances: true only between onStart and onStop.
   */
  public static boolean active = false;

  public EditText bugDetail;

  public static Context context;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    context = this;
    setContentView(R.layout.layout_report);

    AppFlowHelper.setupCustomActionBar(this);

    bugDetail = (EditText) findViewById(R.id.bugDetail);

    Button btnReport = (Button) findViewById(R.id.btnSendReport);

    btnReport.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Only the cached SplashScreen flag is read here. The report text is not checked, so an
        // empty field is still sent.
        if (SplashScreen.noInternetConnection) {
          Utils.toastAndLog(context.getResources().getString(R.string.no_internet_toast));
        } else {

          AppFlowHelper.sendLog("REPROT : " + bugDetail.getText().toString());

          // The dialog appears right after sendLog is called, without waiting on any reply.
          AppFlowHelper.showMessageDialog(R.string.report_dialog_title, R.string.report_dialog_content, context);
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
  }

  @Override
  public void onStop() {
    super.onStop();
    active = false;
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

}
