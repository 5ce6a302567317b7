/*
 * Lists the signed-in user's badges and lets one be viewed, or shared as an image with its weight
 * text. On view creation it initialises the Facebook SDK, registers a login callback and, if
 * online, posts the session user id to "showbadge". The parsed entries are copied into
 * badgesDetailList for the list adapter, and tapping a row opens a full-screen dialog for that
 * badge. Sharing starts in callPostPhoto, which stores the weight in a static field and asks
 * CommonUtil to authorise with Facebook. A successful login, delivered through onActivityResult,
 * opens postPicture, whose button captures the layout, uploads it as multipart to "shareimage" and
 * opens a share dialog with the returned image URL.
 */
package com.cyvavo.solnerix;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvavo.adapter.BadgesAdapter;
import com.cyvavo.models.BeanForBadgeDetails;
import com.cyvavo.models.BeanForBadgeResponse;
import com.cyvavo.utils.BaseApplication;
import com.cyvavo.utils.CommonUtil;
import com.cyvavo.utils.SessionManager;
import com.solnerix.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BadgesFragment extends Fragment implements AdapterView.OnItemClickListener {
	ListView badgesList;
	BadgesAdapter adapter;
	Context context;
	View view;
	BaseApplication ba;
	CommonUtil cu;
	ArrayList<NameValuePair> nameValuePairs;
	SessionManager sessionManager;
	BeanForBadgeResponse badgeListResp;
	ArrayList<BeanForBadgeDetails> badgesDetailList;
	ArrayList<String> badgesDate;
	Gson gson;
	TextView header;
	ImageView back;
	Intent intent;
	/**
	 * Static, so the value set by callPostPhoto is shared by all instances and is still available
	 * when postPicture reads it from the login callback.
	 */
	public static String weight;
	private CallbackManager callbackManager;
	/**
	 * Written by the Share click in postPicture and read by addToMultipart on the upload thread,
	 * so it has to be captured before UploadImage runs.
	 */
	Bitmap screenBitmap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The SDK is initialised here, before the CallbackManager and LoginManager calls below use
		// it.
		FacebookSdk.sdkInitialize(getActivity());
		view = inflater.inflate(R.layout.activity_badges_list, container, false);

		callbackManager = CallbackManager.Factory.create();
		cu = new CommonUtil(getActivity());

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						// Only a successful login continues to the share dialog; cancel and error
						// are ignored without feedback.
						postPicture();
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException exception) {
					}
				});

		initUI();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is forwarded to the Facebook callback manager, which is how the
		// login result reaches the callback registered in onCreateView.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void initUI() {

		context = getActivity();
		cu = new CommonUtil(context);
		ba = new BaseApplication();
		// Reused by AsyncBadgeList, which clears it before adding the user id, so repeated loads
		// do not send duplicate parameters.
		nameValuePairs = new ArrayList<NameValuePair>();
		sessionManager = new SessionManager(context);
		badgesList = (ListView) view.findViewById(R.id.badgeList);
		badgesList.setOnItemClickListener(this);
		header = (TextView) view.findViewById(R.id.txtHeaderBadges);
		try {
			header.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		back = (ImageView) view.findViewById(R.id.imgBadgeBack);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent = new Intent(getActivity(),
						DashboardTabsActivity.class);
				intent.putExtra("frag", getResources().getString(R.string.settings_header));
				startActivity(intent);
				getActivity().finish();
			}
		});

		// With no connection only a dialog is shown, and the list is left without an adapter.
		if (!cu.isConnectingToInternet()) {
			cu.callDialog(getResources().getString(R.string.no_internet),
					context, false, "");
		} else {
			new AsyncBadgeList().execute();
		}
	}

	public void callPostPhoto(String kgWeight, Context context) {
		// Both the CommonUtil and the Facebook authorisation use the context passed by the caller,
		// not the fragment's activity.
		cu = new CommonUtil(context);
		weight = kgWeight;
		cu.authorizeAppWithFacebook(context);
	}

	private void postPicture() {
		// Reuses the badge layout. The Share click captures shareLayout as a bitmap while the
		// dialog is still showing, then dismisses the dialog and starts the upload.
		final Dialog winDialog = new Dialog(context);
		if (winDialog != null && winDialog.isShowing())
			winDialog.dismiss();

		winDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		winDialog.setContentView(R.layout.activity_diaper_badge);
		winDialog.setCancelable(true);

		Window winWindow = winDialog.getWindow();
		winWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		winWindow.setBackgroundDrawableResource(R.drawable.darkdialogbackground);
		// The dialog fills the screen without dimming, over the dark drawable background.
		winWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		Button go = (Button) winDialog.findViewById(R.id.btnGo);
		final RelativeLayout shareLayout = (RelativeLayout) winDialog.findViewById(R.id.winLayout);
		go.setText("Share");

		TextView diaperWeightLabel = (TextView) winDialog
				.findViewById(R.id.diaperWeight);
		// Shows the weight most recently stored by callPostPhoto.
		diaperWeightLabel.setText(weight);
		go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				screenBitmap = cu.captureScreen(shareLayout);
				winDialog.dismiss();
				new UploadImage().execute();
			}
		});

		winDialog.show();
	}
	private class UploadImage extends AsyncTask<String, String, String> {

		ProgressDialog pd;

		String img_url = null;
		JSONObject json = null;
		String status;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Please Wait..");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String response = null;
			HttpClient httpClient = null;
			try {
				HttpParams httpParameters = new BasicHttpParams();
				httpClient = new DefaultHttpClient(httpParameters);

				// The upload goes to the server URL plus "shareimage". The MultipartEntity created
				// here is replaced by the result of addToMultipart, so only the builder's entity
				// is sent.
				HttpPost httppost = new HttpPost(BaseApplication.getServerUrl() + "shareimage");
				HttpEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE, null,
						Charset.forName("UTF-8"));

				reqEntity = addToMultipart(reqEntity);
				httppost.setEntity(reqEntity);
				HttpResponse res = httpClient.execute(httppost);
				response = EntityUtils.toString(res.getEntity(), "UTF-8");
				json = new JSONObject(response);
				// status stays null if the request, the JSON parse or the lookup of the "response"
				// object throws, and onPostExecute treats that as failure.
				status = json.getJSONObject("response").getString("status");

			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Shutting down the connection manager releases the client's connections whether
				// the request succeeded or threw.
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			if (status != null) {

				if (status.equalsIgnoreCase("1")) {

					try {

						// The key "image URL", including its space, has to match the server's
						// JSON. A missing key throws into the catch below, and in that case no
						// dialog is shown.
						img_url = json.getJSONObject("response").getString(
								"image URL");
						if (img_url != null) {
							ShareLinkContent content = new ShareLinkContent.Builder()
									.setContentTitle("Diaper Hero")
									.setContentDescription("This data is posted from Diaper Hero the fun way to change diapers! Pee and Pooh its what we doo!")
									.setContentUrl(Uri.parse("http://www.babyapp.example"))
									.setImageUrl(Uri.parse(img_url))
									.build();
							// context was set from getActivity() in initUI, which is what makes
							// this Activity cast hold.
							ShareDialog.show((Activity) context, content);

						} else {
							cu.callDialog(getResources().getString(R.string.error_image_url), context, false, "");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					cu.callDialog(getResources().getString(R.string.error_image_url), context, false, "");
				}
			} else {
				cu.callDialog(getResources().getString(R.string.error_image_url), context, false, "");
			}

		}

	}

	public HttpEntity addToMultipart(HttpEntity reqEntity) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		int i = 0;
		ArrayList<ByteArrayBody> bytearraybodylist = new ArrayList<ByteArrayBody>();
		// The captured bitmap is first redrawn at 350 x 180 and then scaled again in
		// decodeImageFile. It is sent as the single "image" part, since i is 0 and the list holds
		// one body.
		ByteArrayBody bab = this.decodeImageFile( BITMAP_RESIZER(screenBitmap,350,180));
		bytearraybodylist.add(bab);
		try {
			builder.addPart("image", bytearraybodylist.get(i));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return builder.build();
	}

	public ByteArrayBody decodeImageFile(Bitmap bm) {

		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		bm = Bitmap.createScaledBitmap(bm, cu.DISPLAY_WIDTH, cu.DISPLAY_HEIGHT, true);
		// PNG is lossless, so the quality argument 0 does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, 0, bytearrayoutputstream);
		byte[] ByteArray = bytearrayoutputstream.toByteArray();
		Calendar cal = Calendar.getInstance();
		// The file name carries the current time in milliseconds; for example, a time of 1000
		// gives Image_1000.jpg.
		ByteArrayBody bArrayBody = new ByteArrayBody(ByteArray, ".jpg",
				"Image_" + cal.getTimeInMillis() + ".jpg");
		return bArrayBody;
	}

	/**
	 * This will resize Bitmap to particular height and width
	 */
	public  Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth,int newHeight) {
		Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

		// Each axis is scaled independently, so the aspect ratio is not kept. For example, a 700 x
		// 360 source resized to 350 x 180 gives ratios 0.5 and 0.5 about (175, 90). The bitmap is
		// drawn at (-175, -90), and scaling about the centre maps its x edges -175 and 525 to 0
		// and 350, so it fills the target exactly.
		float ratioX = newWidth / (float) bitmap.getWidth();
		float ratioY = newHeight / (float) bitmap.getHeight();
		float middleX = newWidth / 2.0f;
		float middleY = newHeight / 2.0f;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}

	private class AsyncBadgeList extends AsyncTask<String, String, String> {
		ProgressDialog pd;
		String response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(context);
			pd.setMessage("please wait");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0) {

			nameValuePairs.clear();
			try {
				nameValuePairs.add(new BasicNameValuePair(
						"user_id", sessionManager.getUserID()));
				// Posts the session user id to "showbadge". Any failure is only logged and leaves
				// badgeListResp unchanged, which is null on the first load.
				response = ba.sendDataByPost("showbadge",
						nameValuePairs);
				gson = new Gson();
				badgeListResp = gson.fromJson(response,
						BeanForBadgeResponse.class);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			pd.dismiss();
			// The progress dialog is dismissed before branching, so it closes on success and on
			// every error path.
			if (badgeListResp != null) {
				if (badgeListResp.getResponse().getStatus()
						.equalsIgnoreCase("1")) {
					// Each server entry is copied field by field into a new list. onItemClick
					// indexes this same list, so row positions line up with badge entries.
					badgesDetailList = new ArrayList<BeanForBadgeDetails>();
					for (int i = 0; i < badgeListResp.getResponse().getData()
							.size(); i++) {
						BeanForBadgeDetails data = new BeanForBadgeDetails();
						data.setUser_badge_id(badgeListResp.getResponse()
								.getData().get(i).getUser_badge_id());
						data.setBadge(badgeListResp.getResponse().getData()
								.get(i).getBadge());
						data.setDate_time(badgeListResp.getResponse().getData()
								.get(i).getDate_time());
						data.setMonth_year(badgeListResp.getResponse()
								.getData().get(i).getMonth_year());
						badgesDetailList.add(data);

					}
					adapter = new BadgesAdapter(getActivity(), badgesDetailList);
					badgesList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else if (badgeListResp.getResponse().getStatus()
						.equalsIgnoreCase("-3")) {
					cu.callDialog("No badges found",
							context, false, "");
				} else {
					cu.callDialog(getResources().getString(
							R.string.error_badge_get), context, false, "");
				}
			} else {
				cu.callDialog(
						getResources().getString(R.string.error_badge_get),
						context, false, "");
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The tapped row's badge text is passed to the dialog as its weight label.
		callWinDialog(badgesDetailList.get(position).getBadge());
	}

	private void callWinDialog(String kgWei) {
		final Dialog winDialog = new Dialog(context);
		if (winDialog != null && winDialog.isShowing())
			winDialog.dismiss();

		winDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		winDialog.setContentView(R.layout.activity_diaper_badge);
		winDialog.setCancelable(true);

		TextView solneRixContent = (TextView) winDialog
				.findViewById(R.id.solneRixContent);
		// Uses the same layout as the share dialog, with the two content texts hidden and the
		// button relabelled to simply close the dialog.
		solneRixContent.setVisibility(View.GONE);
		TextView diaperWeightContent = (TextView) winDialog
				.findViewById(R.id.diaperWeightContent);
		diaperWeightContent.setVisibility(View.GONE);

		Window winWindow = winDialog.getWindow();
		winWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		winWindow.setBackgroundDrawableResource(R.drawable.darkdialogbackground);
		winWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		Button go = (Button) winDialog.findViewById(R.id.btnGo);
		go.setText(getResources().getString(R.string.back));

		TextView diaperWeightLabel = (TextView) winDialog
				.findViewById(R.id.diaperWeight);
		diaperWeightLabel.setText(kgWei);
		go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				winDialog.dismiss();
			}
		});

		winDialog.show();
	}
}
