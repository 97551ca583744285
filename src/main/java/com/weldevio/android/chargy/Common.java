package com.weldevio.android.chargy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import com.weldevio.android.chargy.contacts.MyNumberActivity;

import unnamed.AppFlowHelper;

/**
 * Helpers shared by the screens: the menu on every screen (its clicks come back through the
 * screen's onMenuItemClick), back, and the pressed tint of buttons.
 */
public final class Common {

	/** Cleared with the other per-recharge values (MainActivity.resetValues); read by KeyBoardFragment. */
	public static boolean selectRecommandeePar = false;

	/**
	 * Opens the menu anchored on v. The screen, a PopupMenu.OnMenuItemClickListener, receives the
	 * clicks.
	 */
	public static void showPopup(Context context, View v) {
		PopupMenu popup = new PopupMenu(context, v, Gravity.NO_GRAVITY);
		popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
		// Share lists the apps found at start (SplashScreen.shareApps), Facebook last.
		SubMenu share = popup.getMenu().findItem(R.id.menu_share).getSubMenu();
		if (SplashScreen.shareApps != null) {
			for (String app : SplashScreen.shareApps) {
				share.add(R.id.menu_share, Menu.NONE, Menu.NONE, app);
			}
		}
		popup.setOnMenuItemClickListener((PopupMenu.OnMenuItemClickListener) context);
		popup.show();
	}

	/**
	 * Acts on a menu item for the screen context. Returns false for the share entry itself, which
	 * only opens its list of apps.
	 */
	public static boolean onMenuItemClick(Context context, MenuItem item) {
		int id = item.getItemId();
		if (item.getGroupId() == R.id.menu_share) {
			String app = item.getTitle().toString();
			String text = context.getString(R.string.fb_share_description);
			if (app.equals("Twitter")) {
				AppFlowHelper.shareOnTwitter(context, text);
			} else if (app.equals("WhatsApp")) {
				AppFlowHelper.shareOnWhatsApp(context, text);
			} else {
				AppFlowHelper.checkFacebookShare((Activity) context);
			}
		} else if (id == R.id.menu_my_number) {
			context.startActivity(new Intent(context, MyNumberActivity.class));
		} else if (id == R.id.menu_report) {
			context.startActivity(new Intent(context, ReportActivity.class));
		} else if (id == R.id.menu_home) {
			AppFlowHelper.restartHome(context);
		} else if (id == R.id.menu_exit) {
			AppFlowHelper.showExitDialog((Activity) context);
		} else {
			return false;
		}
		return true;
	}

	/** Back on a screen other than home closes it, back to the screen that opened it. */
	public static void onBackPressed(Context context) {
		((Activity) context).finish();
	}

	/** Tints the button's background with color while it is pressed; its clicks still fire. */
	public static void buttonEffect(View button, final int color) {
		button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				tint(v.getBackground(), color, event);
				return false;
			}
		});
	}

	/**
	 * The same for a row (Container), which has no background of its own: the views it holds are
	 * tinted while it is pressed.
	 */
	public static void buttonEffect2(View box, final int color) {
		box.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				ViewGroup group = (ViewGroup) v;
				for (int i = 0; i < group.getChildCount(); i++) {
					tint(group.getChildAt(i).getBackground(), color, event);
					group.getChildAt(i).invalidate();
				}
				return false;
			}
		});
	}

	private static void tint(Drawable background, int color, MotionEvent event) {
		if (background == null) {
			return;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			background.clearColorFilter();
		}
		background.invalidateSelf();
	}

}
