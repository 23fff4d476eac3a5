/*
 * Shows a web page in a WebView for a client action passed in the Intent: rating, fan page, LINE
 * promotion, or a MyCard, EC or EB web payment. Pages report results by calling the JavaScript
 * object EglsBrowserCallback, whose onCallback turns a JSON action and code into an onFinish or
 * onError call on the SDKPurchaseHandler. During a MyCard payment, links that are not http or
 * https are launched as external intents, falling back to the Play Store when the target app is
 * missing. Back on a payment page asks for confirmation, while other actions close and return a
 * matching FINISH result code.
 */
package com.velvorix.support.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.velvorix.support.R;
import com.velvorix.support.base.Action;
import com.velvorix.support.components.GameDialog;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GameBrowserAcitivity extends Activity {

    /**
     * Ordinal of an Action.Step taken from the Intent extra "clientAction", or 0 when absent. It
     * is compared against Action.Step ordinals, never against the ACTION_WEB_ constants.
     */
    private int clientAction;
    private String url;
    private WebView mWebView;

    /**
     * Action numbers that the page sends in the onCallback JSON. This numbering is separate from
     * clientAction.
     */
    private final int ACTION_WEB_DEFAULT = 0;
    private final int ACTION_WEB_SIGNIN_CR = 1;
    private final int ACTION_WEB_PAY_MYCARD = 2;
    private final int ACTION_WEB_PAY_EC = 3;
    private final int ACTION_WEB_PAY_EB = 4;

    /**
     * Codes that the page sends to onCallback. Only 200 is checked, so any other code, including
     * 201 and 202, is reported as an error.
     */
    private final int CODE_WEB_SUCCESSS = 200;
    private final int CODE_WEB_CACNEL = 201;
    private final int CODE_WEB_ERROR = 202;

    private String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        clientAction = intent.getIntExtra("clientAction", 0);
        url = intent.getStringExtra("url");
        LogUtil.d("url = " + url);
        setContentView(R.layout.velvorix_support_browser_layout);
        mWebView = findViewById(R.id.wv_browser);
        // Without the layout's WebView or a non-empty url, nothing is loaded and no JavaScript
        // interface is attached.
        if(mWebView != null && !FormatUtil.isEmpty(url)) {
            mWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtil.d("url = " + url);
                    if(clientAction == Action.Step.MYCARD_WEB_PAY.ordinal()) {
                        if(url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        } else {
                            handleIntent(url);
                            return true;
                        }
                    } else {
                        // For every other action, each link is loaded in this same WebView, so the
                        // user stays in the page.
                        mWebView.loadUrl(url);
                        return true;
                    }
                }
            });
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Exposes this activity's @JavascriptInterface method, onCallback, to page script as
            // EglsBrowserCallback.onCallback(json).
            mWebView.addJavascriptInterface(this, "EglsBrowserCallback");
            mWebView.loadUrl(url);
        }
    }

    private void handleIntent(String url) {

        LogUtil.d("url = "+url);

        try {
            Intent intent;
            if (url.startsWith("intent://")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // a page may only open what a browser could: no explicit component or selector
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                packageName = intent.getPackage();
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            // When no installed app can handle the intent, startActivity throws
            // ActivityNotFoundException, which lands in handleCatch.
            startActivity(intent);
        } catch (Exception e) {
            handleCatch(e);
        }
    }

    private void handleCatch(Exception e) {
        if (packageName != null) {
            toGooglePlay(packageName);
        } else {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void toGooglePlay(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName)));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is acted on. Because the method always returns true, held-key
        // repeats and all other keys are consumed as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Non-payment actions close at once and return their own FINISH ordinal as the result
            // code, so the caller can tell which page was left.
            if (clientAction == Action.Step.APP_RATING.ordinal()) {
                setResult(Action.Step.APP_RATING_FINISH.ordinal());
                finish();
            } else if (clientAction == Action.Step.FACEBOOK_JOIN_FANS.ordinal()) {
                setResult(Action.Step.FACEBOOK_JOIN_FANS_FINISH.ordinal());
                finish();
            } else if(clientAction == Action.Step.LINE_PROMOTION.ordinal()) {
                setResult(Action.Step.LINE_PROMOTION_FINISH.ordinal());
                finish();
            } else if(clientAction == Action.Step.MYCARD_WEB_PAY.ordinal()) {
                // MyCard Web Pay
                showExitDialog();
            } else if(clientAction == Action.Step.EC_WEB_PAY.ordinal()) {
                // EC Web Pay
                showExitDialog();
            } else if(clientAction == Action.Step.EB_WEB_PAY.ordinal()) {
                // EB Web Pay
                showExitDialog();
            } else {
                finish();
            }
        }
        return true;
    }

    @JavascriptInterface
    public void onCallback(String result) {
        LogUtil.d("result = "+result);

        try {
            JSONObject json = new JSONObject(result);
            // Both fields default to 0 when missing or not convertible to int. So {"action":3}
            // yields code 0 and is reported as "Web Pay Code Error(0)", while actions 0 and 1 only
            // close the page.
            int action = json.optInt("action", ACTION_WEB_DEFAULT);
            int code = json.optInt("code", ACTION_WEB_DEFAULT);

            if(action == ACTION_WEB_PAY_MYCARD || action == ACTION_WEB_PAY_EC || action == ACTION_WEB_PAY_EB) {
                if(code == CODE_WEB_SUCCESSS) {
                    if(GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                        // Passing finish as true lets the handler close this activity. For
                        // example, {"action":2,"code":200} calls onFinish, while code 201 calls
                        // onError with release true, so the game receives code 2.
                        GameSupport.getInstance().getSDKPurchaseHandler().onFinish(this, true);
                    }
                } else {
                    if(GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                        GameSupport.getInstance().getSDKPurchaseHandler().onError(this, true, "Web Pay Code Error("+code+")", true);
                    }
                }
                finish();
            }
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Shown when back is pressed on a payment page. The negative button only dismisses the dialog,
     * and the page stays open.
     */
    private void showExitDialog() {
        GameDialog.Builder builder = new GameDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您是否要返回應用？");
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Confirming on a MyCard page is reported as finished, while confirming on an EC
                // or EB page is reported as cancelled. In each case the handler is asked to finish
                // the activity.
                if(clientAction == Action.Step.MYCARD_WEB_PAY.ordinal()) {
                    if(GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                        GameSupport.getInstance().getSDKPurchaseHandler().onFinish(GameBrowserAcitivity.this, true);
                    }
                } else if(clientAction == Action.Step.EC_WEB_PAY.ordinal()) {
                    if(GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                        GameSupport.getInstance().getSDKPurchaseHandler().onCancel(GameBrowserAcitivity.this, true);
                    }
                } else if(clientAction == Action.Step.EB_WEB_PAY.ordinal()) {
                    if(GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                        GameSupport.getInstance().getSDKPurchaseHandler().onCancel(GameBrowserAcitivity.this, true);
                    }
                }
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

}
