/*
 * Runs a password-reset screen where the user enters a phone number, requests an SMS code, types
 * the code and a new password, and submits. Three text watchers and a focus listener enable or
 * grey out the code and submit buttons as the fields change. They share the phone, pwd and code
 * fields, and the handler/runnable pair that marks a running 60-second resend countdown. Button
 * clicks call the presenter, whose callbacks start the countdown after a code is sent, or return
 * phone and password with RESULT_OK after a reset.
 */
package com.syvovan.jiuzhouyunche.reset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrinex.commonlib.base.BaseMvpActivity;
import com.garrinex.commonlib.utils.CustomTextUtils;
import com.garrinex.commonlib.utils.DialogUtil;
import com.syvovan.jiuzhouyunche.R;
import com.syvovan.jiuzhouyunche.config.DatasConfig;

public class ResetActivity extends BaseMvpActivity<ResetContract.View,ResetPresenter> implements ResetContract.View {

    /**
     * The regex fields start empty and are filled from DatasConfig in initData. phone, pwd and
     * code hold trimmed field text; the watchers, the focus listener and validate overwrite them,
     * and onReset reads them right after validate.
     */
    private String regex_phone = "", regex_pwd = "", phone, pwd, code;

    private EditText edit_phone, edit_code, edit_pwd;

    private TextView btn_code, btn_login;

    private MyFocusChangeListener mMyFocusChangeListener;

    private PhoneTextWatcher mPhoneTextWatcher;

    private CodeTextWatcher mCodeTextWatcher;

    private PwdTextWatcher mPwdTextWatcher;

    /**
     * Seconds left in the resend countdown; stopTimer puts it back to 60.
     */
    private int timeCount = 60;

    /**
     * handler and runnable are non-null only while a countdown is scheduled, and the watchers and
     * focus listener test runnable == null so they do not re-enable the code button mid-countdown.
     */
    private Handler handler = null;

    private Runnable runnable = null;

    private Intent mIntent;

    @Override
    protected void onDestroy() {
        // Watchers are removed before the fields are cleared, so the setText("") calls below do
        // not fire them and change button states.
        removeListener();

        edit_phone.setText("");
        edit_code.setText("");
        edit_pwd.setText("");

        // Cancels any pending countdown tick so the runnable does not post again after the
        // activity is destroyed.
        stopTimer();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Removing first keeps each watcher registered once, because onResume can run many times
        // and addTextChangedListener would otherwise add the same watcher again.
        removeListener();
        addListener();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);

        // initView creates the watchers that onResume attaches, so it has to run here before the
        // first onResume.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        /*
        * 匹配的正则表达式从DatasConfig类中获取
        * */
        regex_phone = DatasConfig.REGEX_PHONE;
        regex_pwd = DatasConfig.REGEX_PASSWORD;
    }

    @Override
    protected void initView() {
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);

        btn_code = (TextView) findViewById(R.id.btn_code);
        btn_login = (TextView) findViewById(R.id.btn_login);

        /*
        * 创建焦点改变监听
        * */
        mMyFocusChangeListener = new MyFocusChangeListener();
        edit_phone.setOnFocusChangeListener(mMyFocusChangeListener);
        edit_pwd.setOnFocusChangeListener(mMyFocusChangeListener);

        /*
        * 创建三个输入框的文字改变监听
        * */
        mPhoneTextWatcher = new PhoneTextWatcher();
        mCodeTextWatcher = new CodeTextWatcher();
        mPwdTextWatcher = new PwdTextWatcher();
    }

    @Override
    public void onRecive(Intent intent) {
        // Reacts to the same action string that onRegister returns.
        if(intent.getAction().equals("BACK_LOGOUT")){
            //广播通知finish此页面
            finish();
        }
    }

    @Override
    public String onRegister() {
        return "BACK_LOGOUT";
    }

    @Override
    protected ResetPresenter createPresenter() {
        return new ResetPresenter(this);
    }

    @Override
    public void onSentMessageSuccesss(String value) {
        // An empty value is the presenter's failure signal: the code button gets its default label
        // back, keeps its current enabled state, and no countdown starts.
        if(value.equals("")){
            btn_code.setText(R.string.txt_msg_yzm);
            return;
        }

        // The code button stays disabled for the whole countdown and is re-enabled by the final
        // tick.
        setCodeStatus(false);

        // A fresh Handler and Runnable are made for each successful send; a countdown still running
        // is stopped first, so only one runnable ever posts.
        stopTimer();
        handler  = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Trace: the first run happens at once and takes 60 to 59, showing "59秒后重发". Each
                // later run a second apart counts down by one, until the run that sees 0 ends the
                // countdown about 60 seconds after the send.
                if (timeCount > 0) {
                    //timeCount大于0的情况下，将timeCount减1
                    timeCount--;

                    //设置textView显示内容
                    btn_code.setText(timeCount + "秒后重发");
                    handler.postDelayed(this, 1000);
                } else {
                    // stopTimer runs before the label is set because it resets the text to the
                    // initial label. It also clears runnable so the watchers may re-enable the
                    // button, and restores timeCount to 60 for the next send.
                    stopTimer();
                    setCodeStatus(true);
                    btn_code.setText(R.string.txt_msg_yzm_again);
                }
            }
        };
        //第一次调用的时候没有延时，所以第一次会立即执行
        handler.postDelayed(runnable, 0);
    }

    @Override
    public void onResetPasswordSuccesss() {
        // Values come from the fields at callback time, so edits made while the request was in
        // flight are what get returned.
        phone = edit_phone.getText().toString().trim();
        pwd = edit_pwd.getText().toString().trim();

        //将手机号和密码返回给上一页
        mIntent = getIntent();
        mIntent.putExtra("phone", phone);
        mIntent.putExtra("pwd", pwd);
        ResetActivity.this.setResult(Activity.RESULT_OK, mIntent);

        //销毁当前页面
        finish();
    }

    public void onBack(View view) {
        finish();
    }

    public void onGetCode(View view) {
        // The trimmed phone is sent as is; this method does no format check of its own and depends
        // on the code button state set by the watchers and focus listener.
        phone = edit_phone.getText().toString().trim();

        //请求获取验证码接口获取验证码
        mPresenter.sentMessage(phone);
    }

    public void onReset(View view) {
        boolean result = validate(); //验证手机号，密码，验证码在此方法内验证

        // validate has just refreshed phone, pwd and code, so the request carries the current
        // field contents.
        if (result == true) {
            //请求重置密码接口
            mPresenter.resetPassword(phone, pwd, code);
        }
    }

    /*
    * 验证手机号，密码，验证码
    * */
    private boolean validate() {
        // Checks run in a fixed order and stop at the first failure with one toast: empty phone,
        // phone format, empty code, empty password, then password format. Phone failures disable
        // the code button and the others disable the login button. Example: a valid phone with an
        // empty code shows empty_code, disables login and returns false.
        boolean result = false;
        phone = edit_phone.getText().toString().trim();
        pwd = edit_pwd.getText().toString().trim();
        code = edit_code.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            //手机号输入框内容为空
            DialogUtil.makeToast(ResetActivity.this, R.string.empty_phone);
            setCodeStatus(false);
        } else if (!CustomTextUtils.isMatches(phone, regex_phone)) {
            //手机号不满足正则表达式
            DialogUtil.makeToast(ResetActivity.this, R.string.msg_phone);
            setCodeStatus(false);
        } else if (TextUtils.isEmpty(code)) {
            //验证码输入框内容为空
            DialogUtil.makeToast(ResetActivity.this, R.string.empty_code);
            setLoginStatus(false);
        } else if (TextUtils.isEmpty(pwd)) {
            //密码输入框内容为空
            DialogUtil.makeToast(ResetActivity.this, R.string.empty_pwd);
            setLoginStatus(false);
        } else if (!CustomTextUtils.isMatches(pwd, regex_pwd)) {
            //密码不满足正则表达式
            DialogUtil.makeToast(ResetActivity.this, R.string.msg_pwd);
            setLoginStatus(false);
        } else {
            result = true;
        }

        return result;
    }

    /*
    * 参数类型为boolean
    *
    * true为可以点击获取验证码按钮
    * false为不可以点击获取验证码按钮
    * */
    private void setCodeStatus(boolean value) {
        // Setting both clickable and enabled means taps are ignored and the view shows its
        // disabled state; the text turns orange when enabled and gray9 otherwise.
        btn_code.setClickable(value);
        btn_code.setEnabled(value);
        if (value == true) {
            btn_code.setTextColor(getResources().getColor(R.color.orange));
        } else {
            btn_code.setTextColor(getResources().getColor(R.color.gray9));
        }
    }

    /*
    * 参数类型为boolean
    *
    * true 为可以点击登录，设置按钮为有颜色的背景
    * false 为禁止点击登录，设置按钮为灰色的背景
    * */
    private void setLoginStatus(boolean value) {
        btn_login.setClickable(value);
        btn_login.setEnabled(value);
        if (value == true) {
            btn_login.setBackgroundResource(R.drawable.bg_round_corner_btn);
        } else {
            btn_login.setBackgroundResource(R.drawable.bg_round_corner_btn_gray);
        }
    }

    /*
    * 停止倒计时，恢复获取验证码按钮文字并重置计数
    * */
    private void stopTimer() {
        // handler is null when no countdown was started, so there may be nothing to cancel.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        // btn_code is still null if this runs before initView has assigned it.
        if (btn_code != null) {
            btn_code.setText(R.string.txt_msg_yzm);
        }
        // Resetting the count and clearing handler and runnable marks "no countdown", which the
        // watchers check before enabling the code button.
        timeCount = 60;
        handler = null;
        runnable = null;
    }

    /*
    * 去除三个输入框的监听
    * */
    private void removeListener() {
        // onResume calls this before its first addListener, when none of these watchers has been
        // added yet.
        edit_phone.removeTextChangedListener(mPhoneTextWatcher);
        edit_code.removeTextChangedListener(mCodeTextWatcher);
        edit_pwd.removeTextChangedListener(mPwdTextWatcher);
    }

    /*
    * 给三个输入框添加监听
    * */
    private void addListener() {
        edit_phone.addTextChangedListener(mPhoneTextWatcher);
        edit_code.addTextChangedListener(mCodeTextWatcher);
        edit_pwd.addTextChangedListener(mPwdTextWatcher);
    }

    /*
    * 手机号与密码输入框焦点改变监听
    * */
    private class MyFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Checks run only when focus leaves a field; initView attaches the listener to the phone
            // and password fields.
            if (!hasFocus) {
                // Only the phone and password fields carry this listener, so focus changes on any
                // other view do nothing.
                if (v.getId() == R.id.edit_phone) {
                    phone = edit_phone.getText().toString().trim();
                    if (!CustomTextUtils.isMatches(phone, regex_phone)) {
                        DialogUtil.makeToast(getApplicationContext(), R.string.msg_phone);
                        setCodeStatus(false);
                    } else if (runnable == null) {
                        //标准手机号，并不在发送验证码过程中用来启用验证码按钮
                        setCodeStatus(true);
                    }
                } else if (v.getId() == R.id.edit_pwd) {
                    pwd = edit_pwd.getText().toString().trim();
                    // Leaving the password field enables login whenever the password matches
                    // regex_pwd, without looking at the phone or code fields.
                    if (!CustomTextUtils.isMatches(pwd, regex_pwd)) {
                        DialogUtil.makeToast(getApplicationContext(), R.string.msg_pwd);
                        setLoginStatus(false);
                    } else {
                        //标准密码，用来启用登录按钮
                        setLoginStatus(true);
                    }
                }
            }
        }
    }

    /*
    * 手机输入框文字改变监听
    * */
    private class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            phone = s.toString().trim();  //输入框内容

            // An empty phone disables both buttons; the regex check below still runs on the empty
            // string.
            if (TextUtils.isEmpty(phone)) {
                setCodeStatus(false);
                setLoginStatus(false);
            }

            //根据正则表达式判断手机号
            if (!CustomTextUtils.isMatches(phone, regex_phone)) {
                setCodeStatus(false);
            } else if (runnable == null) {
                // Like the focus listener, not during a countdown.
                setCodeStatus(true);
            }

            // Login state is recomputed only when the phone has exactly 11 characters, and other
            // lengths leave it unchanged apart from the empty case above. At 11 characters, login
            // is enabled when password and code both have text, whether or not the phone matched
            // the regex.
            if (phone.length() == 11) {
                pwd = edit_pwd.getText().toString().trim();
                code = edit_code.getText().toString().trim();

                if (TextUtils.isEmpty(pwd)) {
                    setLoginStatus(false);
                } else if (TextUtils.isEmpty(code)) {
                    setLoginStatus(false);
                } else {
                    setLoginStatus(true);
                }
            }
        }
    }

    /*
    * 验证码输入框文字改变监听
    * */
    private class CodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            code = s.toString().trim(); //输入框内容

            // Only non-emptiness is checked here, with no format rules: login is enabled when
            // code, phone and password all have text.
            if (TextUtils.isEmpty(code)) {
                setLoginStatus(false);
            } else {
                phone = edit_phone.getText().toString().trim();
                pwd = edit_pwd.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    setLoginStatus(false);
                } else if (TextUtils.isEmpty(pwd)) {
                    setLoginStatus(false);
                } else {
                    setLoginStatus(true);
                }
            }
        }
    }

    /*
    * 密码输入框文字改变的监听
    * */
    private class PwdTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            pwd = s.toString().trim(); //输入框内容

            if (TextUtils.isEmpty(pwd)) {
                setLoginStatus(false);
            } else if (pwd.length() >= 6 && pwd.length() <= 20) {
                phone = edit_phone.getText().toString().trim();
                code = edit_code.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    setLoginStatus(false);
                } else if (TextUtils.isEmpty(code)) {
                    setLoginStatus(false);
                } else {
                    setLoginStatus(true);
                }
            } else {
                setLoginStatus(false);
            }
        }
    }
}
