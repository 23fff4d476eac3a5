/*
 * Shows an account user center: a header with tabs and nickname, a security panel for binding a
 * mobile number, a mail address and a real-name identity, a recharge record list, and a password
 * change form. The `action` field holds which panel is current; `onClick` and `onPressCross` set
 * it and then call `changeUI`, which hides the other panels before showing the chosen one.
 * Account, payment and password requests go out through `SdkSessionManager` or `GameNative`, and
 * their answers come back through `handleResultFromHelper`, which updates the bind state and the
 * views. Binding and authentication run in child activities while the frame is hidden;
 * `onActivityResult` shows the frame again and queries the account again after a success.
 */
package com.velvorix.platform.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velvorix.nat.GameNative;
import com.velvorix.platform.R;
import com.velvorix.platform.adapter.TradeRecordAdapter;
import com.velvorix.platform.database.AccountDatabase;
import com.velvorix.platform.components.GameBaseActivity;
import com.velvorix.platform.components.SignInConfig;
import com.velvorix.platform.components.SdkSessionManager;
import com.velvorix.support.base.Action;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.utils.AppUtil;
import com.velvorix.support.utils.DESUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.velvorix.support.views.AutoScaleMinSizeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameUserCenterActivity extends GameBaseActivity implements View.OnClickListener{
	private ConstraintLayout clUserCenterFrame;
	private ImageButton ibUserCenterClose;
	private ImageView ivUserCenterGuide;
	private ImageView ivUserCenterHead;
	private AutoScaleMinSizeTextView asmstvUserCenterSecurity;
	private AutoScaleMinSizeTextView asmstvUserCenterRechargeRecord;
	private ImageView ivUserCenterTopLine;
	private TextView tvUserCenterVersion;
	private TextView tvUserCenterNickname;
	private ImageView ivUserCenterBottomLine;
	private TextView tvUserCenterBottomTip;
	private ImageButton ibUserCenterBottomModify;
	private ImageButton ibUserCenterBottomContact;
	private ImageView ivSecurityInfoBindMobileFrame;
	private ImageView ivSecurityInfoBindMobileIcon;
	private AutoScaleMinSizeTextView asmstvSecurityInfoBindMobileTip;
	private AutoScaleMinSizeTextView asmstvSecurityInfoBindMobileContent;
	private ImageButton ibSecurityInfoBindMobile;
	private ImageView ivSecurityInfoBindMailFrame;
	private ImageView ivSecurityInfoBindMailIcon;
	private AutoScaleMinSizeTextView asmstvSecurityInfoBindMailTip;
	private AutoScaleMinSizeTextView asmstvSecurityInfoBindMailContent;
	private ImageButton ibSecurityInfoBindMail;
	private ImageView ivSecurityInfoBindChannelFrame;
	private ImageView ivSecurityInfoBindChannelIcon;
	private AutoScaleMinSizeTextView asmstvSecurityInfoBindChannelTip;
	private ImageView ivSecurityIdentityFrame;
	private ImageView ivSecurityIdentityIcon;
	private AutoScaleMinSizeTextView asmstvSecurityIdentityTip;
	private AutoScaleMinSizeTextView asmstvSecurityIdentityContent;
	private ImageButton ibSecurityIdentity;
	private ListView lvRechargeRecordList;
	private ImageView ivModifyLock;
	private TextView tvModifyTitle;
	private ImageView ivModifyTopLine;
	private EditText etModifyOldPassword;
	private EditText etModifyNewPassword;
	private EditText etModifyRecheckPassword;
	private Button btnModifySubmit;
	private TextView tvModifyTip;
	
	/**
	 * Ordinal of the `Action.UI` value for the current panel. It starts at 0, `initData` sets it
	 * to the base panel, and both `changeUI` and `onPressCross` branch on it, so it must be set
	 * before either is called.
	 */
	private int action = 0;
	/**
	 * These flags are set only from a successful account query. They choose between bind and
	 * rebind mode in `onClick` and decide the text and icon shown for each row.
	 */
	private boolean isBindMobile = false;
	private boolean isBindMail = false;
	/**
	 * Raw values from `GameNative`, which may be empty or the text "null". They are passed
	 * unchanged to the bind activity as extras.
	 */
	private String bindMobile;
	private String bindEmail;
	
	/**
	 * A new adapter replaces this one on each successful, non-empty payment query.
	 */
	private TradeRecordAdapter mEglsRechargeRecordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The account query is sent only when a user record exists. Otherwise no answer arrives,
		// so the bind flags stay false and the security panel is never opened automatically.
		if(GameNative.isHaveUserRecord()){
			showProgress();
			SdkSessionManager.getInstance().sendAccountQuery();
		}
	}
	
	private void closeSelf() {
		finish();
	}
	@Override
	protected void initViews() {
		// The layout must be set before any `findViewById` call, or every lookup below would
		// return null.
		setContentView(R.layout.velvorix_agp_usercenter_layout);
		
		clUserCenterFrame = (ConstraintLayout) this.findViewById(R.id.cl_usercenter_frame);
		ibUserCenterClose = (ImageButton) this.findViewById(R.id.ib_usercenter_close);
		ibUserCenterClose.setOnClickListener(this);
		ivUserCenterGuide = (ImageView) this.findViewById(R.id.iv_usercenter_guide);
		ivUserCenterHead = (ImageView) this.findViewById(R.id.iv_usercenter_head);
		asmstvUserCenterSecurity = (AutoScaleMinSizeTextView) this.findViewById(R.id.asmstv_usercenter_security);
		asmstvUserCenterSecurity.setOnClickListener(this);
		asmstvUserCenterRechargeRecord = (AutoScaleMinSizeTextView) this.findViewById(R.id.asmstv_usercenter_rechargerecord);
		asmstvUserCenterRechargeRecord.setOnClickListener(this);
		ivUserCenterTopLine = (ImageView) this.findViewById(R.id.iv_usercenter_topline);
		tvUserCenterVersion = (TextView) this.findViewById(R.id.tv_usercenter_version);
		tvUserCenterNickname = (TextView) this.findViewById(R.id.tv_usercenter_nickname);
		ivUserCenterBottomLine = (ImageView) this.findViewById(R.id.iv_usercenter_bottomline);
		tvUserCenterBottomTip = (TextView) this.findViewById(R.id.tv_usercenter_bottomtip);
		ibUserCenterBottomModify = (ImageButton) this.findViewById(R.id.ib_usercenter_bottommodify);
		ibUserCenterBottomModify.setOnClickListener(this);
		ibUserCenterBottomContact = (ImageButton) this.findViewById(R.id.ib_usercenter_bottomcontact);
		ibUserCenterBottomContact.setOnClickListener(this);
		ivSecurityInfoBindMobileFrame = (ImageView) this.findViewById(R.id.iv_security_infobind_mobile_frame);
		ivSecurityInfoBindMobileIcon = (ImageView) this.findViewById(R.id.iv_security_infobind_mobile_icon);
		asmstvSecurityInfoBindMobileTip = (AutoScaleMinSizeTextView) this.findViewById(R.id.asmstv_security_infobind_mobile_tip);
		asmstvSecurityInfoBindMobileContent = (AutoScaleMinSizeTextView) this.findViewById(R.id.asmstv_security_infobind_mobile_content);
		ibSecurityInfoBindMobile = (ImageButton) this.findViewById(R.id.ib_security_infobind_mobile);
		ibSecurityInfoBindMobile.setOnClickListener(this);
		ivSecurityInfoBindMailFrame = (ImageView) this.findViewById(R.id.iv_security_infobind_mail_frame);
		ivSecurityInfoBindMailIcon = (ImageView) this.findViewById(R.id.iv_security_infobind_mail_icon);
		asmstvSecurityInfoBindMailTip = (AutoScaleMinSizeTextView) this.findViewById(R.id.asmstv_security_infobind_mail_tip);
		asmstvSecurityInfoBindMailContent = (AutoScaleMinSizeTextView) this.findViewById(R.id.asmstv_security_infobind_mail_content);
		ibSecurityInfoBindMail = (ImageButton) this.findViewById(R.id.ib_security_infobind_mail);
		ibSecurityInfoBindMail.setOnClickListener(this);
		ivSecurityInfoBindChannelFrame = (ImageView) this.findViewById(R.id.iv_security_infobind_channel_frame);
		ivSecurityInfoBindChannelIcon = (ImageView) this.findViewById(R.id.iv_security_infobind_channel_icon);
		asmstvSecurityInfoBindChannelTip = (AutoScaleMinSizeTextView) this.findViewById(R.id.asmstv_security_infobind_channel_tip);
		ivSecurityIdentityFrame = (ImageView) this.findViewById(R.id.iv_security_identity_frame);
		ivSecurityIdentityIcon = (ImageView) this.findViewById(R.id.iv_security_identity_icon);
		asmstvSecurityIdentityTip = (AutoScaleMinSizeTextView) this.findViewById(R.id.asmstv_security_identity_tip);
		asmstvSecurityIdentityContent = (AutoScaleMinSizeTextView) this.findViewById(R.id.asmstv_security_identity_content);
		ibSecurityIdentity = (ImageButton) this.findViewById(R.id.ib_security_identity);
		ibSecurityIdentity.setOnClickListener(this);
		lvRechargeRecordList = (ListView) this.findViewById(R.id.lv_rechargerecord_list);
		ivModifyLock = (ImageView) this.findViewById(R.id.iv_modify_lock);
		tvModifyTitle = (TextView) this.findViewById(R.id.tv_modify_title);
		ivModifyTopLine = (ImageView) this.findViewById(R.id.iv_modify_topline);
		etModifyOldPassword = (EditText) this.findViewById(R.id.et_modify_old_password);
		etModifyNewPassword = (EditText) this.findViewById(R.id.et_modify_new_password);
		etModifyRecheckPassword = (EditText) this.findViewById(R.id.et_modify_recheck_password);
		btnModifySubmit = (Button) this.findViewById(R.id.btn_modify_submit);
		btnModifySubmit.setOnClickListener(this);
		tvModifyTip = (TextView) this.findViewById(R.id.tv_modify_tip);
	}

	@Override
	protected void initData() {
		// Starts on the base panel, so `changeUI` shows only the header until a tab is chosen or
		// the account answer arrives.
		this.action = Action.UI.USER_CENTER_BASE.ordinal();
	}

	@Override
	public void onClick(View view) {
		// Each branch matches the clicked view by identity against the fields bound in
		// `initViews`, so only views given this listener there can reach a branch.
		if(view.equals(this.ibUserCenterClose)){
			onPressCross(false);
		}else if(view.equals(asmstvUserCenterSecurity)){
			action = Action.UI.USER_CENTER_SECURITY.ordinal();
			changeUI(asmstvUserCenterSecurity);
		}else if(view.equals(asmstvUserCenterRechargeRecord)){
			action = Action.UI.USER_CENTER_RECORD.ordinal();
			changeUI(asmstvUserCenterRechargeRecord);
		}else if(view.equals(ibSecurityIdentity)){
			// The frame is hidden while the authentication screen is open. `onActivityResult`
			// matches this request code and shows the frame again.
			Intent intent = new Intent(this, GameAuthenticationActivity.class);
			intent.putExtra("isHideRootBG", true);
			startActivityForResult(intent, Action.Step.REAL_NAME_AUTHENTICATION.ordinal());
			clUserCenterFrame.setVisibility(View.GONE);
		}else if(view.equals(ibSecurityInfoBindMobile)){
			Intent intent = new Intent(this, GameInfoBindActivity.class);
			// The request code equals the `clientAction` extra, so `onActivityResult` can tell the
			// two modes apart. Both modes pass the current mobile and mail values so the child
			// screen sees both bindings.
			if(isBindMobile){
				intent.putExtra("clientAction", Action.Step.REBIND_MOBILE.ordinal());
				intent.putExtra("isChangeBindMode", true);
				intent.putExtra("bind_mobile", bindMobile);
				intent.putExtra("bind_email", bindEmail);
				startActivityForResult(intent, Action.Step.REBIND_MOBILE.ordinal());
			}else{
				intent.putExtra("clientAction", Action.Step.BIND_MOBILE.ordinal());
				intent.putExtra("isChangeBindMode", false);
				intent.putExtra("bind_mobile", bindMobile);
				intent.putExtra("bind_email", bindEmail);
				startActivityForResult(intent, Action.Step.BIND_MOBILE.ordinal());
			}
			// The frame stays hidden until the bind activity returns a success or cancel code.
			clUserCenterFrame.setVisibility(View.GONE);
		}else if(view.equals(ibSecurityInfoBindMail)){
			Intent intent = new Intent(this, GameInfoBindActivity.class);
			if(isBindMail){
				intent.putExtra("clientAction", Action.Step.REBIND_EMAIL.ordinal());
				intent.putExtra("isChangeBindMode", true);
				intent.putExtra("bind_mobile", bindMobile);
				intent.putExtra("bind_email", bindEmail);
				startActivityForResult(intent, Action.Step.REBIND_EMAIL.ordinal());
			}else{
				intent.putExtra("clientAction", Action.Step.BIND_EMAIL.ordinal());
				intent.putExtra("isChangeBindMode", false);
				intent.putExtra("bind_mobile", bindMobile);
				intent.putExtra("bind_email", bindEmail);
				startActivityForResult(intent, Action.Step.BIND_EMAIL.ordinal());
			}
			clUserCenterFrame.setVisibility(View.GONE);
		}else if(view.equals(ibUserCenterBottomModify)){
			action = Action.UI.USER_CENTER_MODIFY.ordinal();
			changeUI(ibUserCenterBottomModify);
		}else if(view.equals(btnModifySubmit)){
			// Checks run in a fixed order: old password, new password, confirmation, then a match
			// between new and confirmation. The first failure shows its own toast and stops, so
			// for example an empty new password with an empty confirmation reports only the new
			// password.
			String oldPassword = etModifyOldPassword.getText().toString();
			String newPassword = etModifyNewPassword.getText().toString();
			String recheckPassword = etModifyRecheckPassword.getText().toString();
			if(oldPassword != null && !oldPassword.equals("")){
				if(newPassword != null && !newPassword.equals("")){
					if(recheckPassword != null && !recheckPassword.equals("")){
						if(recheckPassword.equals(newPassword)){
							//the old password must match the stored one
							if(DESUtil.deCode(SdkSessionManager.getInstance().getStoredAccount().getPassword()).equals(oldPassword)){
								// Sends the plain old and new passwords. On a `CHANGE_PASSWORD`
								// success, `handleResultFromHelper` clears the stored password and
								// closes the screen.
								SdkSessionManager.getInstance().changePassword(oldPassword, newPassword, null);
							}else{
								LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_55));
							}
						}else{
							LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_56));
						}
					}else{
						LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_52));
					}
				}else{
					LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_50));
				}
			}else{
				LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_49));
			}
		}else if(view.equals(ibUserCenterBottomContact)){
			// Dials a fixed support number through `AppUtil`; this button is shown only in the
			// record panel for CN publishment.
			AppUtil.makePhoneCall(this, "4000000000");
		}
	}
	
	@Override
	protected void handleResultFromHelper(int state, int request, int result, String message) {
		// Dispatches on the request ordinal. Requests other than the three handled here are
		// ignored without hiding the progress indicator.
		if(request == Action.Request.QUERY_ACCOUNT.ordinal()){
			if(result == Action.Response.SUCCESS.ordinal()){
				// The mobile value is written to the stored account before it is tested. Empty
				// text or the literal "null" both count as unbound, so a returned "null" gives
				// isBindMobile false and the row shows the unbind text.
				bindMobile = GameNative.getUserMobile();
				SdkSessionManager.getInstance().getStoredAccount().setMobile(bindMobile, true);
				if(!TextUtils.isEmpty(bindMobile) && !bindMobile.equals("null")){
					isBindMobile = true;
				}else{
					isBindMobile = false;
				}
				bindEmail = GameNative.getUserMail();
				SdkSessionManager.getInstance().getStoredAccount().setEmail(bindEmail, true);
				if(!TextUtils.isEmpty(bindEmail) && !bindEmail.equals("null")){
					isBindMail = true;
				}else{
					isBindMail = false;
				}
				hideProgress();
				
				// After every successful account query the screen switches to the security panel,
				// even if the record tab was open before.
				this.action = Action.UI.USER_CENTER_SECURITY.ordinal();
				changeUI(asmstvUserCenterSecurity);
			}else if(result == Action.Response.LOGIN_FAIL.ordinal()){
				hideProgress();
				LogUtil.toast(this, message);
				if(GameSupport.getInstance().isHaveSDKActionHandler()){
					GameSupport.getInstance().getSDKActionHandler().onHandleTokenFailure();
				}
				finish();
			}else if(result == Action.Response.TOKEN_FAIL.ordinal()){
				hideProgress();
				LogUtil.toast(this, message);
				if(GameSupport.getInstance().isHaveSDKActionHandler()){
					GameSupport.getInstance().getSDKActionHandler().onHandleTokenFailure();
				}
				finish();
			}else{
				hideProgress();
				LogUtil.toast(this, message);
			}
		}else if(request == Action.Request.QUERY_PAY.ordinal()){
			if(result == Action.Response.SUCCESS.ordinal()){
				// Each line becomes one row, and its comma-separated fields are order, date, cost
				// and status. For example "A1,d,6,1" gives order "A1" and status "1", with any
				// fields after the fourth ignored. A line with fewer than four fields, such as
				// "A1,d", gives a row with all fields blank.
				String rechargeRecordText = GameNative.getChargeDetail();
				if(!TextUtils.isEmpty(rechargeRecordText)){
					// `split` drops trailing empty strings, so text made only of newlines, such as
					// "\n", gives an empty array. That is the case the size check below catches.
					String[] rechargeRecordArray = rechargeRecordText.split("\n");
					List<Map<String,Object>> rechargeRecordList = new ArrayList<Map<String,Object>>();
					for(int i = 0; i < rechargeRecordArray.length; i++){
						Map<String,Object> rechargeRecord = new HashMap<String,Object>();
						String[] fields = rechargeRecordArray[i].split(",");
						if(fields.length >= 4){
							// The channel type is the constant 1 for every row, whether or not the
							// line parsed.
							rechargeRecord.put("channelType", 1);
							rechargeRecord.put("purchaseOrder", fields[0]);
							rechargeRecord.put("purchaseDate", fields[1]);
							rechargeRecord.put("purchaseCost", fields[2]);
							rechargeRecord.put("purchaseStatus", fields[3]);
						}else{
							rechargeRecord.put("channelType", 1);
							rechargeRecord.put("purchaseOrder", "");
							rechargeRecord.put("purchaseDate", "");
							rechargeRecord.put("purchaseCost", "");
							rechargeRecord.put("purchaseStatus", "");
						}
						rechargeRecordList.add(rechargeRecord);
					}
					if(rechargeRecordList.size() != 0){
						// A fresh adapter is built on each answer rather than updating the old
						// list.
						mEglsRechargeRecordAdapter = new TradeRecordAdapter(this, rechargeRecordList);
						mEglsRechargeRecordAdapter.notifyDataSetChanged();
						lvRechargeRecordList.setAdapter(mEglsRechargeRecordAdapter);
					}else{
						LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_59));
					}
				}else{
					LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_59));
				}
				// The progress indicator shown by `setUserCenterUI4Record` is hidden on every
				// success path, including the empty-result toasts.
				hideProgress();
			}else{
				hideProgress();
				LogUtil.toast(this, message);
			}
		}else if(request == Action.Request.CHANGE_PASSWORD.ordinal()){
			if(result == Action.Response.SUCCESS.ordinal()){
				// The stored password is cleared first. The account is then saved as the last one
				// and as a player inside a single begin/commit pair.
				SdkSessionManager.getInstance().getStoredAccount().setPassword("", false);
				AccountDatabase accountDatabase = new AccountDatabase(this);
				accountDatabase.begin();
				accountDatabase.saveLast(SdkSessionManager.getInstance().getStoredAccount().getUid());
				accountDatabase.savePlayer(SdkSessionManager.getInstance().getStoredAccount());
				accountDatabase.commit();
				LogUtil.toast(this, getString(R.string.velvorix_agp_sys_tip_53));
				// After a successful change the handler is notified through the same token-failure
				// callback used for failed logins, and the screen closes.
				if(GameSupport.getInstance().isHaveSDKActionHandler()){
					GameSupport.getInstance().getSDKActionHandler().onHandleTokenFailure();
				}
				closeSelf();
			}else{
				// On failure the form stays open with its typed values, so the user can retry.
				LogUtil.toast(this, message);
			}
		}
	}

	@Override
	protected void changeUI(View currentView) {
		if(action == Action.UI.USER_CENTER_MODIFY.ordinal()){
			setUserCenterUI4Record(View.GONE);
			setUserCenterUI4Security(View.GONE);
			setUserCenterUI4Base(View.GONE);
			setUserCenterUI4Modify(View.VISIBLE);
		}else if(action == Action.UI.USER_CENTER_RECORD.ordinal()){
			setUserCenterUI4Modify(View.GONE);
			setUserCenterUI4Security(View.GONE);
			setUserCenterUI4Base(View.VISIBLE);
			setUserCenterUI4Record(View.VISIBLE);
		}else if(action == Action.UI.USER_CENTER_SECURITY.ordinal()){
			setUserCenterUI4Modify(View.GONE);
			setUserCenterUI4Record(View.GONE);
			setUserCenterUI4Base(View.VISIBLE);
			setUserCenterUI4Security(View.VISIBLE);
		}else if(action == Action.UI.USER_CENTER_BASE.ordinal()){
			// The base state only shows the header and hides nothing, so views left visible by an
			// earlier panel stay visible.
			setUserCenterUI4Base(View.VISIBLE);
		}
	}
	
	private void setUserCenterUI4Base(int visibility){
		// These views are shared with the other panels. The record and security branches show them
		// again after hiding their own views.
		ibUserCenterClose.setVisibility(visibility);
		ivUserCenterGuide.setVisibility(visibility);
		ivUserCenterHead.setVisibility(visibility);
		asmstvUserCenterSecurity.setVisibility(visibility);
		asmstvUserCenterRechargeRecord.setVisibility(visibility);
		ivUserCenterTopLine.setVisibility(visibility);
		tvUserCenterVersion.setVisibility(visibility);
		// The version text is set on every call, whatever the visibility.
		tvUserCenterVersion.setText("V4.8.946");
		tvUserCenterNickname.setVisibility(visibility);
		String userNickName = "";
		// When the stored account name is empty, the nickname falls back to the decoded stored
		// phone value.
		if(FormatUtil.isEmpty(SdkSessionManager.getInstance().getStoredAccount().getAccount())){
			userNickName = DESUtil.deCode(SdkSessionManager.getInstance().getStoredAccount().getPhone());
		}else{
			userNickName = SdkSessionManager.getInstance().getStoredAccount().getAccount();
		}
		tvUserCenterNickname.setText(userNickName);
	}
	
	private void setUserCenterUI4Modify(int visibility){
		// The close button is shared with the base header, so the modify form keeps a way back
		// through `onPressCross`.
		ibUserCenterClose.setVisibility(visibility);
		ivModifyLock.setVisibility(visibility);
		tvModifyTitle.setVisibility(visibility);
		ivModifyTopLine.setVisibility(visibility);
		etModifyOldPassword.setVisibility(visibility);
		etModifyNewPassword.setVisibility(visibility);
		etModifyRecheckPassword.setVisibility(visibility);
		btnModifySubmit.setVisibility(visibility);
		tvModifyTip.setVisibility(visibility);
	}
	
	private void setUserCenterUI4Security(int visibility){
		// Tab colors are set on every call, even when hiding. That is why the call order in
		// `changeUI` decides which tab looks selected.
		asmstvUserCenterSecurity.setBackgroundColor(Color.parseColor("#ff6600"));
		asmstvUserCenterRechargeRecord.setBackgroundColor(Color.TRANSPARENT);
		// Account logins get the bind rows and the password change button. Logins through an
		// external channel get only a row naming that channel.
		if(SdkSessionManager.getInstance().getStoredAccount().isLoggedInWithAccount()){
			ivUserCenterBottomLine.setVisibility(visibility);
			tvUserCenterBottomTip.setVisibility(visibility);
			ibUserCenterBottomModify.setVisibility(visibility);
			// The contact button is always hidden here; it belongs to the record panel.
			ibUserCenterBottomContact.setVisibility(View.GONE);
			
			// For CN publishment the mobile row always follows `visibility`. The identity row is
			// handled only when `SignInConfig.isGovernment()` is true, and is hidden once an
			// identity number is on record.
			if(GameSupport.getInstance().isCNPublishment()){
				ivSecurityInfoBindMobileFrame.setVisibility(visibility);
				ivSecurityInfoBindMobileIcon.setVisibility(visibility);
				asmstvSecurityInfoBindMobileTip.setVisibility(visibility);
				asmstvSecurityInfoBindMobileContent.setVisibility(visibility);
				ibSecurityInfoBindMobile.setVisibility(visibility);
				if(SignInConfig.isGovernment()){
					if(!FormatUtil.isEmpty(GameNative.getUserIdentityNumber())){
						ivSecurityIdentityFrame.setVisibility(View.GONE);
						ivSecurityIdentityIcon.setVisibility(View.GONE);
						asmstvSecurityIdentityTip.setVisibility(View.GONE);
						asmstvSecurityIdentityContent.setVisibility(View.GONE);
						ibSecurityIdentity.setVisibility(View.GONE);
					}else{
						ivSecurityIdentityFrame.setVisibility(visibility);
						ivSecurityIdentityIcon.setVisibility(visibility);
						asmstvSecurityIdentityTip.setVisibility(visibility);
						asmstvSecurityIdentityContent.setVisibility(visibility);
						ibSecurityIdentity.setVisibility(visibility);
					}
				}
			}else{
				// Outside CN publishment the mobile row is touched only when mobile sign-in is
				// enabled. Otherwise its views keep their layout visibility.
				if(SignInConfig.isEnableMobileSignIn){
					ivSecurityInfoBindMobileFrame.setVisibility(visibility);
					ivSecurityInfoBindMobileIcon.setVisibility(visibility);
					asmstvSecurityInfoBindMobileTip.setVisibility(visibility);
					asmstvSecurityInfoBindMobileContent.setVisibility(visibility);
					ibSecurityInfoBindMobile.setVisibility(visibility);
				}
			}
			
			// The mail row follows `visibility` for every account login.
			ivSecurityInfoBindMailFrame.setVisibility(visibility);
			ivSecurityInfoBindMailIcon.setVisibility(visibility);
			asmstvSecurityInfoBindMailTip.setVisibility(visibility);
			asmstvSecurityInfoBindMailContent.setVisibility(visibility);
			ibSecurityInfoBindMail.setVisibility(visibility);
			
			if(isBindMobile){
				// Shows the stored account's display form of the mobile, with the unbind text as
				// fallback. The button keeps the rebind entry only for CN publishment.
				asmstvSecurityInfoBindMobileContent.setText(SdkSessionManager.getInstance().getStoredAccount().getMobileDisplay(true, getString(R.string.velvorix_agp_text_unbind)));
				ibSecurityInfoBindMobile.setImageResource(R.drawable.kr_132);
				if(GameSupport.getInstance().isCNPublishment()){
					ibSecurityInfoBindMobile.setVisibility(View.VISIBLE);
				}else{
					ibSecurityInfoBindMobile.setVisibility(View.GONE);
				}
			}else{
				// When unbound, the button keeps the visibility set above, so the user can start a
				// new binding.
				asmstvSecurityInfoBindMobileContent.setText(getString(R.string.velvorix_agp_text_unbind));
				ibSecurityInfoBindMobile.setImageResource(R.drawable.kr_131);
			}
			if(isBindMail){
				// A bound mail follows the same rule as the mobile: the change button is kept only
				// for CN publishment.
				asmstvSecurityInfoBindMailContent.setText(SdkSessionManager.getInstance().getStoredAccount().getMailDisplay(true, getString(R.string.velvorix_agp_text_unbind)));
				ibSecurityInfoBindMail.setImageResource(R.drawable.kr_132);
				ibSecurityInfoBindMail.setVisibility(View.INVISIBLE);
				if(GameSupport.getInstance().isCNPublishment()){
					ibSecurityInfoBindMail.setVisibility(View.VISIBLE);
				}else{
					ibSecurityInfoBindMail.setVisibility(View.GONE);
				}
			}else{
				asmstvSecurityInfoBindMailContent.setText(getString(R.string.velvorix_agp_text_unbind));
				ibSecurityInfoBindMail.setImageResource(R.drawable.kr_129);
			}
			
		}else{
			// The tip text comes from the first channel check that matches. If none match, the
			// text already in the layout is left as it is.
			ivSecurityInfoBindChannelFrame.setVisibility(visibility);
			ivSecurityInfoBindChannelIcon.setVisibility(visibility);
			asmstvSecurityInfoBindChannelTip.setVisibility(visibility);
			if(SdkSessionManager.getInstance().getStoredAccount().isFacebookChannel()){
				asmstvSecurityInfoBindChannelTip.setText(getString(R.string.velvorix_agp_sys_tip_68));
			}else if(SdkSessionManager.getInstance().getStoredAccount().isGoogleChannel()){
				asmstvSecurityInfoBindChannelTip.setText(getString(R.string.velvorix_agp_sys_tip_69));
			}else if(SdkSessionManager.getInstance().getStoredAccount().isQQChannel()){
				asmstvSecurityInfoBindChannelTip.setText(getString(R.string.velvorix_agp_sys_tip_70));
			}else if(SdkSessionManager.getInstance().getStoredAccount().isWeChatChannel()){
				asmstvSecurityInfoBindChannelTip.setText(getString(R.string.velvorix_agp_sys_tip_71));
			}else if(SdkSessionManager.getInstance().getStoredAccount().isMyCardChannel()){
				asmstvSecurityInfoBindChannelTip.setText(getString(R.string.velvorix_agp_sys_tip_76));
			}else if(SdkSessionManager.getInstance().getStoredAccount().isLineChannel()){
				asmstvSecurityInfoBindChannelTip.setText(getString(R.string.velvorix_agp_sys_tip_80));
			}
		}
	}
	
	private void setUserCenterUI4Record(int visibility){
		// Highlights the record tab. For CN publishment the bottom bar shows the contact button
		// instead of the modify button.
		asmstvUserCenterRechargeRecord.setBackgroundColor(Color.parseColor("#ff6600"));
		asmstvUserCenterSecurity.setBackgroundColor(Color.TRANSPARENT);
		lvRechargeRecordList.setVisibility(visibility);
		if(GameSupport.getInstance().isCNPublishment()){
			ivUserCenterBottomLine.setVisibility(visibility);
			tvUserCenterBottomTip.setVisibility(visibility);
			ibUserCenterBottomModify.setVisibility(View.GONE);
			ibUserCenterBottomContact.setVisibility(visibility);
		}
		// The payment query starts only when the panel is shown, not when it is hidden. The answer
		// arrives as a `QUERY_PAY` result, which hides the progress indicator.
		if(visibility == View.VISIBLE){
			showProgress();
			// `GameNative.queryPay` runs on a separate thread so the UI thread is not blocked
			// while it runs.
			new Thread(new Runnable(){

				@Override
				public void run() {
					GameNative.queryPay();
				}
				
			}).start();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode ==  Action.Step.BIND_EMAIL.ordinal() || requestCode == Action.Step.REBIND_EMAIL.ordinal()){
			if(resultCode == Action.Step.BIND_EMAIL_SUCCESS.ordinal() || resultCode == Action.Step.REBIND_EMAIL_SUCCESS.ordinal()){
				clUserCenterFrame.setVisibility(View.VISIBLE);
				showProgress();
				if(GameNative.isHaveUserRecord()){
					SdkSessionManager.getInstance().sendAccountQuery();
				}
			}if(resultCode == Action.Step.BIND_CANCEL.ordinal()){
				clUserCenterFrame.setVisibility(View.VISIBLE);
			}
		}else if(requestCode ==  Action.Step.BIND_MOBILE.ordinal() || requestCode == Action.Step.REBIND_MOBILE.ordinal()){
			if(resultCode == Action.Step.BIND_MOBILE_SUCCESS.ordinal() || resultCode == Action.Step.REBIND_MOBILE_SUCCESS.ordinal()){
				clUserCenterFrame.setVisibility(View.VISIBLE);
				showProgress();
				if(GameNative.isHaveUserRecord()){
					SdkSessionManager.getInstance().sendAccountQuery();
				}
			}if(resultCode == Action.Step.BIND_CANCEL.ordinal()){
				clUserCenterFrame.setVisibility(View.VISIBLE);
			}
		}else if(requestCode == Action.Step.REAL_NAME_AUTHENTICATION.ordinal()){
			// Authentication cancel and failure both only show the frame again, without a new
			// query.
			if(resultCode == Action.Step.REAL_NAME_AUTHENTICATION_SUCCESS.ordinal()){
				clUserCenterFrame.setVisibility(View.VISIBLE);
				showProgress();
				if(GameNative.isHaveUserRecord()){
					SdkSessionManager.getInstance().sendAccountQuery();
				}
			}else if(resultCode == Action.Step.REAL_NAME_AUTHENTICATION_CANCEL.ordinal()
				|| resultCode == Action.Step.REAL_NAME_AUTHENTICATION_FAILED.ordinal()){
				clUserCenterFrame.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onPressCross(boolean fromBack) {
		if(action == Action.UI.USER_CENTER_MODIFY.ordinal()){
			action = Action.UI.USER_CENTER_SECURITY.ordinal();
			changeUI(ibUserCenterClose);
		}else if(action == Action.UI.USER_CENTER_RECORD.ordinal() || action == Action.UI.USER_CENTER_SECURITY.ordinal()
				|| action == Action.UI.USER_CENTER_BASE.ordinal()){
			closeSelf();
		}
	}
}
