/*
 * Runs the profile edit screen for gender, birth date, nickname, self-introduction, country and
 * profile image. onCreate takes the profile from the "profile_info" intent extra and posts message
 * 7 when there is none. The complete button runs validateInput and then posts message 4;
 * ProfileInfoLoadThread, started through startRequest or access$500, carries out the numbered
 * requests. A successful request-127 reply sets fetchingProfile and re-requests 131. The 131 reply
 * loads the MyProfile singleton and posts message 6 while fetchingProfile is set. The country is
 * chosen in ProfileInfoCountryActivity, which writes MyProfile directly, so this screen reads it
 * back from MyProfile when building parameters.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.UserProfile;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.TokenStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInfoActivity extends CrashReportActivity implements View.OnClickListener, ResponseListener {
    /**
     * Cached image at profile.jpg in the external cache directory. buildProfileParams sends its
     * path only when FileUtils.hasContent accepts it.
     */
    private File profileImageFile;
    ServerClient apiClient;
    Context context;
    private Button backButton;
    private Button completeButton;
    private TextView titleView;
    Button maleButton;
    Button femaleButton;
    EditText birthYearInput;
    EditText birthMonthInput;
    EditText birthDayInput;
    EditText nicknameInput;
    TextView nicknameLimitedView;
    TextView countryView;
    private View countryUpdateView;
    EditText commentInput;
    TextView commentLimitedView;
    View induceProfileView;
    View induceDummyView;
    TextView induceProfileTextView;
    private String birthText;
    /**
     * Starts as the intent extra. A successful 131 reply replaces it with MyProfile.getInstance(),
     * which the assignment shows is a UserProfile.
     */
    UserProfile profile;
    Handler handler = new ProfileInfoHandler(this);
    /**
     * Set after a successful save when the profile has not yet received its reward and
     * modifyReward is positive. The handler reads it as a package-private field.
     */
    boolean rewardPending;
    /**
     * Reward amount parsed from the static-info preference in onCreate. Only its sign is tested
     * here.
     */
    int modifyReward;
    private ProgressDialog progressDialog;
    private TextWatcher birthYearWatcher = new BirthYearWatcher(this);
    private TextWatcher birthMonthWatcher = new BirthMonthWatcher(this);
    private TextWatcher birthDayWatcher = new BirthDayWatcher(this);
    private TextWatcher nicknameCommentWatcher = new NicknameCommentWatcher(this);
    /**
     * Set once request 127 succeeds. It then blocks message 1 after the profile reload and makes
     * every later 131 reply post message 6, whatever its response code.
     */
    private boolean fetchingProfile;

    public ProfileInfoActivity() {
    }

    private void bindViews() {
        this.backButton = (Button)this.findViewById(R.id.back);
        this.backButton.setOnClickListener(this);
        this.completeButton = (Button)this.findViewById(R.id.complete);
        this.completeButton.setOnClickListener(this);
        this.titleView = (TextView)this.findViewById(R.id.title);
        this.maleButton = (Button)this.findViewById(R.id.male);
        this.maleButton.setOnClickListener(this);
        this.femaleButton = (Button)this.findViewById(R.id.female);
        this.femaleButton.setOnClickListener(this);
        this.birthYearInput = (EditText)this.findViewById(R.id.birth_year);
        // Length limits: year 4, month 2, day 2, nickname 12, comment 20. With these filters, the
        // ">=" checks in validateInput amount to exact-length checks.
        this.birthYearInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        this.birthYearInput.addTextChangedListener(this.birthYearWatcher);
        this.birthMonthInput = (EditText)this.findViewById(R.id.birth_month);
        this.birthMonthInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        this.birthMonthInput.addTextChangedListener(this.birthMonthWatcher);
        this.birthDayInput = (EditText)this.findViewById(R.id.birth_day);
        this.birthDayInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        this.birthDayInput.addTextChangedListener(this.birthDayWatcher);
        this.nicknameInput = (EditText)this.findViewById(R.id.nickname);
        this.nicknameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        this.nicknameInput.addTextChangedListener(this.nicknameCommentWatcher);
        this.nicknameLimitedView = (TextView)this.findViewById(R.id.nickname_limited);
        this.commentInput = (EditText)this.findViewById(R.id.comment);
        this.commentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // The nickname and comment fields share one watcher instance.
        this.commentInput.addTextChangedListener(this.nicknameCommentWatcher);
        this.commentLimitedView = (TextView)this.findViewById(R.id.comment_limited);
        this.countryView = (TextView)this.findViewById(R.id.country);
        this.countryUpdateView = this.findViewById(R.id.country_update);
        this.countryUpdateView.setOnClickListener(this);
        this.induceProfileView = this.findViewById(R.id.induce_profile);
        this.induceProfileTextView = (TextView)this.findViewById(R.id.induce_profile_text);
        this.induceDummyView = this.findViewById(R.id.induce_dummy);
    }

    /**
     * Each call starts a new ProfileInfoLoadThread with the given request code. onResponse calls
     * this directly to chain request 131 after 127.
     */
    private void startRequest(int requestCode) {
        (new ProfileInfoLoadThread(this, requestCode)).start();
    }

    private void showProgress(Context context) {
        // A new dialog is created only when none is showing. It is indeterminate and cannot be
        // cancelled by the user.
        if(this.progressDialog == null || !this.progressDialog.isShowing()) {
            try {
                this.progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Accessors used by the handler and the request thread
    static void access$500(ProfileInfoActivity activity, int requestCode) {
        activity.startRequest(requestCode);
    }

    static void access$600(ProfileInfoActivity activity, Context context) {
        activity.showProgress(context);
    }

    final void dismissProgress() {
        // progressDialog is nulled only after dismiss succeeds.
        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns true when the nickname is non-empty and not reserved, and the birth date is either
     * fully empty or complete and numeric. On each failure it posts message 5 with a title and
     * message string id and returns false. It also sets birthText as a side effect, which
     * buildProfileParams reads.
     */
    private boolean validateInput() {
        boolean valid = true;
        // Lowercased with Locale.ROOT so that "Admin" or "MANAGER" match the reserved names below.
        // Hangul has no case, so those entries are compared as typed.
        String nickname = this.nicknameInput.getText().toString().toLowerCase(Locale.ROOT);
        Message msg;
        if(this.nicknameInput.getText().length() == 0) {
            valid = false;
            msg = new Message();
            msg.what = 5;
            msg.arg1 = R.string.profile_info_alert_title_error;
            msg.arg2 = R.string.profile_info_alert_message_error_empty_nickname;
            this.handler.sendMessage(msg);
        } else if(!"관리자".equals(nickname) && !"어드민".equals(nickname) && !"admin".equals(nickname) && !"팬허브".equals(nickname) && !"fanhub".equals(nickname) && !"매니저".equals(nickname) && !"manager".equals(nickname) && !CelebrityRepository.getInstance().hasMatchingProfile(nickname)) {
            // Reset on every successful nickname check so that a date from an earlier attempt is
            // not sent after the fields are cleared.
            this.birthText = null;
            // Birth date is optional; when any part is entered all parts must be valid
            if(this.birthYearInput.getText().length() + this.birthMonthInput.getText().length() + this.birthDayInput.getText().length() != 0) {
                if(this.birthYearInput.getText().length() >= 4 && AppUtil.isNumeric(this.birthYearInput.getText().toString())) {
                    if(this.birthMonthInput.getText().length() >= 2 && AppUtil.isNumeric(this.birthMonthInput.getText().toString())) {
                        if(this.birthDayInput.getText().length() >= 2 && AppUtil.isNumeric(this.birthDayInput.getText().toString())) {
                            valid = true;
                        } else {
                            valid = false;
                            msg = new Message();
                            msg.what = 5;
                            msg.arg1 = R.string.profile_info_alert_title_error;
                            msg.arg2 = R.string.profile_info_alert_message_error_birth_day;
                            this.handler.sendMessage(msg);
                        }
                    } else {
                        valid = false;
                        msg = new Message();
                        msg.what = 5;
                        msg.arg1 = R.string.profile_info_alert_title_error;
                        msg.arg2 = R.string.profile_info_alert_message_error_birth_month;
                        this.handler.sendMessage(msg);
                    }
                } else {
                    valid = false;
                    msg = new Message();
                    msg.what = 5;
                    msg.arg1 = R.string.profile_info_alert_title_error;
                    msg.arg2 = R.string.profile_info_alert_message_error_birth_year;
                    this.handler.sendMessage(msg);
                }

                // birthText is set only when all three parts pass. With all three fields empty the
                // block is skipped, the input counts as valid, and birthText stays null.
                if(valid) {
                    // Example: "1990", "07", "15" are passed in that order to the
                    // profile_info_birth_format string resource.
                    this.birthText = this.getResources().getString(R.string.profile_info_birth_format, new Object[]{this.birthYearInput.getText().toString(), this.birthMonthInput.getText().toString(), this.birthDayInput.getText().toString()});
                }
            }
        } else {
            // Reserved or already taken nickname
            valid = false;
            msg = new Message();
            msg.what = 5;
            msg.arg1 = R.string.profile_info_alert_title_error;
            msg.arg2 = R.string.profile_info_alert_message_error_already_nickname;
            this.handler.sendMessage(msg);
        }

        return valid;
    }

    /**
     * Builds the save request (request 127) as gender, birth, nickname, introduce, country, an
     * optional profileImage path, and authToken last.
     */
    final ArrayList<RequestParam> buildProfileParams() {
        ArrayList<RequestParam> params = new ArrayList<>();
        RequestParam param = new RequestParam();
        param.name = "gender";
        // The selected gender is the disabled button. If neither button is disabled, the value is
        // an empty string.
        param.value = !this.maleButton.isEnabled()?"M":(!this.femaleButton.isEnabled()?"F":"");
        params.add(param);
        param = new RequestParam();
        param.name = "birth";
        // Null when all three birth fields were empty, which validateInput treats as valid.
        param.value = this.birthText;
        params.add(param);
        param = new RequestParam();
        param.name = "nickname";
        param.value = this.nicknameInput.getText().toString();
        params.add(param);
        param = new RequestParam();
        param.name = "introduce";
        param.value = this.commentInput.getText().toString();
        params.add(param);
        param = new RequestParam();
        param.name = "country";
        // The country picker compares its codes against this same getCountry() value and sets
        // it through setCountry.
        param.value = MyProfile.getInstance().getCountry();
        params.add(param);
        // profileImage is added only when the cached file has content. Otherwise the parameter is
        // left out rather than sent empty.
        if(FileUtils.hasContent(this.profileImageFile)) {
            param = new RequestParam();
            param.name = "profileImage";
            param.value = this.profileImageFile.getAbsolutePath();
            params.add(param);
        }

        param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(this.context);
        params.add(param);
        return params;
    }

    /**
     * Parameters holding only the auth token, for requests that need nothing else.
     */
    final ArrayList<RequestParam> buildAuthParams() {
        ArrayList<RequestParam> params = new ArrayList<>();
        RequestParam param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(this.context);
        params.add(param);
        return params;
    }

    @Override
    public void onResponse(int requestCode, int responseCode, Object object) {
        Intent i;
        // Reply to the profile save.
        if(requestCode == 127) {
            if(responseCode == 1) {
                // After this point the request-131 reply posts message 6 instead of message 1.
                this.fetchingProfile = true;
                // The reward is flagged only for a profile that has not yet received it and a
                // positive configured reward. Example: modifyReward 0 never sets rewardPending.
                if(!this.profile.isAlreadyGotGold() && this.modifyReward > 0) {
                    this.rewardPending = true;
                }

                // No message 98 is posted on success, because the chained 131 request is still in
                // progress. Its reply posts 98.
                this.startRequest(131);
            } else {
                this.handler.sendEmptyMessage(98);
                // Code 23 means the nickname is taken. It uses the dedicated title, unlike the
                // generic error title validateInput uses.
                if(responseCode == 23) {
                    Message msgx = new Message();
                    msgx.what = 5;
                    msgx.arg1 = R.string.profile_info_alert_title_error_already_nickname;
                    msgx.arg2 = R.string.profile_info_alert_message_error_already_nickname;
                    this.handler.sendMessage(msgx);
                } else if(responseCode == 2) {
                    this.handler.sendEmptyMessage(99);
                } else if(responseCode == 11) {
                    AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_INVALID");
                    i = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                    this.sendBroadcast(i);
                } else if(responseCode == 21) {
                    AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_EXPIRED");
                    i = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                    this.sendBroadcast(i);
                } else {
                    Message msg = new Message();
                    msg.what = 5;
                    msg.arg1 = R.string.profile_info_alert_title_error;
                    msg.arg2 = R.string.profile_info_alert_message_error_unknown;
                    this.handler.sendMessage(msg);
                }
            }
        } else if(requestCode == 131) {
            // Posted for every response code, before any parsing.
            this.handler.sendEmptyMessage(98);
            if(responseCode == 1) {
                try {
                    JSONObject json = new JSONObject((String)object);
                    String code = json.optString("code");
                    JSONObject data = json.optJSONObject("data");
                    if("SUCCESS".equals(code)) {
                        // MyProfile.load receives the data object, which may be null if the key is
                        // missing. A NullPointerException from that path is caught below.
                        MyProfile.getInstance().load(data);
                        this.profile = MyProfile.getInstance();
                        // On a plain fetch, message 1 is posted after a successful load. After a
                        // save, message 6 is posted below instead.
                        if(!this.fetchingProfile) {
                            this.handler.sendEmptyMessage(1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if(responseCode == 2) {
                this.handler.sendEmptyMessage(99);
            } else if(responseCode == 11) {
                AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_INVALID");
                i = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                this.sendBroadcast(i);
            } else if(responseCode == 21) {
                AppUtil.setAuthTokenInvalid(this.context, "REASON_AUTH_TOKEN_EXPIRED");
                i = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                this.sendBroadcast(i);
            }

            // Runs for every response code once a save has succeeded, including failed reloads.
            if(this.fetchingProfile) {
                this.handler.sendEmptyMessage(6);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 4:
                // Request code 4 is the country picker started from onClick. RESULT_CANCELED is 0,
                // so a back press there posts nothing, while the picker's RESULT_OK posts message
                // 8.
                if(resultCode != 0) {
                    this.handler.sendEmptyMessage(8);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);
    }

    @Override
    public void onClick(View view) {
        if(view == this.backButton) {
            this.onBackPressed();
        } else if(view == this.completeButton) {
            AppUtil.hideKeyboard(this.context, this.nicknameInput);
            if(this.validateInput()) {
                this.handler.sendEmptyMessage(4);
            }
        } else if(view == this.maleButton || view == this.femaleButton) {
            // The selected gender button is shown disabled
            this.maleButton.setEnabled(view != this.maleButton);
            this.femaleButton.setEnabled(view != this.femaleButton);
        } else if(view == this.countryUpdateView) {
            Intent i = new Intent(this.context, ProfileInfoCountryActivity.class);
            // Request code 4 is matched in onActivityResult.
            this.startActivityForResult(i, 4);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        AppUtil.addActivity(this);

        // May be null when the screen is opened without the extra. Message 7 below covers that
        // case.
        this.profile = (UserProfile)this.getIntent().getSerializableExtra("profile_info");
        this.setContentView(R.layout.profile_info_activity);
        this.apiClient = new ServerClient(this.context, this);
        this.bindViews();
        // Integer.parseInt throws NumberFormatException if the stored value is not a whole number.
        this.modifyReward = Integer.parseInt(AppUtil.getStaticInfo(this.context, "pref_static_profile_modify_reward"));

        this.handler.sendEmptyMessage(1);
        if(this.profile == null) {
            this.handler.sendEmptyMessage(7);
        }

        // Set after the handler messages are posted. buildProfileParams reads it only when a save
        // is built.
        this.profileImageFile = new File(this.getExternalCacheDir(), "profile.jpg");
    }
}
