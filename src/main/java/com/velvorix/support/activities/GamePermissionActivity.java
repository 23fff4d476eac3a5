/*
 * Requests the game's necessary permissions. On a first run it shows an explanation screen with
 * the app's icon, name, version and optional permission text, and it sends the request when the OK
 * button is pressed. On later runs it sends the request at once. The request goes through
 * GameSupport, and the answer goes to PermissionUtil, which decides what follows. A single back
 * press does nothing here.
 */
package com.velvorix.support.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.velvorix.support.R;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.utils.AppUtil;
import com.velvorix.support.utils.PermissionUtil;

public class GamePermissionActivity extends Activity implements View.OnClickListener {

    /**
     * Group 控制元件
     */
    private Group groupPermission;
    /**
     * TextView 對應的 xml 中的元件 id
     */
    private TextView tvPermissionAppName, tvPermissionAppVersion, tvPermissionContent;
    /**
     * Button 對應的 xml 中的元件 id
     */
    private Button btnPermissionOK;
    /**
     * ImageView 對應的 xml 中的元件 id
     */
    private ImageView ivPermissionAppIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.velvorix_support_permission_layout);

        // On later runs initViews is never called, so the view fields stay null and the
        // explanation group is not filled in.
        if(!AppUtil.isFirstRun()) {
            // 非第一次啟動，直接請求權限
            GameSupport.getInstance().requestNecessaryPermissions(this, GameSupport.getInstance().getNecessaryPermissionRequestCode());
        } else {
            // 第一次啟動，顯示提示介面
            initViews();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0, 0 removes the transition animation when this activity pauses.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is swallowed. Repeats from a held key fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to PermissionUtil together with this activity, and PermissionUtil
        // decides how to continue after the user's answer.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View view) {
        // Only the OK button sends a request, using the same request code that later runs use.
        if(view.equals(btnPermissionOK)) {
            GameSupport.getInstance().requestNecessaryPermissions(this, GameSupport.getInstance().getNecessaryPermissionRequestCode());
        }
    }

    /**
     * Must run after initViews has looked up the views. It makes the group visible and fills in
     * the app icon, label and version.
     */
    private void changeUI() {
        groupPermission.setVisibility(View.VISIBLE);
        ivPermissionAppIcon.setImageDrawable(AppUtil.getAppInfo(this).loadIcon(getPackageManager()));
        tvPermissionAppName.setText(AppUtil.getAppInfo(this).loadLabel(getPackageManager()));
        tvPermissionAppVersion.setText(AppUtil.getVersionName());
        // Without permissionContent, the content view keeps whatever the layout gives it. With it,
        // the text is set and made scrollable so long explanations fit.
        if(!TextUtils.isEmpty(GameSettings.permissionContent)) {
            // 顯示權限應用說明
            tvPermissionContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvPermissionContent.setText(GameSettings.permissionContent);
        }
    }

    private void initViews() {
        groupPermission = findViewById(R.id.group_permission);
        tvPermissionAppName = findViewById(R.id.tv_permission_app_name);
        tvPermissionAppVersion = findViewById(R.id.tv_permission_app_version);
        tvPermissionContent = findViewById(R.id.tv_permission_content);
        ivPermissionAppIcon = findViewById(R.id.iv_permission_app_icon);
        btnPermissionOK = findViewById(R.id.btn_permission_ok);
        // The listener is attached only on a first run, so onClick can only be reached then.
        btnPermissionOK.setOnClickListener(GamePermissionActivity.this);
        changeUI();
    }

}
