/*
 * Offers two starting paths. One button clears MainActivity.selectedContactNumber and then goes to
 * SelectPromotionActivity, straight to AppFlowHelper.showRechargeConfirmation, or to ParamActivity
 * first, depending on the count of valid operations in SplashScreen.CONF and extraActive(). The
 * other button opens ContactsListActivity. Each step records a marker through
 * AppFlowHelper.appendHistory. onActivityResult chains SuccessActivity after request code 3000; on
 * result code 1000, it copies the returned "result" extra into MainActivity.codeRecharge and
 * replaces this screen with MainActivity.
 */
package com.weldevio.android.chargy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.weldevio.android.chargy.contacts.ContactsListActivity;

import org.dorvovik.ads.Operation;
import org.dorvovik.ads.Utils;

import unnamed.AppFlowHelper;

public class SelectModeActivity extends ActionBarActivity implements OnMenuItemClickListener {

  /**
   * Cleared in onPause and onStop but set only in onStart, so after a pause not followed by a stop
   * it stays false until the next onStart.
   */
  public static boolean active = false;
  private Button btnChargeNormal;

  private Button btnChargeOther;
  public static Context context;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // This check and the resultCode check below are independent, so one result can trigger both.
    if (3000 == requestCode) {

      startActivityForResult(new Intent(this, SuccessActivity.class), 2005);

    }
    // Any request code with result 1000 lands here; data must be non-null, or getStringExtra
    // throws.
    if (resultCode == 1000) {
      MainActivity.codeRecharge = data.getStringExtra("result");
      startActivity(new Intent(this, MainActivity.class));
      // Finishing removes this screen, so back from MainActivity does not return here.
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    Common.onBackPressed(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    context = this;
    Utils.internetOk();
    AppFlowHelper.appendHistory("sm01");
    AppFlowHelper.setupCustomActionBar(this);

    setContentView(R.layout.layout_selec_mode);
    btnChargeNormal = (Button) findViewById(R.id.btnCharge);
    btnChargeOther = (Button) findViewById(R.id.btnChargeOther);

    // The font is loaded from assets on every onCreate and applied to both buttons.
    Typeface font = Typeface.createFromAsset(getAssets(), "CaviarDreams.ttf");
    btnChargeNormal.setTypeface(font);
    btnChargeOther.setTypeface(font);
    Common.buttonEffect(btnChargeNormal, 0xe038bced);
    btnChargeNormal.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {

        // Clearing the selected number sends the later flow down the path for no chosen contact,
        // unlike the contacts button.
        MainActivity.selectedContactNumber = null;

        AppFlowHelper.appendHistory("sm02");
        // More than one valid operation opens SelectPromotionActivity with request code 2004; one
        // or none takes the direct path.
        if (Operation.getValidOperations(SplashScreen.CONF.getOperations()).length > 1) {
          AppFlowHelper.appendHistory("sm03");
          Intent intent = new Intent(SelectModeActivity.this, SelectPromotionActivity.class);
          startActivityForResult(intent, 2004);

          overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        } else {
          AppFlowHelper.appendHistory("sm04");
          // Without extraActive() the confirmation is shown at once; otherwise ParamActivity
          // collects the value first, under request code 2020.
          if (!SplashScreen.CONF.extraActive()) {
            AppFlowHelper.showRechargeConfirmation(SelectModeActivity.this);
          } else {
            // we need to get the CIN one first
            startActivityForResult(new Intent(SelectModeActivity.this, ParamActivity.class), 2020);
          }
        }
      }
    });
    Common.buttonEffect(btnChargeOther, 0xe038bced);
    btnChargeOther.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        AppFlowHelper.appendHistory("sm05");
        Intent intent = new Intent(SelectModeActivity.this, ContactsListActivity.class);
        // Request code 1001 matches neither check in onActivityResult; only a resultCode of 1000
        // from this path is acted on.
        startActivityForResult(intent, 1001);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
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
  public void onPause() {
    super.onPause();
    active = false;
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

    // Menu handling is shared with the other screens through Common, using the static context.
    return Common.onMenuItemClick(context, item);
  }

}
