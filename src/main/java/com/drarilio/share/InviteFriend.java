/*
 * Runs an invite-friends page: it fetches campaign settings from a server, logs in to Facebook for
 * the friend list, lets the user tick friends in a grid and send invitations, and draws an
 * invite-count bar with four reward buttons. Server replies reach invitePageOnCompleteListener,
 * which posts each one to handler as an EnumInviteState ordinal, so the UI updates happen in
 * handleMessage. The calls form a chain: onCreate requests settings, GET_INVITE_SETTING builds the
 * reward UI and starts login, the login result runs getFriendPicture, and cancelling its loading
 * dialog fills the grid. Sent names are recorded and removed in GET_SENDING_RECORD, and claimed
 * rewards end in GET_REWARD_RECORD.
 */
package com.drarilio.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LikeView;
import com.lorbemex.login.CONST;
import com.lorbemex.login.ConnectUjetServer;
import com.lorbemex.login.DrarilioFBLogin;
import com.lorbemex.login.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriend extends Activity {

	/**
	 * This activity itself. Every layout, view, drawable and style is looked up by name through
	 * Utilities with it.
	 */
	Context context;
	/**
	 * Read once in onCreate. It picks the layout there and the dialog side length in
	 * GetRewardDialog.
	 */
	int activityOrientation;

	ConnectUjetServer connect;
	String inviteMessage;
	String gameAccount;
	String app_id;
	DisplayMetrics displayMetrics;

	EditText etSearch;
	GridView friendGridView;

	Button btnSelectCurrentPage;
	Button btnSendInvitation;
	Button btnCloseInvitePage;

	Button btnSearchFriend;

	/**
	 * Campaign state from the server: the three conditions, invite count, reward and like flags,
	 * fan page ID, act_id and already invited names. Only setInviteFriendData assigns it, and the
	 * handler cases, reward dialogs and onActivityResult read it, so the UI built from it exists
	 * only after GET_INVITE_SETTING.
	 */
	InviteBundle inviteBundle;

	Button btnGetLikeReward;
	Button btnGetGift1;
	Button btnGetGift2;
	Button btnGetGift3;

	/**
	 * barWidth, barHeight and frameWidth are cached in GET_INVITE_SETTING and reused by every
	 * later setInviteBar call.
	 */
	int barWidth;
	int barHeight;
	ImageView ivInviteBar;
	ImageView ivUninviteBar;
	ImageView ivBarFrame;
	int frameWidth;

	/**
	 * Digit images in order, so numDrawable[d] draws digit d.
	 */
	Drawable[] numDrawable;
	/**
	 * Copied from inviteBundle in GET_INVITE_SETTING. setInviteBar uses them as the tier
	 * thresholds.
	 */
	int firstCondition, secondCondition, thirdCondition;

	/**
	 * allFriendNameList, allFriendIDList and allFriendPictureList are parallel: index i in each
	 * refers to the same friend. removeUninvitableBySend removes from all three at one index to
	 * keep that. The picture list can be shorter while pictures are still loading.
	 */
	ArrayList<String> allFriendNameList;
	ArrayList<String> allFriendIDList;
	ArrayList<String> inviteFriendIDList;
	ArrayList<TextView> friendSelectList;
	ArrayList<Bitmap> allFriendPictureList;
	/**
	 * What the grid shows. They are either the same objects as the all-lists or fresh filtered
	 * lists, with names and pictures kept index-aligned.
	 */
	ArrayList<String> searchFriendNameList;
	ArrayList<Bitmap> searchFriendPictureList;
	ArrayList<GraphUser> allFriendList;

	/**
	 * Names already invited. getFriendPicture sets it to the server's invite_names, and each send
	 * replaces it with the names just sent, which GET_SENDING_RECORD then removes from the lists.
	 */
	JSONArray haveInviteFriendNameList;
	/**
	 * Static, so the dialog can be reached without a reference to this activity.
	 */
	static ProgressDialog friendLoadingDialog;
	/**
	 * Check state keyed by friend display name. Every name shown in the grid needs an entry,
	 * because lookups unbox the Boolean. Two friends with the same name share one entry.
	 */
	HashMap<String, Boolean> inviteFriendCheckMap;

	GridViewAdapter gridViewAdapter;
	/**
	 * Number of currently ticked friends. The cell click and select-page paths both stop it at 49.
	 */
	int inviteCount;
	/**
	 * Built at send time as an object whose "list" holds the sent names. It goes to the server
	 * only after the Facebook request succeeds.
	 */
	JSONObject inviteFriendNameObject;

	/**
	 * Grid position of the first visible cell. gridViewScrollListener sets it, bTNSelectListener
	 * starts from it, and it is reset to 0 when the grid is rebuilt after a send.
	 */
	static int firstVisibleItem;

	UiLifecycleHelper uiHelper;

	/**
	 * Which reward the last opened dialog is for: "1" is the like reward and "2" to "4" are gift
	 * tiers one to three. It is sent to the server on claim, and GET_REWARD_RECORD reads its value
	 * at reply time.
	 */
	String rewardNo;
	GetRewardDialog getRewardDialog;

	// interface
	private InvitePageOnCompleteListener invitePageOnCompleteListener = new InvitePageOnCompleteListener() {

		@Override
		public void getInviteFriendSetting(InviteBundle inviteBundle,
				int result_code, String result_msg) {

			// A result_code of 0 means success. Only then is the bundle stored and the UI message
			// posted; any other code is only logged.
			if (result_code == 0) {

				setInviteFriendData(inviteBundle, -1);

				// handleMessage runs on the thread whose looper handler was bound to when the
				// activity created it, so the view work happens there instead of in this callback.
				handler.sendEmptyMessage(EnumInviteState.GET_INVITE_SETTING
						.ordinal());
			} else {

				android.util.Log.i("取得邀請檔", "result_code = " + result_code
						+ " , result_msg = " + result_msg);
			}
		}

		@Override
		public void connectError(String errorMsg, String error) {

			// Both strings travel in the Bundle. In CONNECT_ERROR, "key" decides whether the
			// activity closes.
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("errorMsg", errorMsg);
			b.putString("key", error);
			msg.setData(b);
			msg.what = EnumInviteState.CONNECT_ERROR.ordinal();
			handler.sendMessage(msg);
		}

		@Override
		public void getSendingRecord(int invite_count, int result_code,
				String result_msg) {

			if (result_code == 0) {

				// Passing null keeps the current bundle, so only its invite count is replaced.
				setInviteFriendData(null, invite_count);

				handler.sendEmptyMessage(EnumInviteState.GET_SENDING_RECORD
						.ordinal());
			} else {

				android.util.Log.i("取得發送記錄", "result_code = " + result_code
						+ " , result_msg = " + result_msg);
			}
		}

		@Override
		public void getRewardRecord(int result_code, String result_msg) {

			if (result_code == 0) {

				// No data is attached. The handler works out which reward was claimed from
				// rewardNo.
				handler.sendEmptyMessage(EnumInviteState.GET_REWARD_RECORD
						.ordinal());
			} else {

				android.util.Log.i("取得領獎記錄", "result_code = " + result_code
						+ " , result_msg = " + result_msg);
			}
		}
	};

	GetRewardOnCompeleteListener getRewardOnCompeleteListener;

	/**
	 * Ordinals serve as startActivityForResult request codes: 0 for the login and 1 for the fan
	 * page. onActivityResult hands any other code to uiHelper.
	 */
	enum EnumRequestCode {
		BACK_FROM_FB_LOGIN, BACK_FROM_PRESS_LIKE
	}

	/**
	 * Constants travel as ordinals in Message.what and are turned back into constants with
	 * values()[msg.what].
	 */
	enum EnumInviteState {

		GET_INVITE_SETTING, GET_SENDING_RECORD, GET_REWARD_RECORD, CONNECT_ERROR
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (EnumInviteState.values()[msg.what]) {

			case GET_INVITE_SETTING:

				// Each condition shows as two digit images, tens and ones, so it is expected to be
				// 0 to 99. For example, 25 shows numDrawable[2] then numDrawable[5].
				firstCondition = inviteBundle.first_condition;
				ImageView ivInviteFirstTens = (ImageView) findViewById(Utilities
						.getItemID(context, "if_iv_first_invite_tens"));
				ivInviteFirstTens
						.setImageDrawable(numDrawable[firstCondition / 10]);
				ImageView ivInviteFirstOnes = (ImageView) findViewById(Utilities
						.getItemID(context, "if_iv_first_invite_ones"));
				ivInviteFirstOnes
						.setImageDrawable(numDrawable[firstCondition % 10]);

				secondCondition = inviteBundle.second_condition;
				ImageView ivInviteSecondTens = (ImageView) findViewById(Utilities
						.getItemID(context, "if_iv_second_invite_tens"));
				ivInviteSecondTens
						.setImageDrawable(numDrawable[secondCondition / 10]);
				ImageView ivInviteSecondOnes = (ImageView) findViewById(Utilities
						.getItemID(context, "if_iv_second_invite_ones"));
				ivInviteSecondOnes
						.setImageDrawable(numDrawable[secondCondition % 10]);

				thirdCondition = inviteBundle.third_condition;
				ImageView ivInviteThirdTens = (ImageView) findViewById(Utilities
						.getItemID(context, "if_iv_third_invite_tens"));
				ivInviteThirdTens
						.setImageDrawable(numDrawable[thirdCondition / 10]);
				ImageView ivInviteThirdOnes = (ImageView) findViewById(Utilities
						.getItemID(context, "if_iv_third_invite_ones"));
				ivInviteThirdOnes
						.setImageDrawable(numDrawable[thirdCondition % 10]);

				TextView tvInviteCount = (TextView) findViewById(Utilities
						.getItemID(context, "if_tv_have_invite_number"));
				tvInviteCount.setText(String.valueOf(inviteBundle.invite_count));

				// Cached here rather than in onCreate, because getWidth() reports 0 until a view
				// has been laid out.
				barWidth = ivInviteBar.getWidth();
				barHeight = ivInviteBar.getHeight();
				frameWidth = ivBarFrame.getWidth();
				setInviteBar();

				btnGetLikeReward = (Button) findViewById(Utilities.getItemID(
						context, "if_btn_get_like_reward"));
				// A reward already taken only gets the taken art and no click listener. Otherwise
				// a click opens a GetRewardDialog.
				if (inviteBundle.isGetLikeReward) {

					btnGetLikeReward
							.setBackgroundResource(Utilities
									.getDrawableID(context,
											"drarilio_invite_have_got_reward"));
				} else {

					btnGetLikeReward
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// isLike is read when the button is clicked, so a like
									// reported after this point lets the dialog offer the claim.
									rewardNo = "1";
									Drawable drawableRewardClose = getResources()
											.getDrawable(
													Utilities
															.getDrawableID(
																	context,
																	"drarilio_invite_never_press_like_to_take_reward"));
									Drawable drawableRewardOpen = getResources()
											.getDrawable(
													Utilities
															.getDrawableID(
																	context,
																	"drarilio_invite_have_press_like_to_take_reward"));
									getRewardDialog = new GetRewardDialog(
											inviteBundle.like_info,
											drawableRewardClose,
											drawableRewardOpen,
											inviteBundle.isLike);
								}
							});

					// The claimable art for a page already liked. onStart sets the same art after
					// returning from the fan page.
					if (inviteBundle.isLike) {

						btnGetLikeReward
								.setBackgroundResource(Utilities
										.getDrawableID(
												context,
												"drarilio_invite_have_press_like_to_take_reward"));
					}
				}

				btnGetGift1 = (Button) findViewById(Utilities.getItemID(
						context, "if_btn_get_gift1"));
				// Eligibility in each gift listener is computed on click from the current
				// invite_count, so a count raised by a later send enables claiming without
				// rebinding the listener.
				if (inviteBundle.isGetFirstReward) {

					btnGetGift1.setBackgroundResource(Utilities.getDrawableID(
							context, "drarilio_invite_gift1_get"));
				} else {

					btnGetGift1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							rewardNo = "2";
							Drawable drawableRewardClose = getResources()
									.getDrawable(
											Utilities
													.getDrawableID(
															context,
															"drarilio_invite_gift1_close"));
							Drawable drawableRewardOpen = getResources()
									.getDrawable(
											Utilities
													.getDrawableID(context,
															"drarilio_invite_gift1_open"));
							getRewardDialog = new GetRewardDialog(
									inviteBundle.first_info,
									drawableRewardClose, drawableRewardOpen,
									inviteBundle.invite_count >= inviteBundle.first_condition);
						}
					});

					// Tier reached but not yet claimed: the button shows the open art.
					if (inviteBundle.invite_count >= inviteBundle.first_condition) {

						btnGetGift1
								.setBackgroundResource(Utilities.getDrawableID(
										context, "drarilio_invite_gift1_open"));
					}
				}

				btnGetGift2 = (Button) findViewById(Utilities.getItemID(
						context, "if_btn_get_gift2"));
				if (inviteBundle.isGetSecondReward) {

					btnGetGift2.setBackgroundResource(Utilities.getDrawableID(
							context, "drarilio_invite_gift2_get"));
				} else {

					btnGetGift2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							rewardNo = "3";
							Drawable drawableRewardClose = getResources()
									.getDrawable(
											Utilities
													.getDrawableID(
															context,
															"drarilio_invite_gift2_close"));
							Drawable drawableRewardOpen = getResources()
									.getDrawable(
											Utilities
													.getDrawableID(context,
															"drarilio_invite_gift2_open"));
							getRewardDialog = new GetRewardDialog(
									inviteBundle.second_info,
									drawableRewardClose, drawableRewardOpen,
									inviteBundle.invite_count >= inviteBundle.second_condition);
						}
					});

					if (inviteBundle.invite_count >= inviteBundle.second_condition) {

						btnGetGift2
								.setBackgroundResource(Utilities.getDrawableID(
										context, "drarilio_invite_gift2_open"));
					}
				}

				btnGetGift3 = (Button) findViewById(Utilities.getItemID(
						context, "if_btn_get_gift3"));
				if (inviteBundle.isGetThirdReward) {

					btnGetGift3.setBackgroundResource(Utilities.getDrawableID(
							context, "drarilio_invite_gift3_get"));
				} else {

					btnGetGift3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							rewardNo = "4";
							Drawable drawableRewardClose = getResources()
									.getDrawable(
											Utilities
													.getDrawableID(
															context,
															"drarilio_invite_gift3_close"));
							Drawable drawableRewardOpen = getResources()
									.getDrawable(
											Utilities
													.getDrawableID(context,
															"drarilio_invite_gift3_open"));
							getRewardDialog = new GetRewardDialog(
									inviteBundle.third_info,
									drawableRewardClose, drawableRewardOpen,
									inviteBundle.invite_count >= inviteBundle.third_condition);
						}
					});

					if (inviteBundle.invite_count >= inviteBundle.third_condition) {

						btnGetGift3
								.setBackgroundResource(Utilities.getDrawableID(
										context, "drarilio_invite_gift3_open"));
					}
				}

				// Either a LikeView pointing at the fan page or a plain button that opens the
				// page. Which one is used depends on the CONST flag.
				if (CONST.IS_PRESS_LIKE_USE_LIKEVIEW) {

					// uiHelper is created only in this branch. onActivityResult passes it results
					// whose request codes are not in EnumRequestCode.
					uiHelper = new UiLifecycleHelper(InviteFriend.this, null);
					LikeView lvLikeButton = (LikeView) findViewById(Utilities
							.getItemID(context, "if_lv_like_view"));

					lvLikeButton.setObjectId("https://m.facebook.com/"
							+ inviteBundle.fansID);
					lvLikeButton
							.setForeground(getResources()
									.getDrawable(
											Utilities
													.getDrawableID(context,
															"drarilio_invite_press_like")));
				} else {

					Button btnLikeButton = (Button) findViewById(Utilities
							.getItemID(context, "if_btn_like"));
					btnLikeButton.setVisibility(View.VISIBLE);

					btnLikeButton
							.setOnClickListener(new View.OnClickListener() {

								public void onClick(View view) {

									Intent facebookIntent;
									try {

										// getPackageInfo throws NameNotFoundException when the
										// Facebook app is not installed. The catch then builds a
										// web page intent instead of the app page URI.
										context.getPackageManager()
												.getPackageInfo(
														"com.facebook.katana",
														0);
										facebookIntent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("fb://page/"
														+ inviteBundle.fansID));
									} catch (PackageManager.NameNotFoundException e) {

										facebookIntent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("https://www.facebook.com/"
														+ inviteBundle.fansID));
									}

									// The return arrives in onActivityResult as
									// BACK_FROM_PRESS_LIKE, where the like is reported to the
									// server.
									startActivityForResult(facebookIntent,
											EnumRequestCode.BACK_FROM_PRESS_LIKE
													.ordinal());
								}
							});
				}

				// Login starts only after the settings are stored, because getFriendPicture reads
				// inviteBundle.invite_names.
				fbLogin();
				break;
			case GET_SENDING_RECORD:

				// Runs after the server records a send and returns the new invite count.
				TextView tvInviteCount2 = (TextView) findViewById(Utilities
						.getItemID(context, "if_tv_have_invite_number"));
				tvInviteCount2.setText(String.valueOf(inviteBundle.invite_count));

				// Each tier the new count reaches and that is not yet claimed switches to the open
				// art. The gift listeners already bound check eligibility themselves on click.
				if (!inviteBundle.isGetFirstReward
						&& inviteBundle.invite_count >= inviteBundle.first_condition) {

					btnGetGift1.setBackgroundResource(Utilities.getDrawableID(
							context, "drarilio_invite_gift1_open"));
				}
				if (!inviteBundle.isGetSecondReward
						&& inviteBundle.invite_count >= inviteBundle.second_condition) {

					btnGetGift2.setBackgroundResource(Utilities.getDrawableID(
							context, "drarilio_invite_gift2_open"));
				}
				if (!inviteBundle.isGetThirdReward
						&& inviteBundle.invite_count >= inviteBundle.third_condition) {

					btnGetGift3.setBackgroundResource(Utilities.getDrawableID(
							context, "drarilio_invite_gift3_open"));
				}

				setInviteBar();

				// Drops the names just sent, together with their IDs and pictures, and unticks
				// them.
				removeUninvitableBySend();

				// The grid is rebuilt from the full lists, which also drops any search filter.
				searchFriendNameList = allFriendNameList;
				searchFriendPictureList = allFriendPictureList;
				gridViewAdapter = new GridViewAdapter(searchFriendNameList);
				friendGridView.setAdapter(null);
				friendGridView.setAdapter(gridViewAdapter);
				firstVisibleItem = 0;
				break;

			case GET_REWARD_RECORD:

				// The claimed reward's flag is set, its button gets the taken art and is disabled,
				// and the open dialog's image changes to match.
				if (rewardNo.equalsIgnoreCase("1")) {

					inviteBundle.isGetLikeReward = true;
					btnGetLikeReward.setBackgroundResource(Utilities
							.getDrawableID(context, "drarilio_invite_have_got_reward"));
					btnGetLikeReward.setEnabled(false);

					// getRewardDialog is the dialog opened by the last reward click.
					if (getRewardDialog != null)
						getRewardDialog.ivReward.setImageDrawable(getResources().getDrawable(
								Utilities.getDrawableID(context, "drarilio_invite_have_got_reward")));

				} else if (rewardNo.equalsIgnoreCase("2")) {

					inviteBundle.isGetFirstReward = true;
					btnGetGift1.setBackgroundResource(Utilities.getDrawableID(
							context, "drarilio_invite_gift1_get"));
					btnGetGift1.setEnabled(false);

					if (getRewardDialog != null)
						getRewardDialog.ivReward.setImageDrawable(getResources().getDrawable(
								Utilities.getDrawableID(context, "drarilio_invite_gift1_get")));

				} else if (rewardNo.equalsIgnoreCase("3")) {

					inviteBundle.isGetSecondReward = true;
					btnGetGift2.setBackgroundResource(Utilities.getDrawableID(
							context, "drarilio_invite_gift2_get"));
					btnGetGift2.setEnabled(false);

					if (getRewardDialog != null)
						getRewardDialog.ivReward.setImageDrawable(getResources().getDrawable(
								Utilities.getDrawableID(context, "drarilio_invite_gift2_get")));

				} else if (rewardNo.equalsIgnoreCase("4")) {

					inviteBundle.isGetThirdReward = true;
					btnGetGift3.setBackgroundResource(Utilities.getDrawableID(
							context, "drarilio_invite_gift3_get"));
					btnGetGift3.setEnabled(false);

					if (getRewardDialog != null)
						getRewardDialog.ivReward.setImageDrawable(getResources().getDrawable(
								Utilities.getDrawableID(context, "drarilio_invite_gift3_get")));
				}

				// The host that opened the page through ShowInvitePage learns of the claim through
				// this listener.
				Reward reward = new Reward();
				reward.setRewardNo(rewardNo);
				getRewardOnCompeleteListener.getReward(reward);
				break;

			case CONNECT_ERROR:

				// Declared final so the alert's click listener can read it.
				final String s = msg.getData().getString("key");
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						context);
				alertDialog.setMessage(msg.getData().getString("errorMsg"));

				alertDialog.setPositiveButton("確定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// An error keyed "invite_friend" closes the whole page. Any other
								// key only dismisses the alert.
								if (s.equals("invite_friend")) {

									InviteFriend.this.finish();
								} else {

									dialog.dismiss();
								}
							}
						});
				alertDialog.show();
				break;
			}
		}
	};

	/**
	 * Runs when friendLoadingDialog is cancelled by a cancel() call, since setCancelable(false)
	 * blocks back-key cancels. It copies names and IDs from allFriendList into the parallel lists,
	 * marks each friend unchecked, and builds the grid with the scroll listener.
	 */
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		String friendName;

		@Override
		public void onCancel(DialogInterface dialog) {

			// This is the list handed to ProcessEngine, so the grid shows as many pictures as have
			// arrived. Cells past its end get the default picture in getView.
			searchFriendPictureList = allFriendPictureList;
			for (int index = 0; index < allFriendList.size(); index++) {

				friendName = allFriendList.get(index).getName();
				allFriendNameList.add(friendName);
				allFriendIDList.add(allFriendList.get(index).getId());
				inviteFriendCheckMap.put(friendName, false);
			}
			searchFriendNameList = allFriendNameList;
			friendGridView.setOnScrollListener(gridViewScrollListener);
			// The adapter keeps the name list object itself, so it shares it with
			// allFriendNameList.
			gridViewAdapter = new GridViewAdapter(searchFriendNameList);
			friendGridView.setAdapter(gridViewAdapter);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = InviteFriend.this;
		// Only landscape and portrait have a layout here. Every later findViewById depends on one
		// of them having been set.
		activityOrientation = getResources().getConfiguration().orientation;
		if (activityOrientation == Configuration.ORIENTATION_LANDSCAPE) {

			setContentView(Utilities.getLayoutID(context,
					"drarilio_invite_fb_friend_landscape"));
		} else if (activityOrientation == Configuration.ORIENTATION_PORTRAIT) {

			setContentView(Utilities.getLayoutID(context,
					"drarilio_invite_fb_friend_portrait"));
		}
		// Screen size for sizing GetRewardDialog.
		displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		etSearch = (EditText) findViewById(Utilities.getItemID(context,
				"if_et_search"));
		etSearch.setOnEditorActionListener(editorActionListener);
		friendGridView = (GridView) findViewById(Utilities.getItemID(context,
				"if_lv_friends"));
		btnSelectCurrentPage = (Button) findViewById(Utilities.getItemID(
				context, "if_btn_select_current_page"));
		btnSelectCurrentPage.setOnClickListener(bTNSelectListener);
		btnSendInvitation = (Button) findViewById(Utilities.getItemID(context,
				"if_btn_send_invitation"));
		btnSendInvitation.setOnClickListener(bTNSendListener);
		btnCloseInvitePage = (Button) findViewById(Utilities.getItemID(context,
				"if_btn_close"));
		btnCloseInvitePage.setOnClickListener(bTNCloseListener);

		btnSearchFriend = (Button) findViewById(Utilities.getItemID(context,
				"if_btn_search_button"));
		btnSearchFriend.setOnClickListener(bTNSearchListener);

		ImageView ivIcon = (ImageView) findViewById(Utilities.getItemID(
				context, "if_iv_icon"));
		// Shows the application's own icon and its label with a fixed suffix.
		ivIcon.setImageResource(getApplicationInfo().icon);

		TextView tvGameName = (TextView) findViewById(Utilities.getItemID(
				context, "if_tv_game_name"));
		tvGameName.setText(getResources().getString(
				getApplicationInfo().labelRes)
				+ "官方粉絲頁");

		ivInviteBar = (ImageView) findViewById(Utilities.getItemID(context,
				"if_iv_have_count_bar"));
		ivBarFrame = (ImageView) findViewById(Utilities.getItemID(context,
				"if_iv_bar"));

		Drawable drawable0 = getResources().getDrawable(
				Utilities.getDrawableID(context, "drarilio_invite_0"));
		Drawable drawable1 = getResources().getDrawable(
				Utilities.getDrawableID(context, "drarilio_invite_1"));
		Drawable drawable2 = getResources().getDrawable(
				Utilities.getDrawableID(context, "drarilio_invite_2"));
		Drawable drawable3 = getResources().getDrawable(
				Utilities.getDrawableID(context, "drarilio_invite_3"));
		Drawable drawable4 = getResources().getDrawable(
				Utilities.getDrawableID(context, "drarilio_invite_4"));
		Drawable drawable5 = getResources().getDrawable(
				Utilities.getDrawableID(context, "drarilio_invite_5"));
		Drawable drawable6 = getResources().getDrawable(
				Utilities.getDrawableID(context, "drarilio_invite_6"));
		Drawable drawable7 = getResources().getDrawable(
				Utilities.getDrawableID(context, "drarilio_invite_7"));
		Drawable drawable8 = getResources().getDrawable(
				Utilities.getDrawableID(context, "drarilio_invite_8"));
		Drawable drawable9 = getResources().getDrawable(
				Utilities.getDrawableID(context, "drarilio_invite_9"));

		numDrawable = new Drawable[] { drawable0, drawable1, drawable2,
				drawable3, drawable4, drawable5, drawable6, drawable7,
				drawable8, drawable9 };
		inviteFriendCheckMap = new HashMap<String, Boolean>();
		// inviteMessage, gameAccount and app_id come from the starting intent's extras and are
		// reused for every server and Facebook call.
		inviteMessage = this.getIntent().getStringExtra("inviteMessage");

		// Taken from a static field of ShowInvitePage when the page is created. GET_REWARD_RECORD
		// calls it.
		getRewardOnCompeleteListener = ShowInvitePage.getRewardOnCompeleteListener;

		allFriendNameList = new ArrayList<String>();
		allFriendIDList = new ArrayList<String>();
		friendSelectList = new ArrayList<TextView>();

		connect = new ConnectUjetServer(InviteFriend.this, invitePageOnCompleteListener);
		gameAccount = this.getIntent().getStringExtra("gameAccount");
		app_id = this.getIntent().getStringExtra("app_id");
		// Starts the chain. The reply arrives in
		// invitePageOnCompleteListener.getInviteFriendSetting.
		connect.inviteFriend(gameAccount, app_id);
	}


	/**
	 * Sizes the filled part of the bar by tier: up to firstCondition fills 0 to 1/5 of frameWidth,
	 * up to secondCondition goes from 1/5 to 1/2 of frameWidth, up to thirdCondition goes from 1/2
	 * of frameWidth to barWidth, and above that the bar is barWidth. A count of 0 gives width 0.
	 */
	private void setInviteBar() {

		int stepCount = inviteBundle.invite_count;

		Bitmap source = BitmapFactory.decodeResource(this.getResources(), 
				Utilities.getDrawableID(context, "drarilio_invite_have_count_bar"));

		int haveInviteBarWidth = 0;
		if (inviteBundle.invite_count > 0 && inviteBundle.invite_count <= firstCondition) {

			// With frameWidth 500, firstCondition 10 and a count of 5, the width is (500/5)*5/10 =
			// 50.
			haveInviteBarWidth = (frameWidth / 5) * stepCount / firstCondition;
		} else if (inviteBundle.invite_count > firstCondition
				&& inviteBundle.invite_count <= secondCondition) {

			stepCount = inviteBundle.invite_count - firstCondition;
			// With frameWidth 500, conditions 10 and 20 and a count of 15, stepCount is 5 and the
			// width is 150*5/10 + 100 = 175.
			haveInviteBarWidth = (frameWidth * 3 / 10) * stepCount
					/ (secondCondition - firstCondition)
					+ (frameWidth / 5);
		} else if (inviteBundle.invite_count > secondCondition
				&& inviteBundle.invite_count <= thirdCondition) {

			stepCount = inviteBundle.invite_count - secondCondition;
			// With frameWidth and barWidth 500, conditions 20 and 30 and a count of 25, the width
			// is (500-250)*5/10 + 250 = 375.
			haveInviteBarWidth = (barWidth - (frameWidth / 2)) * stepCount
					/ (thirdCondition - secondCondition)
					+ (frameWidth / 2);
		} else if (inviteBundle.invite_count > thirdCondition) {

			haveInviteBarWidth = barWidth;

		}

		// Crops the bar image from the view's own x and y to the image's far edges and uses the
		// crop as the background.
		Bitmap bitmapCountBar = Bitmap.createBitmap(source, (int)ivInviteBar.getX(), 
				(int)ivInviteBar.getY(), (int)(source.getWidth() - ivInviteBar.getX()), 
				(int)(source.getHeight()-ivInviteBar.getY()));

		Drawable drawableCountBar = new BitmapDrawable(this.getResources(), bitmapCountBar);
		ivInviteBar.setBackground(drawableCountBar);

		// The computed width is applied through layout params anchored to the frame's left and
		// bottom edges, so the bar grows rightward from the frame's start.
		RelativeLayout.LayoutParams inviteBarParams = new RelativeLayout.LayoutParams(
				haveInviteBarWidth, barHeight);
		inviteBarParams.addRule(RelativeLayout.ALIGN_LEFT, Utilities.getItemID(context, "if_iv_bar"));
		inviteBarParams.addRule(RelativeLayout.ALIGN_BOTTOM, Utilities.getItemID(context, "if_iv_bar"));
		ivInviteBar.setLayoutParams(inviteBarParams);
	}

	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Reacts only to the keyboard's search action. It filters the same way as
			// bTNSearchListener.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {

				searchFriendNameList = new ArrayList<String>();
				searchFriendPictureList = new ArrayList<Bitmap>();
				for (int index = 0; index < allFriendNameList.size(); index++) {

					// Case-sensitive substring match, so empty search text matches every friend.
					if (allFriendNameList.get(index).indexOf(etSearch.getText().toString()) != -1) {
						searchFriendNameList.add(allFriendNameList.get(index));

						// Pictures are matched by index, with the default picture standing in for
						// any not loaded yet.
						if (index < allFriendPictureList.size()) {

							searchFriendPictureList.add(allFriendPictureList.get(index));
						} else {

							searchFriendPictureList.add(BitmapFactory.decodeResource(getResources(), 
									Utilities.getDrawableID(context, "drarilio_initial_fb_picture")));
						}
					}
				}

				// A new adapter over the filtered names. getView reads the matching picture list
				// from searchFriendPictureList.
				gridViewAdapter = new GridViewAdapter(searchFriendNameList);
				friendGridView.setAdapter(null);
				friendGridView.setAdapter(gridViewAdapter);
				return true;
			}
			return false;
		}
	};

	// Grid 每格的設定
	public void setFriendView(View convertView, Bitmap friendBitmap,
			String friendName, int friendCount) {

		// Binds one recycled cell to position friendCount of the current grid list.
		RelativeLayout rLFriendView = (RelativeLayout) convertView
				.findViewById(Utilities.getItemID(context, "if_rl_friend_view"));

		ImageView iVFriendImage = (ImageView) convertView.findViewById(Utilities
				.getItemID(context, "if_iv_friend_picture"));
		iVFriendImage.setImageBitmap(friendBitmap);

		TextView tVFriendName = (TextView) convertView.findViewById(Utilities
				.getItemID(context, "if_tv_friend_name"));
		tVFriendName.setText(friendName);

		TextView tVFriendView = (TextView) convertView.findViewById(Utilities
				.getItemID(context, "if_tv_friend_view"));

		// The check overlay shows when the name is ticked in inviteFriendCheckMap.
		if (inviteFriendCheckMap.get(friendName)) {

			tVFriendView.setVisibility(View.VISIBLE);
		} else {

			tVFriendView.setVisibility(View.GONE);
		}

		// A new listener is set on each bind, so a recycled cell always toggles the friend it
		// currently shows.
		rLFriendView
				.setOnClickListener(new FriendInviteSelectListener(friendName, tVFriendView));
		// The cell view for a position replaces the one kept before; the list grows to reach it.
		while (friendSelectList.size() <= friendCount)
			friendSelectList.add(null);
		friendSelectList.set(friendCount, tVFriendView);
	}

	// Grid 每格的Listener
	class FriendInviteSelectListener implements OnClickListener {

		/**
		 * Toggles one friend's tick and overlay and keeps inviteCount in step.
		 */
		TextView tVFriendView;
		String friendName;

		public FriendInviteSelectListener(String friendName, TextView tVFriendView) {

			this.friendName = friendName;
			this.tVFriendView = tVFriendView;
		}

		@Override
		public void onClick(View v) {

			// Unticking always succeeds. Ticking is refused with a toast once 49 are selected.
			if (inviteFriendCheckMap.get(friendName)) {

				tVFriendView.setVisibility(View.GONE);
				inviteFriendCheckMap.put(friendName, false);
				inviteCount--;
			} else {

				// At most 49 friends can be selected at once. The counter drops when a friend is
				// deselected here or has been sent (removeUninvitableBySend).
				if (inviteCount < 49) {

					tVFriendView.setVisibility(View.VISIBLE);
					inviteFriendCheckMap.put(friendName, true);
					inviteCount++;
				} else {

					Toast.makeText(context, "單次邀請人數已達上限", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// Select current page
	OnClickListener bTNSelectListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Ticks up to 8 cells starting at firstVisibleItem; for example, 16 covers positions
			// 16 to 23. The loop stops at the 49 limit with a toast.
			for (int position = firstVisibleItem; 
					position < firstVisibleItem + 8; position++) {

				if (inviteCount >= 49) {

					Toast.makeText(context, "單次邀請人數已達上限", Toast.LENGTH_SHORT).show();
					break;
				}

				// Positions past the end of the list and names already ticked are skipped, so they
				// do not count twice.
				if (position < searchFriendNameList.size() 
						&& inviteFriendCheckMap.get(searchFriendNameList.get(position)) != true) {

					inviteFriendCheckMap.put(searchFriendNameList.get(position), true);
					inviteCount++;

					// friendSelectList holds the overlay last bound for each position, which is
					// null for positions never bound. notifyDataSetChanged below redraws the rest
					// from the map.
					if (friendSelectList.get(position) != null)
						friendSelectList.get(position).setVisibility(View.VISIBLE);
				}
			}
			gridViewAdapter.notifyDataSetChanged();
		}
	};

	// 發送邀請
	OnClickListener bTNSendListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// NameListPosition counts the names added so far, so the JSON array stays dense.
			int NameListPosition = 0;
			inviteFriendIDList = new ArrayList<String>();
			haveInviteFriendNameList = new JSONArray();
			for (int Position = 0; Position < allFriendNameList.size(); Position++) {

				// Walks the full list rather than the filtered one, so ticked friends hidden by a
				// search are sent too. Names and IDs come from the same index.
				if (inviteFriendCheckMap.get(allFriendNameList.get(Position))) {

					inviteFriendIDList.add(allFriendIDList.get(Position));
					try {

						haveInviteFriendNameList
								.put(NameListPosition, allFriendNameList.get(Position));
						NameListPosition++;
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}

			// Nothing is sent when no friend is ticked.
			if (haveInviteFriendNameList.length() > 0 && inviteFriendIDList.size() > 0) {

				try {

					inviteFriendNameObject = new JSONObject()
							.put("list", haveInviteFriendNameList);
				} catch (JSONException e) {

					e.printStackTrace();
				}

				// The outcome returns through inviteOnCompleteListener.
				SendRequestToFriend.inviteFriends(context, inviteFriendIDList, inviteMessage,
								inviteOnCompleteListener);
			}
		}
	};

	// 邀請成功後, 送出邀請記錄
	InviteOncompleteListener inviteOnCompleteListener = new InviteOncompleteListener() {

		@Override
		public void onInviteSuccess(String msg) {

			// Only a successful Facebook request is recorded on the server. The new count comes
			// back through getSendingRecord and drives GET_SENDING_RECORD.
			connect.sendInvitation(gameAccount, app_id, inviteBundle.act_id,
							inviteFriendNameObject);
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onInviteFail(String msg) {

			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onInviteException(String msg) {

			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onInviteCancel(String msg) {

			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	};

	// close
	OnClickListener bTNCloseListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			InviteFriend.this.finish();
		}
	};

	// search
	OnClickListener bTNSearchListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			searchFriendNameList = new ArrayList<String>();
			searchFriendPictureList = new ArrayList<Bitmap>();
			for (int index = 0; index < allFriendNameList.size(); index++) {

				if (allFriendNameList.get(index).indexOf(etSearch.getText().toString()) != -1) {

					searchFriendNameList.add(allFriendNameList.get(index));

					if (index < allFriendPictureList.size()) {

						searchFriendPictureList
								.add(allFriendPictureList.get(index));
					} else {

						searchFriendPictureList
								.add(BitmapFactory.decodeResource(getResources(),
										Utilities.getDrawableID(context,
												"drarilio_initial_fb_picture")));
					}
				}
			}

			gridViewAdapter = new GridViewAdapter(searchFriendNameList);
			friendGridView.setAdapter(null);
			friendGridView.setAdapter(gridViewAdapter);
		}
	};

	/**
	 * Tracks the first visible position during touch scrolls and snaps the grid to it once
	 * scrolling stops.
	 */
	AbsListView.OnScrollListener gridViewScrollListener = new AbsListView.OnScrollListener() {

		boolean isScrollToPosition = false;

		@Override
		public void onScroll(AbsListView view, int scrollPosition,
				int visibleItemCount, int totalItemCount) {

			// Positions are taken only after a touch scroll starts. Programmatic scrolls while the
			// flag is false leave firstVisibleItem unchanged.
			if (isScrollToPosition) {
				firstVisibleItem = scrollPosition;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

				isScrollToPosition = true;
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

				// At idle the grid smooth-scrolls to the stored position and tracking stops until
				// the next touch scroll.
				friendGridView.smoothScrollToPosition(firstVisibleItem);
				isScrollToPosition = false;
			}
		}
	};

	// Adapter
	public class GridViewAdapter extends BaseAdapter {

		/**
		 * The name list this adapter shows. Its size is the cell count.
		 */
		ArrayList<String> friendSearchNameList;

		public GridViewAdapter(ArrayList<String> friendSearchNameList) {

			this.friendSearchNameList = friendSearchNameList;
		}

		@Override
		public int getCount() {

			return friendSearchNameList.size();
		}

		@Override
		public Object getItem(int position) {

			return friendSearchNameList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = View.inflate(context, Utilities.getLayoutID(context,
						"drarilio_invite_friend_eachlayout"), null);
			}

			// Pictures may lag behind names while loading, so cells past the picture list get the
			// default picture.
			if (position < searchFriendPictureList.size()) {

				setFriendView(convertView, searchFriendPictureList.get(position),
						friendSearchNameList.get(position), position);
			} else {

				setFriendView(convertView, BitmapFactory.decodeResource(getResources(),
						Utilities.getDrawableID(context, "drarilio_initial_fb_picture")),
						friendSearchNameList.get(position), position);
			}
			return convertView;
		}
	}

	// Facebook LogIn
	private void fbLogin() {

		android.util.Log.i(InviteFriend.this.toString(), "fbLogin");

		// The login result returns through onActivityResult with the BACK_FROM_FB_LOGIN code,
		// which calls getFriendPicture.
		Intent fbIntent = new Intent(InviteFriend.this, DrarilioFBLogin.class);
		Bundle b = new Bundle();
		// type 0 is the mode passed to DrarilioFBLogin. Its result arrives with the
		// BACK_FROM_FB_LOGIN request code.
		b.putInt("type", 0);
		fbIntent.putExtras(b);
		startActivityForResult(fbIntent, EnumRequestCode.BACK_FROM_FB_LOGIN.ordinal());
	}

	// Get Friend Picture
	private void getFriendPicture() {

		// The dialog stays up while pictures load. Cancelling it runs cancelListener, which fills
		// the grid.
		friendLoadingDialog = new ProgressDialog(context);
		friendLoadingDialog.setMessage("載入中....");
		friendLoadingDialog.setCancelable(false);
		friendLoadingDialog.setOnCancelListener(cancelListener);
		friendLoadingDialog.show();

		allFriendList = DrarilioFBLogin.friendList;
		// With no friend list the dialog is closed and the grid stays empty.
		if (allFriendList == null) {

			if (friendLoadingDialog.isShowing()) {

				friendLoadingDialog.dismiss();
			}
		} else {

			if (inviteBundle.invite_names != null) {
				// Friends already invited are dropped before the grid is built.
				haveInviteFriendNameList = inviteBundle.invite_names;
				removeUninvitable();
			}

			// With no friend left, the loading dialog is closed and page selection is disabled.
			if (allFriendList.size() == 0) {

				friendLoadingDialog.dismiss();
				btnSelectCurrentPage.setEnabled(false);
			}

			// allFriendList is the same list object as DrarilioFBLogin.friendList, so the removals
			// done by removeUninvitable are already reflected in this size. Pictures are fetched
			// only once, while allFriendPictureList is still null.
			if (allFriendPictureList == null && DrarilioFBLogin.friendList.size() > 0) {

				// The picture list is created empty and handed to ProcessEngine together with the
				// friends' picture URLs.
				ProcessEngine processEngine = ProcessEngine
						.getInstance(InviteFriend.this);
				allFriendPictureList = new ArrayList<Bitmap>();

				processEngine.inviteFriend(
						processEngine.getUrlList(allFriendList), allFriendPictureList);
			}
		}
	}


	/**
	 * Stores a new bundle when one is given, and a new invite count when invite_count is not -1.
	 * getInviteFriendSetting passes (bundle, -1) and getSendingRecord passes (null, count).
	 */
	void setInviteFriendData(InviteBundle inviteBundle, int invite_count) {
		
		if (inviteBundle != null)
			this.inviteBundle = inviteBundle;
		
		if (invite_count != -1) {
			
			// A count equal to the stored one is logged and not written. The handler still runs
			// and shows the same number.
			if (this.inviteBundle.invite_count != invite_count) {
				
				this.inviteBundle.invite_count = invite_count;
			} else {
				
				android.util.Log.i("發送結果", "後台寫入失敗,回傳邀請人數未變動");
			}
		}
	}

	// Facebook LogIn Result
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		android.util.Log.i(getLocalClassName(), "requestCode = " + requestCode
				+ " resultCode = " + resultCode);

		// Login always leads to loading friends, whatever its resultCode.
		if (requestCode == EnumRequestCode.BACK_FROM_FB_LOGIN.ordinal()) {
			
			getFriendPicture();
		} else if (requestCode == EnumRequestCode.BACK_FROM_PRESS_LIKE.ordinal()) {

			// The like is reported to the server at most once and is marked locally right away.
			// onStart then shows the claimable art.
			if (!inviteBundle.isLike && !inviteBundle.isGetLikeReward) {
				
				connect.sendPressLike(gameAccount, app_id, inviteBundle.act_id);
				inviteBundle.isLike = true;
			}
		} else {
			uiHelper.onActivityResult(requestCode, resultCode, data, null);
		}
	}

	// Remove Uninvitable Page
	private void removeUninvitable() {

		// Nothing is removed when the count is 0 or no names are stored.
		if (inviteBundle.invite_count == 0 || haveInviteFriendNameList.length() <= 0)
			return;

		for (int index = 0; index < haveInviteFriendNameList.length(); index++) {

			for (int index2 = 0; index2 < allFriendList.size(); index2++) {

				try {
					// Only the first friend with a matching name is removed per stored name, and
					// the inner loop then stops, so no later index is skipped.
					if (allFriendList.get(index2).getName()
							.equals(haveInviteFriendNameList.get(index))) {

						allFriendList.remove(index2);
						break;
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Removes the names just sent from the name, ID and picture lists at the same index, and
	 * unticks each one.
	 */
	private void removeUninvitableBySend() {

		if (inviteBundle.invite_count == 0)
			return;

		// Both loops run backwards, and removing only the matched entry before break leaves the
		// indexes still to be visited unchanged.
		for (int index = haveInviteFriendNameList.length() - 1; index > -1; index--) {
			
			for (int index2 = allFriendNameList.size() - 1; index2 > -1; index2--) {
				
				if (haveInviteFriendNameList.optString(index).equals(
						allFriendNameList.get(index2))) {
					
					android.util.Log.i("已邀請好友",
							"好友" + index + ":" + allFriendNameList.get(index2));
					// put returns the old value, so inviteCount drops only for names that were
					// ticked.
					if (inviteFriendCheckMap.put(haveInviteFriendNameList.optString(index), false))
						inviteCount--;
					allFriendNameList.remove(index2);
					allFriendIDList.remove(index2);
					// A picture still loading is not in the list yet.
					if (index2 < allFriendPictureList.size())
						allFriendPictureList.remove(index2);
					break;
				}
			}
		}
	}

	/**
	 * Builds and shows a reward dialog as soon as it is constructed. Its image claims the reward
	 * when tapped if canGetReward was true.
	 */
	public class GetRewardDialog {

		int length;
		Dialog dialog;
		Button btnCloseDialog;
		ImageView ivReward;
		TextView tvDescription;

		public GetRewardDialog(String description, Drawable drawableRewardClose,
				Drawable drawableRewardOpen, boolean canGetReward) {

			// length is widthPixels in portrait and heightPixels otherwise. Every size below is a
			// fraction of it.
			if (activityOrientation == Configuration.ORIENTATION_PORTRAIT) {

				length = displayMetrics.widthPixels;
			} else {

				length = displayMetrics.heightPixels;
			}

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(Utilities.getLayoutID(context,
					"drarilio_invite_get_reward_dialog"), null);

			// With length 1080 the dialog is 1080x648, the reward image 270x216 at 216 from the
			// top and 108 from the right, and the close button 90x90 with 36 margins.
			RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(
					length, length * 3 / 5);
			RelativeLayout.LayoutParams ivRewardParams = new RelativeLayout.LayoutParams(
					length / 4, length / 5);
			ivRewardParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivRewardParams.setMargins(0, length / 5, length / 10, 0);
			RelativeLayout.LayoutParams btnCloseParams = new RelativeLayout.LayoutParams(
					length / 12, length / 12);
			btnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnCloseParams.setMargins(0, length / 30, length / 30, 0);

			ivReward = (ImageView) layout.findViewById(Utilities.getItemID(context,
					"if_iv_get_reward_gift"));
			ivReward.setLayoutParams(ivRewardParams);
			// Only a claimable dialog gets a click listener. The server's reply arrives as
			// GET_REWARD_RECORD, which updates ivReward.
			if (canGetReward) {

				ivReward.setImageDrawable(drawableRewardOpen);
				ivReward.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						connect.sendRewardRecord(gameAccount, app_id,
								inviteBundle.act_id, rewardNo);
					}
				});
			} else {

				ivReward.setImageDrawable(drawableRewardClose);
			}

			btnCloseDialog = (Button) layout.findViewById(Utilities.getItemID(context,
					"if_btn_get_reward_close"));
			btnCloseDialog.setLayoutParams(btnCloseParams);
			btnCloseDialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
				}
			});

			tvDescription = (TextView) layout.findViewById(Utilities.getItemID(context,
					"if_tv_get_reward_info"));
			tvDescription.setText(description);

			// Not cancelable, so the close button is the only way out besides finishing the
			// activity.
			dialog = new Dialog(context, Utilities.getStyleID(context, "MyDialog"));
			dialog.setContentView(layout, dialogParams);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on each return to the page, including from the fan page. It shows the claimable
		// like art once a like is recorded and the reward is not taken.
		if (inviteBundle != null && inviteBundle.isLike && !inviteBundle.isGetLikeReward) {
			
			btnGetLikeReward.setBackgroundResource(Utilities.getDrawableID(context, 
					"drarilio_invite_have_press_like_to_take_reward"));
		}
		android.util.Log.i(getLocalClassName(), "onStart");
	}

}
