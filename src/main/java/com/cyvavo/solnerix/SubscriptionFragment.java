/*
 * Sells one subscription and two consumable in-app items through Google Play billing, using one
 * static IabHelper shared by every instance of the fragment. initUI finds the views, sets up the
 * helper once and builds the listeners for inventory, purchase and consume; when setup finishes,
 * the inventory is queried, and owned items that pass the payload check are consumed. A button
 * click stores the chosen option in the static sub_type and launches a purchase flow; the purchase
 * listener records the token. onActivityResult then runs premium, which posts the token to the
 * server, but only when sub_type and purchaseToken are both non-null. On a success status, premium
 * updates session flags or starts an email step, and AsyncEmails performs that step.
 */
package com.cyvavo.solnerix;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvavo.gcm.GCMMessaging;
import com.cyvavo.inappbilling.util.IabHelper;
import com.cyvavo.inappbilling.util.IabResult;
import com.cyvavo.inappbilling.util.Inventory;
import com.cyvavo.inappbilling.util.Purchase;
import com.cyvavo.models.BeanForResponce;
import com.cyvavo.utils.BaseApplication;
import com.cyvavo.utils.CommonUtil;
import com.cyvavo.utils.SessionManager;
import com.solnerix.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SubscriptionFragment extends Fragment {

	/**
	 * Request code that every launch flow passes. onActivityResult compares against it before it
	 * starts the upload.
	 */
	static final int RC_REQUEST = 10001;

	/**
	 * The inventory listener fills these three fields with whatever the last query returned for
	 * each SKU, or null when that SKU is not owned.
	 */
	public static Purchase purchase;
	public static Purchase sendDataPurchase;
	public static Purchase saveDataPurchase;

	/**
	 * Set by both the consume listener and the purchase listener. onActivityResult requires it to
	 * be non-null before it uploads, and premium sends it as the "code" field.
	 */
	public static String purchaseToken;

	protected static final String TAG = "SolneRix Billing";

	/**
	 * The three SKUs are used to launch flows, to look up purchases in the inventory and to build
	 * the code string for the failure path.
	 */
	protected static final String SKU_PREMIUM = "solnerix_full";

	protected static final String SKU_SEND_DATA = "solnerix_send_data";

	protected static final String SKU_SAVE_DATA = "solnerix_save_data";

	ImageView delMail;

	EditText edtMail;

	/**
	 * Set to "2" by the upgrade button, "3" by the send-email button and "4" by the save-year
	 * button. The listeners and both tasks branch on it, and premium posts it as
	 * subscription_type.
	 */
	public static String sub_type;

	BaseApplication ba;

	ImageView save;

	View view;

	SessionManager sessionManager;

	Context context;

	CommonUtil cu;

	TextView header;

	TextView upgradeFunctionsubscription;

	TextView sendEmailsubscription;

	TextView saveYearsubscription;

	TextView addMail;

	LinearLayout mailList;

	TextView txtUpgradeFunction, txtUpdateFunctionPrice, txtSendEmail, txtSendEmailPrice, txtSaveYear,
			txtSaveYearPrice;

	TextView websiteBuy;


	String friendMails;

	ProgressBar pb;
	

	/**
	 * Created in initUI only while null, then disposed and nulled in onDestroy. Every billing
	 * callback returns early when it finds it null.
	 */
	static IabHelper mHelper;
	
	/**
	 * Read once in initUI and posted with each premium request.
	 */
	private String device_token;
	
	/**
	 * Server reply parsed by premium. Its onPostExecute checks it on the UI thread.
	 */
	private BeanForResponce inAppData;
	
	 /**
	  * Parallel to delEmails: index i in both lists is the same email row. Each delete icon's view
	  * id holds that index.
	  */
	 ArrayList<EditText> emails;
	 
	 ArrayList<ImageView> delEmails;
	 
	 Gson gson;
   	 
   	 private BeanForResponce mailData;

	private Matcher matcher;

	private Pattern pattern;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated before initUI, because initUI looks up every widget inside view.
		view = inflater.inflate(R.layout.activity_subscription, container, false);
		
		initUI();
		return view;
	}
	
	private void initUI() {
		// The hosting activity. The click handlers cast it to Activity to launch purchase flows.
		context = getActivity();
		ba = new BaseApplication();
		cu = new CommonUtil(context);
		sessionManager = new SessionManager(context);
		device_token = GCMMessaging.getRegistrationId(context);
		

		header = (TextView) view.findViewById(R.id.txtHeaderSubscription);
		upgradeFunctionsubscription = (TextView) view.findViewById(R.id.bottomUpgradeFunctionsubscription);
		sendEmailsubscription = (TextView) view.findViewById(R.id.bottomSendEmailsubscription);
		saveYearsubscription = (TextView) view.findViewById(R.id.bottomSaveYearsubscription);

		websiteBuy = (TextView) view.findViewById(R.id.websiteBuy);

		txtUpgradeFunction = (TextView) view.findViewById(R.id.txtUpgradeFunction);
		txtUpdateFunctionPrice = (TextView) view.findViewById(R.id.txtUpdateFunctionPrice);
		txtSendEmail = (TextView) view.findViewById(R.id.txtSendEmail);
		txtSendEmailPrice = (TextView) view.findViewById(R.id.txtSendEmailPrice);
		txtSaveYear = (TextView) view.findViewById(R.id.txtSaveYear);
		txtSaveYearPrice = (TextView) view.findViewById(R.id.txtSaveYearPrice);

		initFontUI();
		
		// Only when all four session subscription types equal "2" are the first two prices set to
		// zero and both buttons labelled as subscribed. Upgrade is then disabled and the other two
		// buttons stay enabled; any other combination keeps the layout's defaults.
		if (sessionManager.getSubscriptionType1().equalsIgnoreCase("2")
				&& sessionManager.getSubscriptionType2().equalsIgnoreCase("2")
				&& sessionManager.getSubscriptionType3().equalsIgnoreCase("2")
				&& sessionManager.getSubscriptionType4().equalsIgnoreCase("2")) {

			txtUpdateFunctionPrice.setText("$0.0");
			txtSendEmailPrice.setText("$0.0");

			upgradeFunctionsubscription.setText(getResources().getString(R.string.subscribed));
			sendEmailsubscription.setText(getResources().getString(R.string.subscribed));

			upgradeFunctionsubscription.setEnabled(false);
			sendEmailsubscription.setEnabled(true);
			saveYearsubscription.setEnabled(true);

		} 
		

		pb = (ProgressBar)view.findViewById(R.id.progressBarSubscription);
		pb.setVisibility(View.GONE);
		

		// The key comes from a string resource and goes straight to the helper, which uses it for
		// signature checks.
		String base64EncodedPublicKey = getString(R.string.Base64key);

		// Only the first instance builds and sets up the helper; later instances reuse it. The
		// setup callback reads mGotInventoryListener when it runs, not when it is registered, so
		// it uses the listener this instance assigns below.
		if (mHelper == null) {

			mHelper = new IabHelper(context, base64EncodedPublicKey);
			mHelper.enableDebugLogging(true, "TAG");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (result.isSuccess()) {
						if (mHelper == null)
							return;

						System.out.println("Setup successful. Querying inventory.");
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}

				}
			});

		}

		// The send-data item is checked and consumed on its own. The premium SKU is only checked
		// when save-data is not consumed: if both save-data and premium are owned, only save-data
		// is consumed in this pass.
		mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				System.out.println("Query inventory finished.");

				if (mHelper == null)
					return;

				if (result.isFailure()) {
					return;
				}

				System.out.println("Query inventory was successful.");

				sendDataPurchase = inv.getPurchase(SKU_SEND_DATA);
				if (sendDataPurchase != null && verifyDeveloperPayload(sendDataPurchase)) {

					mHelper.consumeAsync(inv.getPurchase(SKU_SEND_DATA), mConsumeFinishedListener);
				}

				saveDataPurchase = inv.getPurchase(SKU_SAVE_DATA);
				if (saveDataPurchase != null && verifyDeveloperPayload(saveDataPurchase)) {

					mHelper.consumeAsync(inv.getPurchase(SKU_SAVE_DATA), mConsumeFinishedListener);
				} else {

					purchase = inv.getPurchase(SKU_PREMIUM);

					if (purchase != null && verifyDeveloperPayload(purchase)) {
						System.out.println("We have full functionality. Consuming it.");
						mHelper.consumeAsync(inv.getPurchase(SKU_PREMIUM), mConsumeFinishedListener);

					}

				}
			}
		};
		

		// On success the consumed purchase's token goes into purchaseToken. A failure is only
		// logged and leaves the previous token in place.
		mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				System.out.println("mConsumeFinishedListener:Consumption finished. Purchase: " + purchase + ", result: " + result);

				if (mHelper == null)
					return;

				if (result.isSuccess()) {
					System.out.println("mConsumeFinishedListener:Consumption successful. Provisioning.");
					purchaseToken = purchase.getToken();
				} else {
					System.out.println("mConsumeFinishedListener:Error" + result);
				}
				System.out.println("mConsumeFinishedListener:End consumption flow.");
			}
		};
		// The payload check runs first, so a purchase with a non-empty payload stops here whatever
		// the result. On failure, a consume request is sent for the SKU chosen by sub_type. On
		// success, a dialog is shown and the purchase is processed by SKU.
		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				System.out.println("mPurchaseFinishedListener:Purchase finished: " + result
						+ ", purchase: " + purchase);

				if (mHelper == null)
					return;

				if (!verifyDeveloperPayload(purchase)) {
					System.out.println("mPurchaseFinishedListener:Error purchasing. Authenticity verification failed.");
					return;
				}
				else{
					System.out.println("mPurchaseFinishedListener:"+result.toString()+"\npurchase:"+purchase.toString());
					
				}

				if (result.isFailure()) {
				
						// For "3" and "4" the code is built as "inapp:", the package name and the
						// SKU, for example "inapp:" + package + ":" + SKU_SEND_DATA.
						if (sub_type.equalsIgnoreCase("1")
								|| sub_type.equalsIgnoreCase("3")
								|| sub_type.equalsIgnoreCase("4")) {
							String puchaseCode = "";
							if(sub_type.equalsIgnoreCase("3")){
								System.out.println("mPurchaseFinishedListener:Error purchasing: " + result);
								puchaseCode = "inapp:" + context.getPackageName() + ":"
										+ SKU_SEND_DATA;	
							}else if(sub_type.equalsIgnoreCase("4")){
								System.out.println("mPurchaseFinishedListener:Error purchasing: " + result);
								puchaseCode = "inapp:" + context.getPackageName() + ":"
										+ SKU_SAVE_DATA;
								
								
							}
							
							try {
								// Calls the static service of IabHelper directly. A
								// RemoteException is only printed, and the listener then returns.
								IabHelper.mService.consumePurchase(3, context.getPackageName(), puchaseCode);
							} catch (RemoteException e) {
								e.printStackTrace();
							}

							

						} else if (sub_type.equalsIgnoreCase("2")) {
							System.out.println("mPurchaseFinishedListener:Error purchasing: " + result);
							String puchaseCode = "inapp:" + context.getPackageName() + ":"
									+ SKU_PREMIUM;
							try {
								IabHelper.mService.consumePurchase(3, context.getPackageName(), puchaseCode);
							} catch (RemoteException e) {
								e.printStackTrace();
							}

						}
						
					
					// Ends the failure path so it never reaches the token handling below.
					return;
				} else {
					cu.callDialog("success", context, false, "");
				}
				
				// For consumable items, the token is stored and shown with a label picked by
				// sub_type, and the purchase is then consumed so the item can be bought again.
				if(purchase.getSku().equals(SKU_SEND_DATA) || purchase.getSku().equals(SKU_SAVE_DATA) ){
					System.out.println("mPurchaseFinishedListener:"+purchase.getToken());
					purchaseToken = purchase.getToken();
					
					if(sub_type.equalsIgnoreCase("1")) {
						cu.callDialog("purchase token baby"+purchaseToken, context, false,"");

					} else if (sub_type.equalsIgnoreCase("3")) {
						cu.callDialog("purchase token send data"+purchaseToken, context, false,"");

					} else if (sub_type.equalsIgnoreCase("4")) {
						cu.callDialog("purchase token 18 years save data"+purchaseToken, context, false,"");
						
					}
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					
				}else if(purchase.getSku().equals(SKU_PREMIUM)){
					System.out.println("mPurchaseFinishedListener:Purchase is premium upgrade. Congratulating user.");
					System.out.println("mPurchaseFinishedListener:"+purchase.getToken());
					purchaseToken = purchase.getToken();
					cu.callDialog("purchase token full"+purchaseToken, context, false,"");
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
				
			}
		};
				
				

		// When subscription type 1 is "2", the purchase is skipped and the mail dialog opens
		// directly with sub_type "3". When type 2 is "1", a message is shown instead. Otherwise
		// the user must be logged in before the flow launches.
		sendEmailsubscription.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// The payload stays empty so that verifyDeveloperPayload accepts the purchase that
				// comes back.
				String payload = "";
				if (sessionManager.getSubscriptionType1().equalsIgnoreCase("2")) {
					sub_type = "3";
					callMailsDialog();

				} else if (sessionManager.getSubscriptionType2().equalsIgnoreCase("1")) {
					cu.callDialog(getResources().getString(R.string.already_full_enable),
							context, false, "");
					return;
				} else {

					if (!sessionManager.isLoggedIn()) {

						cu.callDialog(getResources().getString(R.string.login_to_upgrade),
								context, false, "");
						return;
					} else {

						try {
							 sub_type = "3";
							 // sub_type is set before the launch because the purchase listener and
							 // onActivityResult read it later.
							 mHelper.launchPurchaseFlow((Activity) context, SKU_SEND_DATA,
									
											RC_REQUEST, mPurchaseFinishedListener, payload);
							
							
						} catch (Exception e) {
							e.printStackTrace();
							cu.callDialog("Please try again", context, false, "");
							return;

						}


					}
				}

			}
		});
		
		


		// Same checks as the send-email button, minus the shortcut on subscription type 1; this
		// one uses sub_type "4" and the save-data SKU.
		saveYearsubscription.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				String payload = "";
				if (sessionManager.getSubscriptionType2().equalsIgnoreCase("1")) {
					cu.callDialog(getResources().getString(R.string.already_full_enable),
							context, false, "");
					return;
				} else {

					if (!sessionManager.isLoggedIn()) {

						cu.callDialog(getResources().getString(R.string.login_to_upgrade),
								context, false, "");
						return;

					} else {

						try {
							sub_type = "4";
							mHelper.launchPurchaseFlow((Activity) context, SKU_SAVE_DATA,
									
											RC_REQUEST, mPurchaseFinishedListener, payload);
							

						} catch (Exception e) {
							e.printStackTrace();
							cu.callDialog(getResources().getString(R.string.try_again), context,
									false, "");
							return;

						}


					}
				}

			}
		});
		
		// Connectivity is checked before login. This is the only button that uses the subscription
		// launch flow.
		upgradeFunctionsubscription.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (!cu.isConnectingToInternet()) {
					cu.callDialog(getResources().getString(R.string.no_internet), context,
							false, "");
					return;
				}

				if (!sessionManager.isLoggedIn()) {

					cu.callDialog(getResources().getString(R.string.login_to_upgrade),
							context, false, "");
					return;

				} else {

					try {
						 sub_type = "2";
						 mHelper.launchSubscriptionPurchaseFlow((Activity) context, SKU_PREMIUM, RC_REQUEST,
								mPurchaseFinishedListener, "");

					} catch (Exception e) {

						e.printStackTrace();

						cu.callDialog(getResources().getString(R.string.try_again), context,
								false, "");
						return;

					}

				}
			}
		});
		websiteBuy.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Opened with ACTION_VIEW, so whichever app handles web links shows the page.
				Uri uri = Uri.parse("http://www.babyshop.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
		});

	}

	private void initFontUI() {
		// All ten views get the same asset font. The first failure, such as a missing asset, skips
		// the remaining views and is only printed.
		try {
			header.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
			upgradeFunctionsubscription.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/FUTURAM_0.TTF"));
			sendEmailsubscription.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/FUTURAM_0.TTF"));
			saveYearsubscription.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/FUTURAM_0.TTF"));


			txtUpgradeFunction.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
			txtUpdateFunctionPrice.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
			txtSendEmail.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
			txtSendEmailPrice.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
			txtSaveYear.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
			txtSaveYearPrice.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	public IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
	public IabHelper.QueryInventoryFinishedListener mGotInventoryListener;	
	
	// Only purchases made with an empty developer payload are accepted.
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		// The constant comes first, so a null payload returns false instead of throwing.
		if ("".equals(payload)) {
			return true;

		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Once onDestroy has disposed the helper, late results are ignored.
		if (mHelper == null)
			return;

		try {
			// Both branches do the same thing: whether or not the helper handled the result,
			// premium runs only for RC_REQUEST with sub_type and purchaseToken both non-null. If
			// the token is still null, nothing is posted.
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {

				if (requestCode == RC_REQUEST) {
					if (sub_type == null) {

					} else if (purchaseToken == null) {

					} else  {
						new premium().execute();
					}
				}

				System.out.println("DONEEEEEEEEEEE");

			} else {
				System.out.println("onActivityResult handled by IABUtil.");
				if (requestCode == RC_REQUEST) {
					if (sub_type == null) {
					} else if (purchaseToken == null) {
					} else {
						new premium().execute();

					}
				}

				System.out.println("DONEEEEEEEEEEE");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		System.out.println("Destroying helper.");
		// Nulling the field makes the next instance build a new helper, and it makes pending
		// callbacks return early.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	 
	/**
	 * Uploads the purchase token and option to the server, then applies the result to the session
	 * and continues the flow.
	 */
	public class premium extends AsyncTask<Void, Void, Void> {

		private String mResponse;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread, so the progress bar is visible before the network call
			// begins.
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();
			// The request sends userid, the token as code, a fixed type "1", sub_type and the
			// device token.
			namevaluepair.add(new BasicNameValuePair("userid", sessionManager.getUserID()));
			namevaluepair.add(new BasicNameValuePair("code", purchaseToken));
			namevaluepair.add(new BasicNameValuePair("type", "1"));
			namevaluepair.add(new BasicNameValuePair("subscription_type", sub_type));
			namevaluepair.add(new BasicNameValuePair("device_token", device_token));

			// A blocking post on the worker thread. A parse exception is printed and leaves
			// inAppData holding its earlier value.
			mResponse = ba.sendDataByPost("inAppPurchase", namevaluepair);
			try {
				gson = new Gson();
				inAppData = gson.fromJson(mResponse, BeanForResponce.class);

			} catch (Exception e) {

				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			try {
				if (inAppData != null) {

					// Only status "1" triggers any action; other statuses end without a message.
					if (inAppData.getResponse().getStatus().equalsIgnoreCase("1")) {
						if (sub_type.equalsIgnoreCase("1")) {
							// The stored count is incremented as text, for example "2" becomes
							// "3". A non-numeric value throws and is caught below.
							sessionManager.setBabyCount((Integer.parseInt(sessionManager.getBabyCount()) + 1) + "");
							sessionManager.setSubscriptionType1("1");
							cu.callDialog(getResources().getString(R.string.subscription_success), context,
									true, "subscription");
						} else if (sub_type.equalsIgnoreCase("2")) {
							sessionManager.setSubscriptionType2("1");

							// The end date comes from the reply's data section.
							sessionManager.setEndDate(inAppData.getResponse().getData().getEnd_date());
							cu.callDialog(getResources().getString(R.string.subscription_success), context,
									true, "subscription");
						} else if (sub_type.equalsIgnoreCase("3")) {
							cu.callDialog(getResources().getString(R.string.subscription_success), context,
									false, "");
								// Option "3" asks for addresses in the dialog. Option "4" sends to
								// the session's own email without a dialog.
								callMailsDialog();
						} else if (sub_type.equalsIgnoreCase("4")) {
							friendMails = sessionManager.getEmail();
							new AsyncEmails().execute();
						}

					}
				} else {
					cu.callDialog(getResources().getString(R.string.server_error), context,
							false, "");
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	}

	
	
	/**
	 * Builds a full-screen dialog that cannot be cancelled. Each call creates fresh email and
	 * delete lists, seeded with the layout's first row.
	 */
	public void callMailsDialog(){
		
			final Dialog dialog = new Dialog(context);
			if (dialog != null && dialog.isShowing()) {

				dialog.dismiss();
			}

			// Window features must be requested before setContentView, or Android throws.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.activity_email_send);
			dialog.setCancelable(false);
			Window window = dialog.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.setBackgroundDrawableResource(R.drawable.darkdialogbackground);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			emails = new ArrayList<EditText>();
			delEmails = new ArrayList<ImageView>();
			
			save = (ImageView) dialog.findViewById(R.id.imgSubmit);	
			
			addMail = (TextView) dialog.findViewById(R.id.addEmail);
			delMail = (ImageView) dialog.findViewById(R.id.del_mail);
			// The first row's delete icon gets id 0 and is hidden, so the first row cannot be
			// removed.
			delMail.setId(delEmails.size());
			delMail.setVisibility(View.GONE);
			edtMail = (EditText) dialog.findViewById(R.id.edtEmail);
			ImageView back = (ImageView) dialog.findViewById(R.id.back);
			
			
			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
			mailList = (LinearLayout) dialog.findViewById(R.id.mailLayout);
			emails.add(edtMail);
			delEmails.add(delMail);
			addMail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					addMailInList();

				}
			});

			save.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					boolean blank = false;
					boolean repeat = false;
					boolean matcherPattern = false;
					pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
					// The checks run in order: blank, then pattern, then duplicates. The first
					// failure shows its message and stops.
					for (int i = 0; i < emails.size(); i++) {

						if (emails.get(i).getText().toString().length() == 0) {
							blank = true;
							break;
						}
					}

					if (!blank) {

						for (int i = 0; i < emails.size(); i++) {

							// Text is trimmed only for pattern matching. The duplicate check and
							// the joined list use the raw text.
							matcher = pattern.matcher(emails.get(i).getText().toString().trim());
							if (!matcher.matches()) {
								matcherPattern = true;
								break;
							}

						}
						if (matcherPattern) {
							cu = new CommonUtil(getActivity());
							cu.callDialog(getResources().getString(R.string.all_mail), getActivity(), false, "");
							return;
						}

						for (int i = 0; i < emails.size(); i++) {
							for (int j = i + 1; j < emails.size(); j++) {
								if (emails.get(i).getText().toString()
										.equalsIgnoreCase(emails.get(j).getText().toString())) {
									repeat = true;
								}
							}
						}
						if (repeat) {
							cu = new CommonUtil(getActivity());
							cu.callDialog(getResources().getString(R.string.remove_mail), getActivity(), false, "");
							return;
						}
						
						String[] friends=new String[emails.size()];
						
						for (int i = 0; i < emails.size(); i++) {
							
							friends[i]=emails.get(i).getText().toString();
							
						}
						friendMails=TextUtils.join(",", friends);
						new AsyncEmails().execute();
						

					} else {
						cu = new CommonUtil(getActivity());
						cu.callDialog(getResources().getString(R.string.fill_mail), getActivity(), false, "");
					}
				}
			});

			dialog.show();
			
	}
	
	/**
	 * Adds a removable email row. Its delete icon's id is the list size before the add, which is
	 * its index in both lists.
	 */
	private void addMailInList() {
		View newEmail = getActivity().getLayoutInflater().inflate(R.layout.view_email_layout, null);
		edtMail = (EditText) newEmail.findViewById(R.id.edtEmail);
		delMail = (ImageView) newEmail.findViewById(R.id.del_mail);
		delMail.setVisibility(View.VISIBLE);
		delMail.setId(delEmails.size());
		emails.add(edtMail);
		delEmails.add(delMail);
		
		// Removing a row relies on its child position in mailList matching its list index.
		mailList.addView(newEmail);
		mailList.requestLayout();

		delMail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Example with rows 0 to 3: deleting id 2 removes view 2 and emails[2]. The icon
				// with id 3 becomes 2, then delEmails[2] is removed, so ids again match indexes.
				int id = view.getId();
				
				mailList.removeViewAt(id);
				mailList.requestLayout();
				emails.remove(id);
				for (int i = id+1; i < delEmails.size(); i++) {
					delEmails.get(i).setId(delEmails.get(i).getId()-1);
					
				}
				delEmails.remove(id);
			}
		});

	}

	


	/**
	 * Posts the user id and the comma-joined addresses to "exportpdf", then shows a result message
	 * that depends on sub_type.
	 */
	public class AsyncEmails extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;
		private String mResponse;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A progress dialog that cannot be cancelled blocks the screen while the request runs.
			pd = new ProgressDialog(getActivity());
			pd.setMessage("please wait");
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();
			
			namevaluepair.add(new BasicNameValuePair("userid", sessionManager.getUserID()));
			namevaluepair.add(new BasicNameValuePair("email", friendMails));

			mResponse = ba.sendDataByPost("exportpdf", namevaluepair);

			try {
				gson = new Gson();
				mailData = gson.fromJson(mResponse, BeanForResponce.class);

			} catch (Exception e) {
				// Clearing the field on a parse failure makes onPostExecute show the server error.
				mailData = null;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {

				// Dismissed before any result dialog, so the two dialogs never stack.
				if (pd.isShowing()) {
					pd.dismiss();
				}
				if (mailData != null) {
					// Only status "1" with sub_type "3" or "4" shows a message. Any other status
					// ends silently.
					if (mailData.getResponse().getStatus().equalsIgnoreCase("1")) {
						if(sub_type.equalsIgnoreCase("3")){
							cu.callDialog("Email sent successfully", context, true, "subscription");
						}else if(sub_type.equalsIgnoreCase("4")){
							cu.callDialog(getResources().getString(R.string.subscription_success), context, true, "subscription");
						}
						
					}
				} else {
					cu.callDialog(getResources().getString(R.string.server_error), context, false, "");
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	}

}
