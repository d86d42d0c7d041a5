/*
 * Runs a sign-in screen with a forgot-password panel that slides over it. Touches on the buttons
 * go to onTouch, which calls verifyFields; that method checks the input and starts
 * GetRegistered_AsyncTask with a form-encoded parameter string and a request tag. Replies come
 * back through registrationCallBack into afterLogin, which branches on the tag ("LOGIN",
 * "REGISTRATION", "roleLogin", "FORGETPWD"). On success it stores the profile fields in the
 * "OnGOPref" preferences, then opens ProfileActivity either at once or after a dealer lookup that
 * sets the role type. CURRENT_SCREEN and isForgetPwdVisible track which panel is showing, and the
 * animation listeners complete each switch between panels.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.manager.HttpResponseDto;
import com.cx.ongo.manager.NetworkManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.SharedPref;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.utils.Validator;
import com.galtelor.krupsdfc.R;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RegistrationCallBack, so the activity itself is the object that receives request
 * results in registrationCallBack.
 */
public class Login_Activity extends AppCompatActivity implements View.OnTouchListener, RegistrationCallBack {

    private Button mSendBtn;
    private Context mContext;
    private EditText userMailEdit, passwordEdit, edit_email1, edit_email2;
    private Button mSigninNormal;
    public LinearLayout mSigninFb;
    private Button mSignUpButton;
    private GetRegistered_AsyncTask asyncTask;
    private View mForgetLayout, mSignInLayout;
    private Animation mInAnimation, mOutAnimation;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;
    private TextView actionBarTitle;
    private int actionBarTitleId;

    private Button fbInsideBtn;
    /**
     * Holds either LOGIN_SCREEN (0) or FORGETPWD_SCREEN (1); the back and home handlers compare
     * against these values to choose between closing the activity and sliding the panel out.
     */
    private int CURRENT_SCREEN = 0;
    private int LOGIN_SCREEN = 0;
    private int FORGETPWD_SCREEN = 1;
    /**
     * Controls the forgot-password menu item through onPrepareOptionsMenu; it is false while the
     * panel is shown, so the item cannot be opened twice.
     */
    private boolean isForgetPwdVisible = false;
    /**
     * Read from the launching intent and false when the extra is absent; together with
     * roleLoginBoolean it decides whether a successful login goes through the dealer lookup first.
     */
    private boolean isFromLoyality;
    private boolean roleLoginBoolean;
    /**
     * The "roleLogin" widget for the current mall, or null when that widget is not enabled.
     */
    private Widgets roleLogin;
    OnGoDaoImpl mDaoImpl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        setScreenTitile(Utils.getString(mContext, R.string.title_sign_in));
        // The editor is shared by every branch of afterLogin; its puts take effect only when
        // commit is called.
        mPreferences = mContext.getSharedPreferences("OnGOPref", MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();
        isFromLoyality = getIntent().getBooleanExtra("isFromLoyality",false);
        userMailEdit = (EditText) findViewById(R.id.edit_email);
        passwordEdit = (EditText) findViewById(R.id.edit_pwd);
        edit_email1 = (EditText) findViewById(R.id.edit_email1);
        edit_email2 = (EditText) findViewById(R.id.confirm_email);
        passwordEdit = (EditText) findViewById(R.id.edit_pwd);
        mSigninNormal = (Button) findViewById(R.id.btn_sign_in);
        mSigninFb = (LinearLayout) findViewById(R.id.btn_fb_sign_in);
        mInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.screen_in);
        mOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.screen_out);
        mSendBtn = (Button) findViewById(R.id.forgotBtn_send);
        mForgetLayout = findViewById(R.id.layout_forget_pwd);
        mSignInLayout = findViewById(R.id.login_layout);
        mSignUpButton = (Button) findViewById(R.id.btn_signup);
        fbInsideBtn = (Button) findViewById(R.id.fb_btn_inside_text);
        TextView header = (TextView) findViewById(R.id.header);
        TextView headerDesp = (TextView) findViewById(R.id.header_desp);
        Utils.setFont(header, Utils.regular_Font, "TextView");
        Utils.setFont(headerDesp, Utils.regular_Font, "TextView");

        CURRENT_SCREEN = LOGIN_SCREEN;
        isForgetPwdVisible = true;
        // Every listener routes to onTouch, which dispatches on the view id.
        mSigninFb.setOnTouchListener(this);
        mSigninNormal.setOnTouchListener(this);
        mSignUpButton.setOnTouchListener(this);
        mSendBtn.setOnTouchListener(this);
        fbInsideBtn.setOnTouchListener(this);
        // The listeners must be attached before the first panel switch, because they hide the
        // covered layout and reset the title when an animation ends.
        setAnimationForViews();
        getSupportActionBar().setHomeButtonEnabled(true);
        Utils.setFont(mSigninNormal, Utils.regular_Font, "Button");
        Utils.setFont(mSignUpButton, Utils.regular_Font, "Button");
        Utils.setFont(mSendBtn, Utils.regular_Font, "Button");
        Utils.setFont(fbInsideBtn, Utils.regular_Font, "Button");
        Utils.setFont(userMailEdit, Utils.regular_Font, "EditText");
        Utils.setFont(passwordEdit, Utils.regular_Font, "EditText");
        Utils.setFont(edit_email1, Utils.regular_Font, "EditText");
        Utils.setFont(edit_email2, Utils.regular_Font, "EditText");
        Utils.setFont(passwordEdit, Utils.regular_Font, "EditText");
        mDaoImpl=new OnGoDaoImpl(mContext);
        // Widgets are loaded for the current mall id. The non-null check is stored in
        // roleLoginBoolean, so afterLogin does not query the database again.
        ArrayList<Widgets> mWidgets=mDaoImpl.getWidgets(Utils.getMallId(mContext));
        roleLogin=Utils.isWidgetVisible(mWidgets,"roleLogin",mContext);
        if(roleLogin!=null){
            roleLoginBoolean = true;

        }else{
            roleLoginBoolean = false;
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Account-related items are hidden on this screen; the forgot item follows the flag and is
        // redrawn by each invalidateOptionsMenu call.
        menu.findItem(R.id.logout).setVisible(false);
        menu.findItem(R.id.menu_cart).setVisible(false);
        menu.findItem(R.id.profile).setVisible(false);
        menu.findItem(R.id.forgot_pwd_menu).setVisible(isForgetPwdVisible);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the SharedPref store already reports a signed-in user, the screen closes as soon as
        // it comes back to the foreground.
        if (SharedPref.read("LOGGED_IN", false)) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // On the login panel Home closes the activity. On the forgot panel it plays the
                // out-animation, and that animation's end listener hides the panel and switches
                // the title and CURRENT_SCREEN back.
                if (CURRENT_SCREEN == LOGIN_SCREEN) {
                    finish();
                } else if (CURRENT_SCREEN == FORGETPWD_SCREEN) {
                    mForgetLayout.setAnimation(mOutAnimation);
                    mForgetLayout.startAnimation(mOutAnimation);
                    // The flag is restored right away, so the menu item reappears before the
                    // animation finishes.
                    isForgetPwdVisible = true;
                    invalidateOptionsMenu();
                }
                break;
            case R.id.forgot_pwd_menu:
                // The panel is made visible before it animates in; when the in-animation ends, its
                // listener hides the sign-in layout underneath.
                CURRENT_SCREEN = FORGETPWD_SCREEN;
                setScreenTitile(Utils.getString(mContext, R.string.title_forgot_pwd));
                mForgetLayout.setVisibility(View.VISIBLE);
                mForgetLayout.setAnimation(mInAnimation);
                mForgetLayout.startAnimation(mInAnimation);
                isForgetPwdVisible = false;
                invalidateOptionsMenu();
                break;

        }
        // The super result is returned even for items handled here, so the default handling still
        // runs.
        return super.onOptionsItemSelected(item);
    }

    public void setScreenTitile(String title) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Looks up the platform's own action bar title view by name. The lookup can return 0, or a
        // view this layout does not contain, so both cases are guarded before styling it.
        actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        actionBarTitle = (TextView) findViewById(actionBarTitleId);
        if (actionBarTitleId > 0 && actionBarTitle != null) {
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
        }
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
    }

    protected void verifyFields(String email_string, String pwd_string,
                             String verifyFieldsFor) {

        if (verifyFieldsFor.equals("LOGIN")) {
            if (Utils.isNetworkAvailable(mContext)) {
                if (!Validator.emailValidate(email_string)) {
                    Utils.toast("Please enter email address", mContext);
                } else if (pwd_string.equals("")) {
                    Utils.toast("Invalid email or password", mContext);
                } else {
                    // "dt" is the fixed text "DEVICES". The email and password go through
                    // encodeParam, so characters such as "&" or "+" in a password cannot split or
                    // change the parameter string.
                    String urlParams = "orgId=" + Utils.getMallId(mContext) + "&email=" + encodeParam(email_string)
                            + "&dt=" + "DEVICES" + "&password=" + encodeParam(pwd_string);
                    // The tag "LOGIN" travels with the request and is the value afterLogin matches
                    // on to parse the reply.
                    asyncTask = new GetRegistered_AsyncTask(mContext,
                            OnGoConstants.login(mContext), urlParams, "LOGIN",null,null,null);
                    asyncTask.execute();
                }
            } else {
                Utils.toast("Network not available", mContext);
            }

        } else if (verifyFieldsFor.equals("FORGETPWD")) {
            // This path checks only the email and has no network check; the password argument is
            // not used.
            if (!Validator.emailValidate(email_string)) {
                Utils.toast("Please enter email address", mContext);
            } else {
                String urlParams = "email=" + email_string + "&orgId=" + Utils.getMallId(mContext);
                asyncTask = new GetRegistered_AsyncTask(mContext,
                        OnGoConstants.forgot_Pwd(mContext), urlParams, "FORGETPWD",null,null,null);
                asyncTask.execute();

            }

        }

    }

    /**
     * Returns "" for null so the concatenated parameters never contain the text "null". URLEncoder
     * form-encodes a space as "+", and that is rewritten to "%20". A literal plus has already
     * become "%2B", so "Ann Lee+1" yields "Ann%20Lee%2B1". UTF-8 is a charset every Java platform
     * must support, so the catch only guards the checked exception.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The super call runs first. Returning false reports the key as not consumed, whichever
        // panel is showing.
        super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back behaves the same as the Home button: it closes the activity on the login
                // panel and slides the panel out on the forgot panel.
                if (CURRENT_SCREEN == LOGIN_SCREEN) {
                    finish();
                } else if (CURRENT_SCREEN == FORGETPWD_SCREEN) {
                    mForgetLayout.setAnimation(mOutAnimation);
                    mForgetLayout.startAnimation(mOutAnimation);
                    isForgetPwdVisible = true;
                    invalidateOptionsMenu();
                }
                break;
        }
        return false;
    }

    /**
     * Handles every request result, choosing the branch by requestedFor. The branches are separate
     * ifs over distinct tags, so one tag matches at most one branch. Utils.getUserTokenForLogin
     * runs at the end for any tag and any outcome.
     */
    public void afterLogin(String json, String requestedFor) {
        String mRegistered_Response = "";
        String mLogin_Message = "";

        // Status and message both default to "", so a reply without "status" counts as a failure.
        // The message is taken from "msg", or from "error" when "msg" is absent.
        if (requestedFor.equals("LOGIN")) {
            try {
                JSONObject outerJson = new JSONObject(json);
                if (outerJson.has("status"))
                    mRegistered_Response = outerJson.getString("status");
                if (outerJson.has("msg"))
                    mLogin_Message = outerJson.getString("msg");
                else if (outerJson.has("error"))
                    mLogin_Message = outerJson.getString("error");

                // The status "1" means success. For example, {"status":"1","firstName":"A"} stores
                // LOGGED_IN true and FIRST_NAME "A".
                if (mRegistered_Response.equals("1")) {

                    // The loyalty task starts only when a network is available, and nothing here
                    // waits for it to finish.
                    if(Utils.isNetworkAvailable(mContext)) {
                        LoyalityAsyncTask loyalityAsyncTask = new LoyalityAsyncTask(mContext, "Login", Utils.getStoreItemCode(mContext));
                        loyalityAsyncTask.execute();
                    }


                    // Each profile field is written only when the reply contains it, so a key that
                    // is absent keeps any value stored earlier.
                    mPrefEditor.putBoolean("LOGGED_IN", true);
                    if (outerJson.has("firstName"))
                        mPrefEditor.putString("FIRST_NAME", outerJson.getString("firstName"));
                    if (outerJson.has("lastName"))
                        mPrefEditor.putString("LAST_NAME", outerJson.getString("lastName"));
                    if (outerJson.has("fullName"))
                        mPrefEditor.putString("USER_NAME", outerJson.getString("fullName"));
                    if (outerJson.has("organization"))
                        mPrefEditor.putString("ORG", outerJson.getString("organization"));
                    if (outerJson.has("emailId"))
                        mPrefEditor.putString("EMAIL_ID", outerJson.getString("emailId"));
                    if (outerJson.has("address"))
                        mPrefEditor.putString("ADDRESS", outerJson.getString("address"));
                    if (outerJson.has("state"))
                        mPrefEditor.putString("STATE", outerJson.getString("state"));
                    if (outerJson.has("country"))
                        mPrefEditor.putString("COUNTRY", outerJson.getString("country"));
                    if (outerJson.has("city"))
                        mPrefEditor.putString("CITY", outerJson.getString("city"));
                    if (outerJson.has("macId"))
                        mPrefEditor.putString("MAC ID", outerJson.getString("macId"));
                    if (outerJson.has("UserId"))
                        mPrefEditor.putString("USER_ID", outerJson.getString("UserId"));
                    if (outerJson.has("mobile"))
                        mPrefEditor.putString("MOBILE", outerJson.getString("mobile"));
                    if (outerJson.has("userImagePath"))
                        mPrefEditor.putString("PROFILE_IMAGE", outerJson.getString("userImagePath"));
                    if (outerJson.has("userBannerPath"))
                        mPrefEditor.putString("COVER_IMAGE", outerJson.getString("userBannerPath"));

                    // commit writes synchronously, so the stored profile is in place before the
                    // next activity starts.
                    mPrefEditor.commit();
                    // With neither a loyalty origin nor the role widget, the user goes straight to
                    // the profile. Otherwise a dealer lookup runs first, keyed on emailId. If
                    // emailId is missing, getString throws, and the JSONException handler below
                    // resets LOGGED_IN to false and shows a toast.
                    if(!isFromLoyality && !roleLoginBoolean) {
                        Intent intent = new Intent(mContext, ProfileActivity.class);
                        startActivity(intent);
                        // Passing zero for both resources suppresses the activity transition
                        // animation.
                        overridePendingTransition(0, 0);
                        finish();
                    }else{

                        // The lookup reply carries the tag "roleLogin" and is handled by the
                        // branch further down.
                        String urlParams =  "mallId="+Utils.getMallId(mContext)+"&type=dealers"+"&keyWord="+outerJson.getString("emailId");
                        new GetRegistered_AsyncTask(mContext,
                                OnGoConstants.getMasters(mContext), urlParams, "roleLogin",null,null,null).execute();

                    }


                } else {

                    if (mLogin_Message != null) {
                        Utils.toast(mLogin_Message, mContext);
                    } else {
                        Utils.toast("" + mLogin_Message, mContext);
                    }
                    // A failed login clears the stored flag, so a sign-in that succeeded earlier
                    // does not persist.
                    mPrefEditor.putBoolean("LOGGED_IN", false);
                    mPrefEditor.commit();

                }
            } catch (JSONException e) {
                // A reply that cannot be parsed is treated as a failed login, with a generic
                // toast.
                e.printStackTrace();
                mPrefEditor.putBoolean("LOGGED_IN", false);
                mPrefEditor.commit();
                Utils.toast("Login failed, please try again", mContext);
            } catch (NullPointerException e) {
                // This case is only logged; it shows no toast and leaves the stored flag
                // unchanged.
                e.printStackTrace();
            }

        }
        // A non-empty "jobs" array marks the user as "Dealer"; an empty one marks them "regular".
        // For example, {"jobs":[{}]} gives "Dealer" and {"jobs":[]} gives "regular".
        if(requestedFor.equalsIgnoreCase("roleLogin")){
            try{
                JSONObject jobsJsonObject = new JSONObject(json);
                JSONArray jobsArray = jobsJsonObject.getJSONArray("jobs");
                if(jobsArray.length() > 0){
                    jobsArray.getJSONObject(0);
                    SharedPref.write("PREF_ROLE_TYPE","Dealer");

                }else{
                    SharedPref.write("PREF_ROLE_TYPE", "regular");
                }

            }catch (Exception e){
                // an unreadable response is treated as a regular role
                SharedPref.write("PREF_ROLE_TYPE", "regular");
            }

            // The profile opens whatever the role outcome, including after the catch above.
            Intent intent = new Intent(mContext, ProfileActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }

        // Handles the "REGISTRATION" reply. It differs from the login branch in three ways: it
        // shows the server message on success too, it starts no loyalty task, and a parse error is
        // only logged without resetting LOGGED_IN.
        if (requestedFor.equals("REGISTRATION")) {
            try {
                JSONObject outerJson = new JSONObject(json);
                if (outerJson.has("status"))
                    mRegistered_Response = outerJson.getString("status");
                if (outerJson.has("msg"))
                    mLogin_Message = outerJson.getString("msg");
                else if (outerJson.has("error"))
                    mLogin_Message = outerJson.getString("error");
                try {
                    if (mRegistered_Response.equals("1")) {
                        mPrefEditor.putBoolean("LOGGED_IN", true);
                        Utils.toast("" + mLogin_Message, mContext);
                        if(outerJson.has("firstName"))
                            mPrefEditor.putString("FIRST_NAME", outerJson.getString("firstName"));
                        if(outerJson.has("lastName"))
                            mPrefEditor.putString("LAST_NAME", outerJson.getString("lastName"));
                        if(outerJson.has("fullName"))
                            mPrefEditor.putString("USER_NAME", outerJson.getString("fullName"));
                        if(outerJson.has("organization"))
                            mPrefEditor.putString("ORG", outerJson.getString("organization"));
                        if(outerJson.has("emailId"))
                            mPrefEditor.putString("EMAIL_ID", outerJson.getString("emailId"));
                        if(outerJson.has("address"))
                            mPrefEditor.putString("ADDRESS", outerJson.getString("address"));
                        if(outerJson.has("state"))
                            mPrefEditor.putString("STATE", outerJson.getString("state"));
                        if(outerJson.has("country"))
                            mPrefEditor.putString("COUNTRY", outerJson.getString("country"));
                        if(outerJson.has("city"))
                            mPrefEditor.putString("CITY", outerJson.getString("city"));
                        if(outerJson.has("macId"))
                            mPrefEditor.putString("MAC ID", outerJson.getString("macId"));
                        if(outerJson.has("UserId"))
                            mPrefEditor.putString("USER_ID", outerJson.getString("UserId"));
                        if(outerJson.has("mobile"))
                            mPrefEditor.putString("MOBILE", outerJson.getString("mobile"));
                        if(outerJson.has("userImagePath"))
                            mPrefEditor.putString("PROFILE_IMAGE", outerJson.getString("userImagePath"));
                        if(outerJson.has("userBannerPath"))
                            mPrefEditor.putString("COVER_IMAGE", outerJson.getString("userBannerPath"));
                        mPrefEditor.commit();

                        if(requestedFor.equals("REGISTRATION")){

                        }
                        // This uses the same routing as after a login: the profile opens directly,
                        // or the dealer lookup runs first.
                        if(!isFromLoyality && !roleLoginBoolean) {
                            Intent intent = new Intent(mContext, ProfileActivity.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        }else{

                            String urlParams =  "mallId="+Utils.getMallId(mContext)+"&type=dealers"+"&keyWord="+outerJson.getString("emailId");
                            new GetRegistered_AsyncTask(mContext,
                                    OnGoConstants.getMasters(mContext), urlParams, "roleLogin",null,null,null).execute();

                        }

                    } else {
                    Utils.toast(""+mLogin_Message, mContext);

                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Status "1" shows the "result" text and slides the panel back out. Status "-1" shows the
        // text and leaves the panel open. Any other status produces no visible change.
        if (requestedFor.equals("FORGETPWD")) {
            try {
                JSONObject outerJson = new JSONObject(json);
                System.out.println("json::" + json);
                if (outerJson.has("status"))
                    mRegistered_Response = outerJson.getString("status");

                if (mRegistered_Response.equals("1")) {
                    if (outerJson.has("result"))
                        Utils.toast("" + outerJson.getString("result"), mContext);
                    // The out-animation's end listener hides the panel and restores the sign-in
                    // title and CURRENT_SCREEN.
                    mForgetLayout.setAnimation(mOutAnimation);
                    mForgetLayout.startAnimation(mOutAnimation);
                }
                if (mRegistered_Response.equals("-1")) {
                    if (outerJson.has("result"))
                        Utils.toast("" + outerJson.getString("result"), mContext);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // This call runs after every branch, even when finish has already been called above.
        Utils.getUserTokenForLogin(mContext);
    }

    @Override
    public void registrationCallBack(String json, String requestedFor) {
        // All request results go through afterLogin, which holds the parsing for every tag.
        afterLogin(json,requestedFor);
    }

    /**
     * When the in-animation ends, the sign-in layout is hidden. The out-animation shows the
     * sign-in layout again as it starts, so it sits beneath the sliding panel. When it ends, it
     * hides the panel and resets the title and CURRENT_SCREEN. CURRENT_SCREEN therefore reads
     * FORGETPWD until the slide-out finishes, so a second back press during the slide replays it.
     */
    public void setAnimationForViews() {
        mInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSignInLayout.setVisibility(View.GONE);
            }
        });
        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mSignInLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mForgetLayout.setVisibility(View.GONE);
                setScreenTitile(Utils.getString(mContext, R.string.title_sign_in));
                CURRENT_SCREEN = LOGIN_SCREEN;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acting only on ACTION_DOWN starts each request once per press, not again on move or up
        // events. Returning false leaves the event unconsumed, so the view still handles the press
        // itself.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {

                case R.id.btn_sign_in:
                    String email_String = userMailEdit.getText().toString();
                    String password_String = passwordEdit.getText().toString();
                    verifyFields(email_String, password_String, "LOGIN");
                    break;
                case R.id.btn_signup:
                    // The sign-up screen is started without closing this one; onResume closes this
                    // screen when it returns and SharedPref reports a signed-in user.
                    Intent sign_up_intent = new Intent(mContext, Signup_activity.class);
                    mContext.startActivity(sign_up_intent);

                    break;
                case R.id.forgotBtn_send:
                    String email_String1 = edit_email1.getText().toString();
                    // An empty password is passed because the "FORGETPWD" path ignores it.
                    verifyFields(email_String1, "", "FORGETPWD");
                    break;
            }
        }
        return false;
    }

    /**
     * Fetches the Facebook profile and cover image URLs in the background, then submits a
     * "REGISTRATION" request from onPostExecute on the UI thread. It is an inner class, so it uses
     * the activity's mContext and asyncTask fields.
     */
    public class LoginWithFacebookAsyncRask extends AsyncTask<Void, Void, Void> {

        private NetworkManager networkManager = new NetworkManager();
        private HttpResponseDto httpResponseDto = new HttpResponseDto();
        /**
         * finalCover and finalProfile stay null when their lookups fail; encodeParam later turns a
         * null into an empty parameter.
         */
        private String profileImgUrl, coverImageUrl, finalCover, finalProfile;
        private String firstName, lastName,email,fbUserID;

        public LoginWithFacebookAsyncRask(String firstName, String lastName, String email, String fbUserID) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.fbUserID = fbUserID;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Both URLs are built by OnGoConstants from the Facebook user id.
                profileImgUrl = OnGoConstants.getFacebookProfileImage(fbUserID);
                coverImageUrl = OnGoConstants.getFacebookCoverImage(fbUserID);

                URL url = new URL(profileImgUrl);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                HttpURLConnection.setFollowRedirects(false);
                connection.setDoInput(true);
                connection.connect();
                String newLocation = connection.getHeaderField("Location");
                System.out.println("newLocation::" + newLocation);


                // The cover is read from a reply shaped {"cover":{"source":...}}.
                httpResponseDto = networkManager.getCoverProfileImage(""+coverImageUrl, mContext);
                JSONObject outerJsonObject = new JSONObject(httpResponseDto.getmResponse());
                if(outerJsonObject.has("cover")){
                    JSONObject innerJsonObject = outerJsonObject.getJSONObject("cover");
                    if(innerJsonObject.has("source")){
                        finalCover = innerJsonObject.getString("source");
                    }
                }

                // The profile picture is read from a reply shaped
                // {"picture":{"data":{"url":...}}}.
                httpResponseDto = networkManager.getCoverProfileImage(""+profileImgUrl, mContext);
                JSONObject outerJsonObject1 = new JSONObject(httpResponseDto.getmResponse());
                if(outerJsonObject1.has("picture")){
                    JSONObject innerJsonObject = outerJsonObject1.getJSONObject("picture");
                    if(innerJsonObject.has("data")){
                        JSONObject secondInnerobjet = innerJsonObject.getJSONObject("data");
                        if(secondInnerobjet.has("url")){
                            finalProfile = secondInnerobjet.getString("url");
                        }
                    }
                }
            } catch (Exception e) {
                // All the steps share one try, so an exception in an early step skips the later
                // lookups. onPostExecute still runs and registers with the image paths it has,
                // possibly empty ones.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            // The request reuses the login parameter style with "dt=DEVICES", and "isLoginWithFB"
            // is appended as the text "true".
            String urlParams = "orgId="+ Utils.getMallId(mContext) +"&userEmailId=" + encodeParam(email) + "&dt=" + "DEVICES" + "&firstName="+ encodeParam(firstName) +"&lastName="+encodeParam(lastName)+"&filePath="+encodeParam(finalProfile)+""+"&userBannerPath="+
                    encodeParam(finalCover)+"&isLoginWithFB="+true;
            // The outer activity's asyncTask field is replaced, and the "REGISTRATION" reply comes
            // back to afterLogin.
            asyncTask = new GetRegistered_AsyncTask(mContext,
                    OnGoConstants.get_Registered(mContext), urlParams, "REGISTRATION",null,null,null);
            asyncTask.execute();
        }
    }

}
