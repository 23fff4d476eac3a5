/*
 * Base screen for the SDK's activities: it creates a GameProgress overlay in onCreate, reports
 * each lifecycle step and activity result to the SdkSessionManager singleton, and routes the back
 * key to the subclass's onPressCross. The isShowProgress flag is shared by showProgress,
 * hideProgress, setSubmitProgress and onKeyDown, so while the overlay is up the back key is
 * consumed without reaching the subclass. Subclasses supply data and view setup, back handling,
 * helper-result handling and UI changes. It also offers a bottom-anchored selector dialog filled
 * from AreaCodeAdapter.
 */
package com.velvorix.platform.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvorix.platform.R;
import com.velvorix.platform.adapter.AreaCodeAdapter;
import com.velvorix.support.components.GameProgress;

public abstract class GameBaseActivity extends Activity {
    private GameProgress mEglsProgress;
    /**
     * The flag is set before the UI-thread post runs, so repeated calls do not queue extra work:
     * show, show, hide from any thread posts one show and one dismiss.
     */
    private boolean isShowProgress = false;
    private boolean isEnableProgress = true;

    protected abstract void initData();

    protected abstract void initViews();

    /**
     * Called from onCreate, so mEglsProgress stays null until then and the methods that check for
     * null do nothing if called earlier.
     */
    private void prepare() {
        mEglsProgress = new GameProgress(this);
        isShowProgress = false;
    }

    public void setProgressRootBgColor(int color) {
        if (mEglsProgress != null) {
            mEglsProgress.setRootBgColor(color);
        }
    }

    protected abstract void onPressCross(boolean isSystemKey);

    protected abstract void handleResultFromHelper(int state, int requestAction, int responseAction, String message);

    protected abstract void changeUI(View v);

    /**
     * Can be called off the main thread; only the show call is posted to the UI thread, while the
     * flag changes at once.
     */
    public void showProgress() {
        if (mEglsProgress != null && !isShowProgress) {
            isShowProgress = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEglsProgress.show();
                }
            });
        }
    }

    public void setSubmitProgress(boolean isSubmit) {
        // Only applies while the overlay is shown, so calling this before showProgress has no
        // effect.
        if (mEglsProgress != null && isShowProgress) {
            mEglsProgress.setSubmit(isSubmit);
        }
    }

    public void hideProgress() {
        if (mEglsProgress != null && isShowProgress) {
            isShowProgress = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEglsProgress.dismiss();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepare();
        // Each instance pushed here is removed again in onDestroy, keeping the manager's activity
        // list paired with the lifecycle.
        SdkSessionManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-visible overlay before the activity unregisters and is destroyed.
        if (mEglsProgress != null) {
            hideProgress();
        }
        SdkSessionManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats are swallowed so holding the key fires onPressCross once, and the event is
        // consumed even while the progress is showing, so back cannot close the screen during a
        // request.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // When the overlay is showing, the press is still consumed by the return below but the
            // subclass is not told.
            if (!isShowProgress) {
                onPressCross(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkSessionManager.getInstance().enterActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkSessionManager.getInstance().moveActivityToTop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkSessionManager.getInstance().disableActivityAnimation(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkSessionManager.getInstance().leaveActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkSessionManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 在底部弹出选择列表对话框
     *
     * @param callback 可以为空
     */
    public void showPopSelectorDialog(final PopSelectorCallback callback) {
        // The dialog is never dismissed here; closing it is left to the callback, so with a null
        // callback neither a row tap nor cancel closes it.
        Dialog dialog = new Dialog(this, R.style.EglsPopSelectorTheme);
        dialog.setContentView(View.inflate(this, R.layout.velvorix_agp_popselector_layout, null));
        Window popWindow = dialog.getWindow();
        popWindow.setGravity(Gravity.BOTTOM);
        popWindow.setWindowAnimations(R.style.EglsPopSelectorAnim);
        popWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // The clicked row position is passed on unchanged, so the callback must map it back to the
        // AreaCodeAdapter data.
        AreaCodeAdapter adapter = new AreaCodeAdapter(this);
        ListView listView = (ListView) dialog.findViewById(R.id.lv_popselector_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    callback.onItemClicked(dialog, position);
                }
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_popselector_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel(dialog);
                }
            }
        });
    }

    /**
     * Both methods receive the dialog so the implementer decides when to dismiss it.
     */
    public interface PopSelectorCallback {
        public void onItemClicked(Dialog dialog, int position);

        public void onCancel(Dialog dialog);
    }
}
