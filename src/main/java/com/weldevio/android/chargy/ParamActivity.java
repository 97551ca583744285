/*
 * Collects a 10-character value in a text field prefilled from S.CIN. After the user accepts a
 * confirmation dialog that shows the formatted recharge code, it stores the trimmed value both
 * through S.CIN and in MainActivity.cin, then launches the first valid operation from
 * SplashScreen.CONF. The static context set in onCreate is what the dialog, the popup menu and
 * back handling work with. A result for request code 3000 leads on to SuccessActivity.
 */
package com.weldevio.android.chargy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.weldevio.android.chargy.core.S;
import com.weldevio.android.chargy.ocr.main.BasicCodeValidator;

import org.dorvovik.ads.Operation;
import org.dorvovik.ads.Utils;

import unnamed.AppFlowHelper;
import unnamed.RechargeFlow;

public class ParamActivity extends ActionBarActivity implements OnMenuItemClickListener {

  /**
   * The trimmed text must be exactly 10 characters long before the confirmation dialog is offered.
   */
  public EditText editCIN;

  /**
   * Static, so it is shared by every instance: true only between onStart and onStop.
   */
  public static boolean active = false;

  /**
   * Points at whichever ParamActivity ran onCreate last; the positive button hands this to
   * RechargeFlow.launchOperation.
   */
  public static Context context;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    context = this;
    Utils.internetOk();
    setContentView(R.layout.parma_input);

    AppFlowHelper.setupCustomActionBar(this);

    this.editCIN = (EditText) findViewById(R.id.rechargePINField);
    // Prefills the field with the previously stored value, so a returning user can confirm without
    // retyping.
    editCIN.setText(S.CIN.stringValue());

    Button btnSend = (Button) findViewById(R.id.send_but_main);
    btnSend.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Length is measured after trimming: " 0123456789 " passes, while "012345678" (9
        // characters) falls to the cin_not_valid toast.
        if (editCIN.getText().toString().trim().length() == 10) {

          // The formatted code is used only in the dialog message, so the user sees the code they
          // are confirming alongside the value.
          String rcgCodeStr = AppFlowHelper.formatRechargeCode(MainActivity.codeRecharge,
              BasicCodeValidator.getPattern());

          AlertDialog.Builder alert = new AlertDialog.Builder(context);

          alert.setTitle(getString(R.string.dailog_confirmation_title))
              .setMessage(getString(R.string.dailog_confirmation_main) + "\n\n" + rcgCodeStr)
              .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                  // Stored trimmed, as checked, both persistently and in MainActivity.cin, before
                  // the operation is launched.
                  S.CIN.store(editCIN.getText().toString().trim());

                  MainActivity.cin = editCIN.getText().toString().trim();

                  // Only the first valid operation is launched, and the array needs at least one
                  // entry, since indexing [0] on an empty array throws.
                  RechargeFlow.launchOperation(Operation.getValidOperations(SplashScreen.CONF
                      .getOperations())[0], ParamActivity.context);

                }
              })
              .setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  // ignore, just dismiss
                }
              });
          alert.create();
          alert.show();
        } else {

          Toast.makeText(ParamActivity.this, getString(R.string.cin_not_valid), Toast.LENGTH_SHORT)
              .show();

        }
      }
    });

    ImageView menuButton = (ImageView) findViewById(R.id.sett_banner);
    View.OnClickListener handler = new View.OnClickListener() {
      public void onClick(View v) {
        // The popup is anchored to the tapped banner view; item clicks come back through
        // onMenuItemClick.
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
    // Menu handling is shared with the other screens through Common, using the static context.
    return Common.onMenuItemClick(context, item);
  }

  @Override
  public void onBackPressed() {
    // super.onBackPressed is not called, so whether this screen closes is up to
    // Common.onBackPressed.
    Common.onBackPressed(context);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 3000 is acted on; it opens SuccessActivity with request code 2005 and
    // ignores resultCode and data.
    if (3000 == requestCode) {
      startActivityForResult(new Intent(context, SuccessActivity.class), 2005);

    }
  }

}
