/*
 * Gathers the static glue of the recharge flow. Confirmation dialogs set MainActivity.codeRecharge
 * and hand over to proceedAfterLogin, which routes to the mode, promotion, parameter or
 * confirmation screens before RechargeFlow.launchOperation runs. Phone numbers and recharge codes
 * are normalised and formatted according to SplashScreen.CONF. Facebook share permission is
 * checked and posted, error reports go out over HttpPostAsync, and text is shared through intents.
 * Most methods read and write static fields of the activity classes and SplashScreen instead of
 * taking parameters, so those fields must be set up first. Many steps call appendHistory, which
 * keeps a bounded, dash-separated trail, and network calls finish their work in asynchronous
 * callbacks.
 */
package unnamed;

import ErrorReporter.ErrorReporter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.weldevio.android.chargy.MainActivity;
import com.weldevio.android.chargy.NewHomeActivity;
import com.weldevio.android.chargy.ParamActivity;
import com.weldevio.android.chargy.R;
import com.weldevio.android.chargy.ReportActivity;
import com.weldevio.android.chargy.SMSActivity;
import com.weldevio.android.chargy.SelectModeActivity;
import com.weldevio.android.chargy.SelectPromotionActivity;
import com.weldevio.android.chargy.ServiceParamActivity;
import com.weldevio.android.chargy.ServicesActivity;
import com.weldevio.android.chargy.SplashScreen;
import com.weldevio.android.chargy.SuccessActivity;
import com.weldevio.android.chargy.ads.carousel.MainActivityCarousel;
import com.weldevio.android.chargy.contacts.ContactsListActivity;
import com.weldevio.android.chargy.contacts.MyNumberActivity;
import com.weldevio.android.chargy.contacts.MyNumberSMSActivity;
import com.weldevio.android.chargy.core.P;
import com.weldevio.android.chargy.core.S;
import com.weldevio.android.chargy.ocr.main.BasicCodeValidator;
import com.weldevio.android.chargy.ocr.main.TimerActivity;
import com.weldevio.android.chargy.tools.DataHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.common.HttpPostAsync;
import org.apache.common.HttpPostCallBack;
import org.apache.security.Security;
import org.json.JSONException;
import org.json.JSONObject;
import org.dorvovik.ads.Operation;
import org.dorvovik.ads.Utils;

/**
 * Static helpers for dialogs, phone and code formatting, sharing, error reporting and the step
 * history kept in S.$HISTORY.
 */
public final class AppFlowHelper {
	
	/**
	 * Sums the operator counts of every group before groupId, which gives the offset of that
	 * group's first operator in a flattened list. For example, groups of 3 and 2 operators make
	 * totalGroupLength(2) return 5, and groupId 0 returns 0. A groupId above
	 * CountryData.operators.length throws.
	 */
	public static int totalGroupLength(final int groupId) {
		int total=0;
		for (int i=0;i<groupId;i++)
			total+=CountryData.operators[i].length;
		return total;
	}
	
	/**
	 * Asks the user to confirm the recharge code. Yes stores the code in MainActivity.codeRecharge
	 * and continues with proceedAfterLogin. No shows a failure message whose OK button finishes
	 * nothing, because no context is passed. Returns null when the dialog could not be built or
	 * shown.
	 */
	public static AlertDialog showConfirmDialog(final Activity activity, final String code) {
		appendHistory("hl10");
		AlertDialog dialog=null;
		try {
			dialog=new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(activity.getString(R.string.title_confirmation)).setMessage(R.string.message_confirmation)
					.setPositiveButton(activity.getString(R.string.action_yes),
					              			new DialogInterface.OnClickListener() {
												public void onClick(final DialogInterface dialog,
													final int whichButton) {
													appendHistory("hl11");
													MainActivity.codeRecharge=code;
													proceedAfterLogin(activity);
												}
					             		}).setNegativeButton(activity.getString(R.string.action_no), new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														appendHistory("hl12");
														showMessageDialog(R.string.title_confirmation,R.string.message_confirmation_failed,null);
													} }).show();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * Offers a won recharge with a single Yes button. It sets the first-win flag both in FIRST_WIN
	 * and in MainActivity, puts the amount in MainActivity.codeEtMontantGagneASupprimer, and then
	 * follows the same path as a confirmed code. Returns null if building or showing fails.
	 */
	public static AlertDialog showWinDialog(final Activity activity, final String code, final String amount) {
		appendHistory("hl13");
		AlertDialog dialog=null;
		try {
			dialog=new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(activity.getString(R.string.title_confirmation)).setMessage(R.string.message_won)
					.setPositiveButton(activity.getString(R.string.action_yes),
					              			new DialogInterface.OnClickListener() {
												public void onClick(final DialogInterface dialog,
													final int whichButton) {
														
														S.FIRST_WIN.store(true);
														MainActivity.isFirstWin=true;
														MainActivity.codeEtMontantGagneASupprimer=amount;
														
														MainActivity.codeRecharge=code;
														AppFlowHelper.proceedAfterLogin(activity);
													}
					             		}).show();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
	
	/**
	 * Returns the static context of the first activity, in this fixed order, whose active flag is
	 * set. When none is set it falls back to whatever SuccessActivity.context holds, which may be
	 * null. showMessageDialog builds its dialogs on this context rather than on its own argument.
	 */
	public static Context getActiveContext() {
		return MainActivityCarousel.active?MainActivityCarousel.context
				:MainActivity.active?MainActivity.context
				:SelectModeActivity.active?SelectModeActivity.context
				:SelectPromotionActivity.active?SelectPromotionActivity.context
				:SplashScreen.active?SplashScreen.context
				:SuccessActivity.active?SuccessActivity.context
				:ParamActivity.active?ParamActivity.context
				:MyNumberActivity.active?MyNumberActivity.context
				:MyNumberSMSActivity.active?MyNumberSMSActivity.context
				:ContactsListActivity.active?ContactsListActivity.context
				:TimerActivity.active?TimerActivity.context
				:ServiceParamActivity.active?ServiceParamActivity.context
				:SMSActivity.active?SMSActivity.context
				:ServicesActivity.active?ServicesActivity.context
				:NewHomeActivity.active?NewHomeActivity.context
				:ReportActivity.active?ReportActivity.context
				:SuccessActivity.context;
	}
	
	public static Point getScreenSize(final Display d){
		Point p=new Point();
		try {
			// Display.getSize exists only from API 13; on older platforms the call raises
			// NoSuchMethodError, and the deprecated width and height getters are used instead.
			d.getSize(p);
		} catch (final NoSuchMethodError no) {
			p.x=d.getWidth(); p.y=d.getHeight();
		}
		return p;
	}
	
	/**
	 * Returns the number in national mobile form, or null when it is null, when it does not start
	 * with an allowed mobile prefix, or when its length is wrong.
	 */
	public static String formatMobileNumber(String phone) {
		if (phone!=null) {
			// Strips spaces, brackets, hyphens and dots so the prefix and length checks see only
			// the remaining characters.
			phone=phone.replaceAll( " ", "" ).replaceAll( "\\(", "" ).replaceAll( "\\)", "" ).replaceAll( "-", "" ).replaceAll( "\\.", "" );
			if (phone.startsWith("+")) phone=phone.replaceFirst("\\+", "00");
			// An international number with this country's prefix becomes national. With country
			// prefix 99, mobile zero 0, prefix list {6} and length 10, "+99 6 12-34-56-78" becomes
			// "0099612345678", then "0612345678", which passes. A foreign prefix is left as it is
			// and then fails the prefix check unless an x entry exists.
			if (phone.startsWith("00")) phone=phone.replaceFirst("00"+SplashScreen.CONF.getCountryPrefix(), SplashScreen.CONF.getMobileZero());
			
			boolean notAllowed=true;
			
			// A prefix entry of x (any case) accepts every number; otherwise the number must begin
			// with the mobile zero followed by one of the listed prefixes.
			for (final String _prefix : SplashScreen.CONF.getMobilePrefixs()) {
				final String prefix=SplashScreen.CONF.getMobileZero()+_prefix;
				if (_prefix.toLowerCase().equals("x") || phone.startsWith(prefix)) {
					notAllowed=false;
					break;
				}
			}
			
			// A configured length above 100 means a minimum of that length minus 100; for example,
			// 110 accepts 10 or more characters. Any other value must be matched exactly.
			if (!notAllowed && (((SplashScreen.CONF.getMobileLength()>100) && ((phone.length()+100)>(SplashScreen.CONF.getMobileLength()-1))) || (phone.length()==SplashScreen.CONF.getMobileLength()))) {
				return phone;
			} else return null;
		}else return null;
	}
	
	/**
	 * Formats a recharge code for display with " . " separators; a code that is null or shorter
	 * than 14 characters is returned unchanged.
	 */
	public static String formatRechargeCode(String codeRc, final String insert) {
		if (codeRc!=null && codeRc.length()>=14) {
			// When CN is non-zero and a separator pattern is given, the result is built from
			// MainActivity.codeRecharge with those positions, not from codeRc.
			if (SplashScreen.CN!=0 && (insert!=null)) {
				codeRc=insertSeparators(MainActivity.codeRecharge,insert);
			} else
			{
				if (codeRc !=null && codeRc.length()==14) {
					// 14 characters become seven pairs, so "12345678901234" gives "12 . 34 . 56 .
					// 78 . 90 . 12 . 34". 16 characters become four groups of four, and other
					// lengths stay unchanged.
					codeRc =codeRc .subSequence(0, 2)+" . "+codeRc .subSequence(2, 4)+" . "+codeRc .subSequence(4, 6)+" . "+codeRc .subSequence(6, 8)+" . "+codeRc .subSequence(8, 10)+" . "+codeRc .subSequence(10, 12)+" . "+codeRc .subSequence(12, 14);
				} else if (codeRc !=null && codeRc.length()==16) {
					codeRc =codeRc .subSequence(0, 4)+" . "+codeRc .subSequence(4, 8)+" . "+codeRc .subSequence(8, 12)+" . "+codeRc .subSequence(12, 16);
				}
			}
		}
		return codeRc;
	}
	
	/**
	 * Splits the code at positions produced by computeSeparatorPositions and joins the pieces with
	 * " . ". Each position counts the one-character separators before it, so subtracting the
	 * running count i gives the cut in the raw code. For "123456789012" with "4,9", the first
	 * piece is characters 0 to 3 and the second is 4 to 7 (9 minus 2 plus 1), giving "1234 . 5678
	 * . 9012". A bad number or an out-of-range cut returns the input unchanged.
	 */
	private static String insertSeparators(String codeRc, final String indexes) {
		String _codeRc=codeRc;
		try {
			if (indexes!=null && !indexes.trim().equals("")) {
				String tmp="";
				final String[] pos=indexes.split(",");
				int _i=-1,i=0;
				for (final String _pos : pos) { 
					final int p=Integer.parseInt(_pos);i++;
					tmp+=codeRc.substring(++_i,p-i+1)+" . ";_i=p-i;
				}
				tmp+=codeRc.substring(_i+1,codeRc.length());
				codeRc=tmp;
			}
		} catch (final Exception e) {
			codeRc=_codeRc;
		}
		return codeRc;
	}
	
	/**
	 * Finds where the user typed separators in a code and returns their indexes as a comma list,
	 * the format insertSeparators reads. Spaces count as hyphens and double hyphens collapse to
	 * one, so "1234 5678 9012" becomes "1234-5678-9012" and yields "4,9". A code with no
	 * separator, or a null one, throws inside the try and returns an empty string.
	 */
	public static String computeSeparatorPositions(String codeRc) {
		String positions="";
		try {
			codeRc=codeRc.trim().replaceAll(" ","-").replaceAll("--","-");
			final String[] pos=codeRc.split("-");
			int p=0,l=0;
			for (int i=0;i<pos.length-1;i++) { 
				// Searching from one past the previous hit finds each separator once, from left to
				// right.
				p=codeRc.indexOf("-", ++l);l=p;
				positions+=p+",";
			}
			positions=positions.substring(0,positions.length()-1);
		} catch (final Exception e) {
		}
		return positions;
	}
	
	/**
	 * Returns null for a null or empty list. Otherwise it returns a new list of the entries
	 * formatMobileNumber accepts, in their original order, which can be empty.
	 */
	public static List<CharSequence> normalizeMobileList(final List<CharSequence> phoneNumbers) {
		if (phoneNumbers==null || phoneNumbers.size()==0) return null; else {
			final List<CharSequence> mobileList=new ArrayList<CharSequence>();
			for (final CharSequence _phone : phoneNumbers) {
				final String phone=AppFlowHelper.formatMobileNumber(_phone.toString());
				if (phone!=null) mobileList.add(phone);
			}
			return mobileList;
		}
	}
	
	/**
	 * Same contract as normalizeMobileList, but each entry goes through
	 * normalizeWithCountryPrefix, so kept numbers carry the country prefix with no leading plus or
	 * 00.
	 */
	public static List<CharSequence> normalizeNumberList(final List<CharSequence> phoneNumbers) {
		if (phoneNumbers==null || phoneNumbers.size()==0) return null; else {
			final List<CharSequence> phones=new ArrayList<CharSequence>();
			for (final CharSequence _phone : phoneNumbers) {
				final String phone=AppFlowHelper.normalizeWithCountryPrefix(_phone.toString());
				if (phone!=null) phones.add(phone);
			}
			return phones;
		}
	}
	
	/**
	 * Returns the number as international digits without plus or 00. It returns null for null
	 * input or for a local number that matches no mobile prefix. With country prefix 99, mobile
	 * zero 0 and prefix 6, "06 12 34 56 78" becomes "99612345678".
	 */
	public static String normalizeWithCountryPrefix(final String phone) {
		if (phone==null) return null;
		String _phone=phone;
		_phone=_phone.replaceAll( " ", "" ).replaceAll( "\\(", "" ).replaceAll( "\\)", "" ).replaceAll( "-", "" ).replaceAll( "\\.", "" );
		
		String normalized=null;
		
		// A number already in international form is kept whatever its country; only the leading
		// marker is removed.
		if (_phone.startsWith("00")) normalized=_phone.replaceFirst("00", "");
		else if (_phone.startsWith("+")) normalized=_phone.replaceFirst("\\+", "");
		else {
			
			if (_phone.startsWith(SplashScreen.CONF.getCountryPrefix())) normalized=_phone;
			else {
				
				for (final String _prefix : SplashScreen.CONF.getMobilePrefixs()) {
					final String prefix=SplashScreen.CONF.getMobileZero()+_prefix;
					if (_prefix.toLowerCase().equals("x") || _phone.startsWith(prefix)) {
						// Replaces the first occurrence of the mobile zero with the country
						// prefix; when the match came from an x entry, the number need not start
						// with the zero.
						return _phone.replaceFirst(SplashScreen.CONF.getMobileZero(), SplashScreen.CONF.getCountryPrefix());
					}
				}
			}
		}
		
		return normalized;
	}
	
	/**
	 * Shows a message with one OK button on the active context, not on the context argument. That
	 * argument is only cast to Activity and finished when OK is pressed, and null leaves the
	 * screen open. Failures while building or showing are printed and swallowed.
	 */
	public static void showMessageDialog(final int title, final int message, final Context context) {
		appendHistory("hl22");
		final Context ctx=AppFlowHelper.getActiveContext();
		try {
			final AlertDialog.Builder adb=new AlertDialog.Builder(ctx);
			adb.setTitle(title).setMessage(message)
							.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
												public void onClick(final DialogInterface dialog,
													final int whichButton) {
														if (context!=null) ((Activity) context).finish();
													}
					             		});
			adb.create();
			adb.show();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Either asks the user to confirm the formatted code and recipient, or launches the first
	 * valid operation at once when the configuration says no confirmation is needed for the
	 * current success count. Both paths index the valid operations at 0, so at least one must
	 * exist.
	 */
	public static void showRechargeConfirmation(final Context context) {
		appendHistory("hl01");
		final boolean show=SplashScreen.CONF.showRechargeConfirmation(S.$NBR_SUCCESS.intValue());
		if (show) {
			appendHistory("hl02");
			final AlertDialog.Builder adb=new AlertDialog.Builder(context);
			
			final String code=AppFlowHelper.formatRechargeCode(MainActivity.codeRecharge,BasicCodeValidator.getPattern());
			String msg= context.getResources().getString(R.string.service_sent_message_confirmation)+"\n\n"+code+"\n";
			// The contact's name is shown in preference to its number, and a recipient appears
			// only when a contact number was selected.
			if (MainActivity.selectedContactNumber!=null && MainActivity.forOtherName!=null) {
				msg+="\nPour : "+MainActivity.forOtherName;
			} else if (MainActivity.selectedContactNumber!=null) msg+="\nPour : "+MainActivity.selectedContactNumber;
			
			adb.setTitle(context.getString(R.string.title_recharge_confirmation)).setMessage(msg)
							.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
												public void onClick(final DialogInterface dialog,
													final int whichButton) { 
														RechargeFlow.launchOperation(Operation.getValidOperations(SplashScreen.CONF.getOperations())[0],context);
													}
					             		}).setNegativeButton(R.string.action_forother, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														// The for-other button closes every activity of the
														// task only when the setting equals 1; otherwise it
														// just dismisses the dialog.
														if (SplashScreen.CONF.getForOtherEnabled()==1) {
															ActivityCompat.finishAffinity((Activity) context);
														}
													} });
			adb.create();
			adb.show();
			
		} else {
			appendHistory("hl03");
			RechargeFlow.launchOperation(Operation.getValidOperations(SplashScreen.CONF.getOperations())[0], context);
		}
	}
	
	/**
	 * Data is synchronised before the dialog appears, so it also happens when the user chooses to
	 * stay.
	 */
	public static void showExitDialog(final Activity activity) {
		appendHistory("Exit");
		DataHandler.synchroniseData();
		new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(activity.getString(R.string.action_exit))
				.setMessage(activity.getString(R.string.exit_message))
				.setPositiveButton(activity.getString(R.string.exit_action_yes), new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					public void onClick(final DialogInterface dialog, final int which) {
						// On confirm, the exit flag and reset values come before old files are
						// deleted and TimerActivity.baseApi is cleared and ended. Failures there
						// are ignored so the task still finishes.
						SplashScreen.exitRequested=true;
						MainActivity.resetValues();
						SplashScreen.deleteOldFiles(S.NBR_LAUNCH.intValue());
						try {
							TimerActivity.baseApi.clear();
							TimerActivity.baseApi.end();
							System.gc();
						} catch (final Exception e) {
						}
						ActivityCompat.finishAffinity(activity);
					} 
				})
				.setNegativeButton(activity.getString(R.string.exit_action_no), null)
				.show();
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing NewHomeActivity in the
	 * task, after the flow's static values are reset.
	 */
	public static void restartHome(final Context context) {
			MainActivity.resetValues();
			final Intent homeIntent=new Intent(context,NewHomeActivity.class);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(homeIntent);
	}
	
	/**
	 * Reports true unless the package manager throws NameNotFoundException for the name.
	 */
	public static boolean isPackageInstalled(final Context context, final String packageName)
	{
		boolean installed=true;
		try {
			context.getPackageManager().getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
	    } catch (final PackageManager.NameNotFoundException e) {
	        installed=false; e.printStackTrace();
	    }
	    return installed;
	}
	
	/**
	 * Confirms a shared post by fetching it from the Graph API and comparing its id with postId. A
	 * match records today's day count in FB_SHARE. In update mode 1 it also sets SMS_EXTRA to 3,
	 * shows a toast and posts the device id to the share update address, whose reply is not acted
	 * on. A mismatch, or a response without a graph object, removes FB_SHARE and shows an error
	 * when showNotif is set.
	 */
	public static void checkFacebookPost(final Context context, final String postId, final boolean showNotif, final int updateMode) {
		
		final Session session=Session.getActiveSession();
		if (session!=null && session.getState().isOpened()) {
			// The token of an open session is stored, and the log below prints only whether one is
			// stored.
			final String accessToken=session.getAccessToken();
			S.FB_ACCESS_TOKEN.store(accessToken);
		}
		System.out.println("ACCESS TOKEN:"+(S.FB_ACCESS_TOKEN.stringValue()==null?"none":"****"));
		System.out.println("POST ID : "+postId);
		try {
			new Request(Session.getActiveSession(),"/"+postId,null,HttpMethod.GET,new Request.Callback() {
			public void onCompleted(final Response response) {
				final GraphObject go = response.getGraphObject();
					if (go != null)	{
						final JSONObject jso=go.getInnerJSONObject();
						try {
							// A missing id raises JSONException, which is printed and leaves
							// FB_SHARE as it was.
							if (jso.get("id").equals(postId)) {
								appendHistory("hl07");
								S.FB_SHARE.store(Utils.nowInDays());
								if (updateMode==1) {
									S.SMS_EXTRA.store(3);Utils.toastAndLog(context.getString(R.string.fb_msg_shre_ok));
									
									final Map<String,String> params=new HashMap<String,String>();
									params.put("APP_KEY", SplashScreen.APP_SECURE_KEY);
									params.put("DEVICE_ID", S.$DEVICE_ID.stringValue());
									
									new HttpPostAsync(new HttpPostCallBack() {
										public void finshed(final String rep, final Object... args) {
											if (rep!=null) {
												if (rep.trim().equals("DONE")) {
													
												}
											}
										}
									},P.FB_SHARE_UPDATE_URL.stringValue(),params).execute();
								}
							} else {
								appendHistory("hl08");
								S.FB_SHARE.remove();
								if (showNotif) showMessageDialog(R.string.error_title,R.string.fb_error_message, null);
							}
						} catch (final JSONException e) {
							e.printStackTrace();
						}
					} else {
						appendHistory("hl09");
						S.FB_SHARE.remove();
						if (showNotif) showMessageDialog(R.string.error_title,R.string.fb_error_message, null);
					}
				}
			}).executeAsync();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the server whether the device may share, while a non-cancellable progress dialog holds
	 * the screen until the reply arrives. A null reply, or one not starting with SHARE, shows an
	 * error that finishes the activity. Otherwise the reply is read as SHARE|count|limit: either a
	 * remaining-count message is shown, or the feed dialog opens, or the user is sent to log in
	 * when no session is open.
	 */
	public static void checkFacebookShare(final Activity activity) {
		appendHistory("hl04");
		final ProgressDialog dialog=new ProgressDialog(activity);
		dialog.setMessage( activity.getResources().getString(R.string.msg_please_wait) );
		dialog.setCancelable( false );
		dialog.show();
		
		final Map<String,String> params=new HashMap<String,String>();
		params.put("APP_KEY", SplashScreen.APP_SECURE_KEY);
		params.put("DEVICE_ID", S.$DEVICE_ID.stringValue());
		
		new HttpPostAsync(new HttpPostCallBack() {
			public void finshed(final String rep, final Object... args) {
				dialog.dismiss();
				if (rep!=null && rep.trim().startsWith("SHARE")) {
					final String[] _parts=rep.split("\\|");
					
					// A reply with fewer than three fields or non-numeric values throws here,
					// inside the callback, after the progress dialog has been dismissed.
					final int nb=Integer.parseInt(_parts[1]);
					final int limit=Integer.parseInt(_parts[2]);
					
					// For SHARE|2|5, the limit is positive and above the count, so the message
					// shows 3 and its OK button finishes the activity.
					if (limit>0 && nb<limit) {
						//show message of limit
						final String msg=activity.getResources().getString(R.string.fb_popup_max_msg, (limit-nb));
						appendHistory("hl22");
						final Context ctx=AppFlowHelper.getActiveContext();
						try {
							final AlertDialog.Builder adb=new AlertDialog.Builder(ctx);
							adb.setTitle(R.string.fb_popup_max_title).setMessage(msg)
									.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
														public void onClick(final DialogInterface dialog,
															final int whichButton) { if (activity!=null) activity.finish(); }
							             		});
							adb.create();
							adb.show();
						} catch (final Exception e) {
							e.printStackTrace();
						}
						
					} else {
						final Session session=Session.getActiveSession();
						
						if (session != null && session.isOpened()) {
							//share
							final String caption="Chargy";
							final String descrip= activity.getResources().getString(R.string.fb_share_description);
							final String shareCaption= activity.getResources().getString(R.string.fb_share_caption);
							// The picture name is picked by SplashScreen.CN from a fixed list of
							// two-letter codes, so CN must be a valid index into that list.
							final String picture=P.FB_SHARE_IMG.stringValue() + "MA,SA,EG,DZ,TN,BE,RU,JO,KW,BH,ZA,GA,TR,MG,MR,NG,OM,SN,IN,PK".split(",")[SplashScreen.CN]+".png";
							String link="http://fbapp.example";
							
							appendHistory("hl06");try {
								
								// Blank values are left out of the feed parameters rather than
								// sent empty.
								final Bundle postParams=new Bundle();
								if (caption!=null && !caption.trim().equals(""))
									postParams.putString("name", caption);
								if (shareCaption!=null && !shareCaption.trim().equals(""))
									postParams.putString("caption", shareCaption);
								if (descrip!=null && !descrip.trim().equals(""))
									postParams.putString("description", descrip);
								if (link!=null && !link.trim().equals(""))
									postParams.putString("link", link);
								if (picture!=null && !picture.trim().equals(""))
									postParams.putString("picture", picture);

								final WebDialog.FeedDialogBuilder builder=(new WebDialog.FeedDialogBuilder(activity,Session.getActiveSession(),postParams)).setOnCompleteListener(new OnCompleteListener() {
									public void onComplete(final Bundle values,final FacebookException error) {
										// A completed post with an id is stored in FB_LAST_POST_ID
										// and then verified by checkFacebookPost in update mode 1;
										// a cancelled dialog or an error skips this.
										if (error==null) {
											{
												final String postId=values.getString("post_id");
												if (postId!=null) {
													S.FB_LAST_POST_ID.store(postId);
													checkFacebookPost(activity,postId,true,1);
												}
											}
										}
										// After a login detour, the flag is cleared once the
										// session is open. The user then goes back one fragment,
										// or leaves the activity when at most one entry remains on
										// the back stack.
										if (MainActivity.wasDisconnected) {
											final Activity _activity=activity;
											if (Session.getActiveSession()!=null && 
									            Session.getActiveSession().isOpened()) { 
												MainActivity.wasDisconnected=false;
											}
											if (_activity instanceof FragmentActivity) {
												final FragmentManager fm=((FragmentActivity) _activity).getSupportFragmentManager();
												if (fm.getBackStackEntryCount()>1) {
													fm.popBackStack();	
												} else {
													_activity.finish();
												}
											} else _activity.finish();
										}
									}
								});

								builder.build().show();
								
							} 
							catch (final Exception e)
							{
								e.printStackTrace();
							}
						} else {
							// Without an open session, both flags are set and MainActivity is
							// started for a result with request code 999.
							MainActivity.wasDisconnected=true;
							MainActivity.isShareClicked=true;
							activity.startActivityForResult(new Intent(activity,MainActivity.class),999);
						}
					}
					
				} else {
					//message d'erreur
					showMessageDialog(R.string.fb_msg_err,R.string.fb_msg_err_msg,activity);
				}
			}
		},P.FB_SHARE_CHECK_URL.stringValue(),params).execute();
	}
	
	/**
	 * Routes a confirmed code to the next screen. It goes to the mode choice when for-other is
	 * enabled and a valid operation has a for-other pattern, and to the promotion choice when
	 * several operations are valid. Otherwise it goes to the recharge confirmation or, with extra
	 * data active, to a check of the stored CIN. Every path applies the slide transition.
	 */
	public static void proceedAfterLogin(final Activity activity) {
		appendHistory("hh00");
		try {
			String hist=S.$HISTORY.stringValue();
			// Each exact run of these tags, as appendHistory writes them, is shortened to CD; a
			// failure here leaves the history unchanged.
			hist=hist.replaceAll("mn08-mn09-mn02-mn03-mn05-mn07-hh00", "CD");
			S.$HISTORY.store(hist);
		} catch (final Exception e) {
		}
		final boolean enabled=SplashScreen.CONF.isForOtherEnabled();
		if (enabled) {
			boolean omode=false;
			for (final Operation o : Operation.getValidOperations(SplashScreen.CONF.getOperations())) {
				if (o.getForOtherPattern()!=null && !o.getForOtherPattern().trim().equals("")) {
					omode=true;break;
				}
			}
			// Request code 2000 and an early return skip the remaining steps, so the transition is
			// applied here because the call at the end is not reached.
			if (omode) {
				appendHistory("hh44");
				activity.startActivityForResult(new Intent(activity,SelectModeActivity.class),2000);
				activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				return;
			}
		}
		if (Operation.getValidOperations(SplashScreen.CONF.getOperations()).length>1) {
			appendHistory("hh55");
			activity.startActivityForResult(new Intent(activity,SelectPromotionActivity.class),1001);
		} else {
			appendHistory("hh66");
			if (!SplashScreen.CONF.extraActive()) showRechargeConfirmation(activity);
			else {
				// A stored CIN is offered for reuse. Confirming copies it to MainActivity.cin and
				// launches the first valid operation, while changing it opens ParamActivity with
				// request code 2020. Without a stored CIN, ParamActivity is started with no result
				// expected.
				if (S.CIN.stringValue()!=null) {
					final AlertDialog.Builder adb=new AlertDialog.Builder(activity);
					adb.setTitle(activity.getString(R.string.title_recharge_confirmation)).setMessage(activity.getString(R.string.cin_confirm_use)+"\n\n"+S.CIN.stringValue()+"\n")
									.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
														public void onClick(final DialogInterface dialog,
															final int whichButton) {
															MainActivity.cin=S.CIN.stringValue();
															RechargeFlow.launchOperation(Operation.getValidOperations(SplashScreen.CONF.getOperations())[0], activity);
														}
							             		}).setNegativeButton(R.string.action_change_cin, new DialogInterface.OnClickListener() {
															public void onClick(final DialogInterface dialog, final int which) {
																final Intent i=new Intent(activity,ParamActivity.class);
																activity.startActivityForResult(i, 2020);
															} });
					adb.create();
					adb.show();
					
				} else {
					final Intent i=new Intent(activity,ParamActivity.class);
					activity.startActivity(i);
				}
			}
		}
		activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
	
	/**
	 * Posts a text log with the app version to the error address without waiting for the reply;
	 * nothing is sent in test mode or without a connection.
	 */
	public static void sendLog(final String error) {
		if (!SplashScreen.TEST_MODE && !SplashScreen.noInternetConnection) {
			
			String ver="";
			try {
				// A stored version that is null or not a whole number fails to parse and leaves
				// the version empty.
				ver=Integer.parseInt(S.$VER.stringValue())+"";
			} catch (final Exception e1) {
			}
			final String error2=("=> Version : " + ver + " \n") + error;
			
			final Map<String, String> params=new HashMap<String, String>();
			
			String ERR_U=null;
			try {
				ERR_U=Security.readEncodedString("erru");
			} catch (final Exception e) {}
			
			final String userId = Utils.getDeviceUniqueId();
			
			// ErrorReporter.REPORT_URL is used when no stored address can be read.
			if (ERR_U==null) ERR_U=ErrorReporter.REPORT_URL;
			
			// A device without an id is reported as first.
			params.put("userId", (userId==null)?"first":userId);
			params.put("details", error2);
			
			Utils.log("SENDING ....");
			
			new HttpPostAsync(new HttpPostCallBack() {
				public void finshed(final String reponse, final Object... args) {
				}
			},ERR_U,params).execute();
		}
	}
	
	/**
	 * Posts an exception report with the version, message, stack trace and each nested cause.
	 * Unlike sendLog, it is also sent in test mode, and its user id comes from Security rather
	 * than from the device id.
	 */
	public static void sendErrorReport(final String m, final Exception e) {
		if (!SplashScreen.noInternetConnection) {
		String ver="";
		try {
			ver=Integer.parseInt(S.$VER.stringValue())+"";
		} catch (final Exception e1) {
		}
		String error=(" ==> EXCEPTION - Version : " + ver + " - " + m+" \n\n");
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		// The main trace goes into the same writer whose buffer the cause loop resets.
		e.printStackTrace(pw);
		error+=sw.toString();
		error+="\n";error+="Cause : \n";error+="======= \n";
		
		Throwable cause=e.getCause();
		while(cause != null) {
		    // Each cause is appended alone, not with what the writer already holds.
		    sw.getBuffer().setLength(0);
		    cause.printStackTrace(pw);
		    error+=sw.toString();
		    cause = cause.getCause();
		}
		pw.close();
		error+="**** End of current Report ***"; 
		final Map<String, String> params=new HashMap<String, String>();
		
		String ERREUR_URL=null, userId=null;
		try {
			ERREUR_URL=Security.readEncodedString("erru");
			userId=Security.readEncodedString("uid");
		} catch (final Exception e2) {}
		
		if (ERREUR_URL==null) ERREUR_URL=ErrorReporter.REPORT_URL;
		
		params.put("userId", (userId==null)?"first":userId);
		params.put("details", error);
		
		// The history tag is written before the request starts, so it is recorded even if the post
		// fails.
		appendHistory("ALL_ERREUR_EXCEPTION");
		new HttpPostAsync(new HttpPostCallBack() {
			public void finshed(final String reponse, final Object... args) {}
		},ERREUR_URL,params).execute();
		}
	}

	
	/**
	 * Replaces the support action bar's home icon and title with a custom view that shows the
	 * widget title string; the activity must already have a support action bar.
	 */
	public static void setupCustomActionBar(final ActionBarActivity context) {
		//setup custom layout
		final ActionBar actionBar =context.getSupportActionBar();

		actionBar.setDisplayShowHomeEnabled(false); 
	    actionBar.setDisplayShowTitleEnabled(false);
		
	    //supply custom view
 		final LayoutInflater inflator = LayoutInflater.from(context);
 		final View v = inflator.inflate(R.layout.action_bar_title_view, null);
 		final TextView tv = (TextView) v.findViewById(R.id.action_bar_title); 
 		tv.setText( context.getString(R.string.title_widget) );
        actionBar.setCustomView(v);
		actionBar.setDisplayShowCustomEnabled(true);
	}
	
	/**
	 * Sends plain text straight to the WhatsApp package. When that app is absent, startActivity
	 * throws, and the failure is reported through sendErrorReport rather than shown to the user.
	 */
	public static void shareOnWhatsApp(final Context context, final String text) {
		try {
			final Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_TEXT, text);
			share.setPackage("com.whatsapp");
			share.setType("text/plain");
			context.startActivity(share);
		} catch (final Exception e) {
			sendErrorReport("WhatsApp share",e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like shareOnWhatsApp but targets the Twitter package and adds ChargyApp as the
	 * subject.
	 */
	public static void shareOnTwitter(final Context context, final String text) {
		try {
			final Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_TEXT, text);
			share.putExtra(Intent.EXTRA_SUBJECT, "ChargyApp");
			share.setPackage("com.twitter.android");
			share.setType("text/plain");
			context.startActivity(share);
		} catch (final Exception e) {
			sendErrorReport("Twitter share",e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first of the three region groups in CountryData.regionIndexes that lists
	 * SplashScreen.CN, or -1 when none does.
	 */
	public static int findCountryIndex() {
		for (int i=0;i<3;i++) {
			for (final int c : CountryData.regionIndexes[i]) {
				if (c==SplashScreen.CN) return i;
			}
		}
		return -1;
	}
	
	/**
	 * Maps the SIM country to its position in a fixed list of two-letter codes, the same list the
	 * share picture uses; a SIM country of tn matches TN and returns 4. When there is no telephony
	 * service or SIM country, the exception is printed and -1 is returned, as for an unknown
	 * country.
	 */
	public static int detectSimCountryIndex() {
		try {
		final TelephonyManager tMgr =(TelephonyManager)Utils.context.getSystemService(Context.TELEPHONY_SERVICE);
		final String simCountryIso=tMgr.getSimCountryIso();
		
		final String[] isocodes="MA,SA,EG,DZ,TN,BE,RU,JO,KW,BH,ZA,GA,TR,MG,MR,NG,OM,SN,IN,PK".split(",");
		int i=-1;
		for (final String iso : isocodes) {
			// The match uses contains, so the first listed code found inside the SIM value wins.
			if (simCountryIso.trim().toUpperCase().contains(iso.trim().toUpperCase())) return ++i;
			else i++;
		}
		}catch (final Exception e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	/**
	 * Strips separators, then a leading plus and after it a leading 00, and returns null for fewer
	 * than 8 remaining characters; "+44 (20) 7946.0000" gives "442079460000".
	 */
	public static String normalizePhone(final String phone) {
		String _phone=null;
		
		if (phone!=null) {
			_phone=phone.replaceAll( " ", "" ).replaceAll( "\\(", "" ).replaceAll( "\\)", "" ).replaceAll( "-", "" ).replaceAll( "\\.", "" );
			
			_phone=_phone.startsWith("+")?_phone.replaceFirst("\\+", ""):_phone;
			_phone=_phone.startsWith("00")?_phone.replaceFirst("00", ""):_phone;
			
			if (_phone.length()<8) _phone=null;
		}
		
		return _phone;
	}
	
	/**
	 * Appends a tag to the stored history, whose form is -tag1-tag2 followed by the end marker
	 * <<<<, so -a<<<< plus b gives -a-b<<<<. A non-empty stored value without the marker is
	 * discarded, and the history restarts with the new tag.
	 */
	public static void appendHistory(final String tag) {
		try {
			String hist=S.$HISTORY.stringValue();
			if (hist==null) hist="";
			String h="";
			if (hist.endsWith("<<<<")) h=hist.substring(0,hist.length()-4);
			h+="-"+tag+"<<<<";
			// Keeps only the newest HISTORY_MAX characters, so the oldest entry may be cut
			// mid-tag. Failures are swallowed so that recording never interrupts the flow.
			if (h.length()>P.HISTORY_MAX.intValue()) h=h.substring(h.length()-P.HISTORY_MAX.intValue(), h.length());
			S.$HISTORY.store(h);
			
		} catch (final Exception e) {
		}
	}
	
}
