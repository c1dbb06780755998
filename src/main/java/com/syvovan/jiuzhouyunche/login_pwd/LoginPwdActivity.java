/*
 * Password login screen: it reads a phone number and password, enables or disables the login
 * button from text watchers, and hands validated input to LoginPwdPresenter. The presenter answers
 * through onLogined, which opens WebActivity, or through onError, and both close the Loading
 * spinner that onLoginPwd shows. The phone and pwd fields are scratch state that validate, both
 * watchers and the focus listener rewrite from trimmed field text. The text watchers are detached
 * whenever fields are cleared in code, so clearing a field does not change the button state.
 */
package com.syvovan.jiuzhouyunche.login_pwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrinex.commonlib.base.BaseMvpActivity;
import com.garrinex.commonlib.http.base.ErrorMessage;
import com.garrinex.commonlib.utils.CustomTextUtils;
import com.garrinex.commonlib.utils.DialogUtil;
import com.syvovan.jiuzhouyunche.R;
import com.syvovan.jiuzhouyunche.config.DatasConfig;
import com.syvovan.jiuzhouyunche.loading.Loading;
import com.syvovan.jiuzhouyunche.login_code.LoginCodeActivity;
import com.syvovan.jiuzhouyunche.reset.ResetActivity;
import com.syvovan.jiuzhouyunche.webpager.WebActivity;

/**
 * 密码登录
 */
public class LoginPwdActivity extends BaseMvpActivity<LoginPwdContract.View, LoginPwdPresenter> implements LoginPwdContract.View {

    /**
     * 手机号
     */
    private EditText edit_phone;
    /**
     * 密码
     */
    private EditText edit_pwd;
    /**
     * 登录按钮
     */
    private TextView btn_login;

    private Intent mIntent;

    /**
     * Tags the reset-password launch so that onActivityResult copies extras only from that screen.
     */
    private final int REQUEST_CODE_RESET_PASSWORD = 0x0001;

    private String phone;
    private String pwd;

    /**
     * Empty until initData copies the DatasConfig patterns, which happens right after initView
     * inside onCreate.
     */
    private String regex_phone = "";
    private String regex_pwd = "";

    /**
     * Created once in initView so the same instances can later be removed and re-added; removing
     * an instance that was never added does nothing.
     */
    private MyFocusChangeListener mMyFocusChangeListener = null;
    private PhoneTextWatcher mPhoneTextWatcher = null;
    private PwdTextWatcher mPwdTextWatcher = null;

    @Override
    protected void onDestroy() {

        // The watchers come off first so that clearing both fields below does not run
        // afterTextChanged and touch the button.
        removeListener();

        edit_phone.setText("");
        edit_pwd.setText("");

        Loading.getInstance(this).close();

        super.onDestroy();
    }

    @Override
    protected void onResume() {

        // Removing before adding keeps each watcher attached once, because addTextChangedListener
        // appends another copy on every call and onResume can run many times.
        removeListener();
        addListener();

        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_pwd);

        initView();
        initData();
    }

    @Override
    protected void initData() {
        regex_phone = DatasConfig.REGEX_PHONE;
        regex_pwd = DatasConfig.REGEX_PASSWORD;
    }

    @Override
    protected void initView() {

        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);

        btn_login = (TextView) findViewById(R.id.btn_login);

        mMyFocusChangeListener = new MyFocusChangeListener();
        mPhoneTextWatcher = new PhoneTextWatcher();
        mPwdTextWatcher = new PwdTextWatcher();
        // Only the phone field gets a focus listener here; the text watchers are attached in
        // onResume.
        edit_phone.setOnFocusChangeListener(mMyFocusChangeListener);

    }

    @Override
    public void onRecive(Intent intent) {
        if(intent.getAction().equals("BACK_LOGOUT")){
            finish();
        }
    }

    @Override
    public String onRegister() {
        return "BACK_LOGOUT";
    }

    @Override
    protected LoginPwdPresenter createPresenter() {
        return new LoginPwdPresenter(this);
    }

    @Override
    public void onLogined() {
        Loading.getInstance(this).close();
        // This activity is not finished here, so it stays in the back stack under WebActivity.
        mIntent = new Intent(this, WebActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void onError(ErrorMessage err) {
        super.onError(err);

        Loading.getInstance(this).close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The password is cleared with the watchers detached so the clear itself does not grey the
        // button; they are re-added so that the extras set below do re-evaluate it.
        removeListener();

        edit_pwd.setText("");

        addListener();

        // Example: reset returns 13800000000 and an 8-character password. Setting the phone sees
        // an empty password field and disables the button, then setting the password finds 8
        // within 6..20 and a non-empty phone, so the button is enabled.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_RESET_PASSWORD) {
                edit_phone.setText(data.getStringExtra("phone"));
                edit_pwd.setText(data.getStringExtra("pwd"));
            }
        }
    }

    /**
     * 忘记密码
     */
    public void onReset(View view) {
        mIntent = new Intent(this, ResetActivity.class);
        startActivityForResult(mIntent, REQUEST_CODE_RESET_PASSWORD);
    }

    /**
     * 验证码登录
     */
    public void onLoginCode(View view) {
        mIntent = new Intent(this, LoginCodeActivity.class);
        startActivity(mIntent);
    }

    /**
     * 密码登录
     */
    public void onLoginPwd(View view) {
        // Nothing is sent unless every check in validate passes; the trimmed values are what the
        // presenter posts.
        if (validate()) {
            phone = edit_phone.getText().toString().trim();
            pwd = edit_pwd.getText().toString().trim();
            mPresenter.loginPwd(phone, pwd);
            // The spinner is closed by onLogined or onError.
            Loading.getInstance(this).show();
        }
    }

    private boolean validate() {

        // Checks run in order and stop at the first failure, which shows its toast and greys the
        // button. Example: a non-empty phone that fails regex_phone yields msg_phone, and the
        // password is never inspected.
        boolean flag = false;

        phone = edit_phone.getText().toString().trim();
        pwd = edit_pwd.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            DialogUtil.makeToast(this, R.string.empty_phone);
            setLoginStatus(false);
        } else if (!CustomTextUtils.isMatches(phone, regex_phone)) {
            DialogUtil.makeToast(this, R.string.msg_phone);
            setLoginStatus(false);
        } else if (TextUtils.isEmpty(pwd)) {
            DialogUtil.makeToast(this, R.string.empty_pwd);
            setLoginStatus(false);
        } else if (!CustomTextUtils.isMatches(pwd, regex_pwd)) {
            DialogUtil.makeToast(this, R.string.msg_pwd);
            setLoginStatus(false);
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * 设置按钮状态
     */
    private void setLoginStatus(boolean value) {
        // Clickability, enabled state and background change together, so the grey background goes
        // with a disabled button.
        btn_login.setClickable(value);
        btn_login.setEnabled(value);
        if (value) {
            btn_login.setBackgroundResource(R.drawable.bg_round_corner_btn);
        } else {
            btn_login.setBackgroundResource(R.drawable.bg_round_corner_btn_gray);
        }
    }

    private class MyFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Only a loss of focus on the phone field is checked; it shows a toast and leaves the
            // button state as it is.
            if (!hasFocus) {

                if (v.getId() == R.id.edit_phone) {

                    phone = edit_phone.getText().toString().trim();

                    if (!CustomTextUtils.isMatches(phone, regex_phone)) {
                        DialogUtil.makeToast(getApplicationContext(), R.string.msg_phone);
                    }

                }

            }

        }
    }

    private void removeListener() {
        edit_phone.removeTextChangedListener(mPhoneTextWatcher);
        edit_pwd.removeTextChangedListener(mPwdTextWatcher);
    }

    private void addListener() {
        edit_phone.addTextChangedListener(mPhoneTextWatcher);
        edit_pwd.addTextChangedListener(mPwdTextWatcher);
    }

    private class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence value, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence value, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable value) {

            // Empty text disables the button. Exactly 11 characters enables it only if the trimmed
            // password is non-empty, without checking the password's length. Any other length
            // leaves the button unchanged, so typing the tenth digit changes nothing.
            phone = value.toString().trim();

            if (TextUtils.isEmpty(phone)) {
                setLoginStatus(false);
            }

            if (phone.length() == 11) {
                pwd = edit_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    setLoginStatus(false);
                } else {
                    setLoginStatus(true);
                }
            }

        }
    }

    private class PwdTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence value, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence value, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable value) {

            // An empty password ends up disabled through both branches. A trimmed length of 6 to
            // 20 enables the button whenever the phone is non-empty, and the phone's format is
            // left to validate. Example: 5 characters disables the button, while 6 characters with
            // phone "1" enables it.
            pwd = value.toString().trim();

            if (TextUtils.isEmpty(pwd)) {
                setLoginStatus(false);
            }

            if (pwd.length() >= 6 && pwd.length() <= 20) {   //密码登录 控制按钮
                phone = edit_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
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
