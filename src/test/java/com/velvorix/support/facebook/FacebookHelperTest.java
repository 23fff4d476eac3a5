/*
 * Exercises FacebookHelper's login, share, game invitation and friend lookup flows on a
 * Robolectric host activity. setUp puts a Facebook application id into the package metadata,
 * initialises GameSupport, lets the helper check its state and logs out, so each test starts
 * signed out. Each request starts a helper activity, which open builds from the host's next
 * started intent. The test then drives the SDK classes to a result. The callbacks append readable
 * strings to results, so each test compares the exact order and text of the outcomes.
 */
package com.velvorix.support.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.velvorix.support.components.GameSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {
    private final List<String> results = new ArrayList<>();
    private Application app;
    private Activity game;

    private final FacebookHelper.FacebookSignInCallback signIn = new FacebookHelper.FacebookSignInCallback() {
        // Records the token first, then uid and name, so login's completeLogIn(uid, name, token)
        // shows up reordered as token, uid, name.
        public void onSuccess(String token, String uid, String name) { results.add("success " + token + " " + uid + " " + name); }
        public void onCancel() { results.add("cancel"); }
        public void onError() { results.add("error"); }
    };

    private final FacebookHelper.FacebookShareCallback share = new FacebookHelper.FacebookShareCallback() {
        public void onSuccess() { results.add("shared"); }
        public void onCancel() { results.add("cancel"); }
        public void onError(String msg) { results.add("error " + msg); }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("com.facebook.sdk.ApplicationId", "1234");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        GameSupport.getInstance().initApplication(app, 0, "4.8.946", 1);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FacebookHelper.getInstance().checkState(game);
        LoginManager.getInstance().logOut();
    }

    /**
     * Asserts the host started the expected screen class, then creates it from that very intent so
     * it receives the helper's extras.
     */
    private <T extends Activity> T open(Class<T> screen) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Registers the com.facebook.katana package; with it the share tests succeed, and without it a
     * share reports cancel.
     */
    private void installFacebook() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Starts the sign-in screen and completes the SDK login. It is used on its own and also as a
     * prerequisite for the graph calls.
     */
    private FacebookSignInActivity login() {
        FacebookHelper.getInstance().requestLogin(game, signIn);
        FacebookSignInActivity screen = open(FacebookSignInActivity.class);
        LoginManager.completeLogIn("fb-1", "Ann", "tok-1");
        return screen;
    }

    @Test
    public void loginReportsTokenUidAndName() {
        FacebookSignInActivity screen = login();
        assertEquals(Arrays.asList("success tok-1 fb-1 Ann"), results);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelledLoginReportsCancel() {
        FacebookHelper.getInstance().requestLogin(game, signIn);
        FacebookSignInActivity screen = open(FacebookSignInActivity.class);
        // Nothing is reported before the SDK answers.
        assertTrue(results.isEmpty());
        LoginManager.cancelLogIn();
        assertEquals(Arrays.asList("cancel"), results);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sharesLinkAndImage() {
        installFacebook();
        FacebookHelper.getInstance().shareLink(game, "http://127.0.0.1/event", share);
        open(FacebookShareActivity.class);
        // Idling the main looper runs the posted share work; the last shared content must be the
        // link with the same URL.
        shadowOf(Looper.getMainLooper()).idle();
        ShareLinkContent link = (ShareLinkContent) ShareDialog.getSharedContents().get(ShareDialog.getSharedContents().size() - 1);
        assertEquals("http://127.0.0.1/event", link.getContentUrl().toString());

        FacebookHelper.getInstance().shareImage(game, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), share);
        FacebookShareActivity screen = open(FacebookShareActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The image share sends photo content, and both shares report success in turn.
        assertTrue(ShareDialog.getSharedContents().get(ShareDialog.getSharedContents().size() - 1) instanceof SharePhotoContent);
        assertEquals(Arrays.asList("shared", "shared"), results);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void photoShareThatCannotShowReportsError() {
        installFacebook();
        ShareDialog.setCanShow(false);
        FacebookHelper.getInstance().shareImage(game, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), share);
        FacebookShareActivity screen = open(FacebookShareActivity.class);
        // Showing is turned back on right after the screen opens, so the static setting does not
        // reach other tests; the error has already been reported by then.
        ShareDialog.setCanShow(true);
        assertEquals(Arrays.asList("error share dialog cannot show"), results);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void imageFileThatIsNoPictureReportsNoPicture() throws Exception {
        installFacebook();
        // With invalid image data disallowed, decoding the text file fails, so the path-based
        // share reports no picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File file = new File(app.getCacheDir(), "note.png");
        Files.write(file.toPath(), "not a picture".getBytes());
        FacebookHelper.getInstance().shareImage(game, file.getPath(), share);
        open(FacebookShareActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("error no picture"), results);
    }

    @Test
    public void shareWithoutFacebookAppCancels() {
        // No Facebook package is installed, so the share is reported as a cancel.
        FacebookHelper.getInstance().shareLink(game, "http://127.0.0.1/event", share);
        open(FacebookShareActivity.class);
        assertEquals(Arrays.asList("cancel"), results);
    }

    @Test
    public void gameInvitationReportsInvitedFriends() {
        login();
        // Graph users are registered so the invited ids can be turned into uid and nickname pairs.
        GraphRequest.putUser("f-1", "Bea");
        GraphRequest.putUser("f-2", "Cid");
        final List<String> invited = new ArrayList<>();
        FacebookHelper.getInstance().requestGameInvitation(game, "Join", "Play with me", new FacebookHelper.FacebookGameInvitationCallback() {
            public void onSuccess(List<FacebookInvitedFriend> friends) {
                for (FacebookInvitedFriend friend : friends) invited.add(friend.getUid() + " " + friend.getNickName());
            }
            public void onCancel() { invited.add("cancel"); }
            public void onError(String msg) { invited.add("error"); }
        });
        open(FacebookGameInvitationActivity.class);
        assertEquals("Play with me", GameRequestDialog.getLastRequest().getMessage());
        // Sends to two ids; after idling, the callback lists them in the same order, each with its
        // registered name.
        GameRequestDialog.sendRequest(Arrays.asList("f-1", "f-2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("f-1 Bea", "f-2 Cid"), invited);
    }

    @Test
    public void userFriendsAreReadFromGraph() {
        login();
        GraphRequest.putUser("f-3", "Dee");
        // Links the logged-in uid to one friend; the expected picture URL is built from that
        // friend's uid with type=large.
        GraphRequest.putFriend("fb-1", "f-3");
        final List<String> friends = new ArrayList<>();
        FacebookHelper.getInstance().getUserFriends(game, list -> {
            for (FacebookUserFriend friend : list) friends.add(friend.getUid() + " " + friend.getNickName() + " " + friend.getPicUrl());
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("f-3 Dee http://graph.facebook.com/f-3/picture?type=large"), friends);
    }
}
