/*
 * 验证码登录 screen: the phone number is checked against DatasConfig.REGEX_PHONE when the field loses
 * focus and on every edit, which enables or greys out the code button, and the login button is
 * enabled only while the code field is not empty. The button handlers pass the input to
 * LoginCodePresenter, which answers through onSentMessageSuccesss, onLogined, onRegistered or
 * onError. After a code is sent, a Handler countdown of about 60 seconds keeps the code button
 * disabled. The runnable field doubles as the "countdown running" flag that stops the watchers
 * from enabling the button again. The loading overlay is shown before a login request and closed
 * in the callbacks and in onDestroy.
 */
package com.syvovan.jiuzhouyunche.login_code;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionParams;
import com.garrinex.commonlib.base.BaseMvpActivity;
import com.garrinex.commonlib.http.base.ErrorMessage;
import com.garrinex.commonlib.utils.CustomTextUtils;
import com.garrinex.commonlib.utils.DialogUtil;
import com.syvovan.jiuzhouyunche.R;
import com.syvovan.jiuzhouyunche.config.DatasConfig;
import com.syvovan.jiuzhouyunche.loading.Loading;
import com.syvovan.jiuzhouyunche.login_pwd.LoginPwdActivity;
import com.syvovan.jiuzhouyunche.register.RegisterActivity;
import com.syvovan.jiuzhouyunche.version_update.LoadService;
import com.syvovan.jiuzhouyunche.webpager.WebActivity;

/**
 * 验证码登录
 */

public class LoginCodeActivity extends BaseMvpActivity<LoginCodeContract.View, LoginCodePresenter> implements LoginCodeContract.View {

    private EditText edit_phone, edit_code;
    private TextView btn_code, btn_login;

    private String phone;
    private String code;

    private Intent mIntent;

    /**
     * Filled in by initData; it is empty until then.
     */
    private String regex_phone = "";

    /**
     * Seconds left in the countdown; stopTimer puts it back to 60, so every countdown starts from
     * 60.
     */
    private int timeCount = 60;//计数
    private Handler handler = null;
    /**
     * Non-null only while a countdown is scheduled; the focus listener and the phone watcher test
     * it before enabling the code button.
     */
    private Runnable runnable = null;

    private MyFocusChangeListener mMyFocusChangeListener;
    private PhoneTextWatcher mPhoneTextWatcher;
    private CodeTextWatcher mCodeTextWatcher;

    @Override
    protected void onDestroy() {
        // The watchers are removed first, so the setText("") calls below do not run them and
        // toggle the buttons during teardown.
        removeListener();
        edit_phone.setText("");
        edit_code.setText("");
        // Cancels any pending countdown tick so the runnable no longer posts itself.
        stopTimer();
        //提示框关闭
        Loading.getInstance(this).close();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Removing before adding keeps each watcher registered once, although onResume runs on
        // every return to this screen.
        removeListener();
        addListener();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_code);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_code = (EditText) findViewById(R.id.edit_code);

        btn_code = (TextView) findViewById(R.id.btn_code);
        btn_login = (TextView) findViewById(R.id.btn_login);


        mMyFocusChangeListener = new MyFocusChangeListener();
        mPhoneTextWatcher = new PhoneTextWatcher();
        mCodeTextWatcher = new CodeTextWatcher();

        // Only the phone field gets a focus listener; the text watchers are attached in onResume.
        edit_phone.setOnFocusChangeListener(mMyFocusChangeListener);
    }

    @Override
    protected void initData() {
        regex_phone = DatasConfig.REGEX_PHONE;
    }

    @Override
    public void onRecive(Intent intent) {
        if (intent.getAction().equals("BACK_LOGOUT")) {
            //注销数据
            this.setLoginStatus(false);

            // Clearing the fields also runs the watchers when they are attached, and empty text
            // greys out both buttons.
            edit_phone.setText("");
            edit_code.setText("");
        }
    }

    @Override
    public String onRegister() {
        // Same action string that onRecive checks for.
        return "BACK_LOGOUT";
    }

    @Override
    protected LoginCodePresenter createPresenter() {
        return new LoginCodePresenter(this);
    }

    //发送短信回调
    @Override
    public void onSentMessageSuccesss(String phone_code) {
        // The presenter passes "" when sending fails, so the button text is restored and no
        // countdown starts; any other value starts one.
        if (phone_code.equals("")) {
            btn_code.setText(R.string.txt_msg_yzm);
        } else {
            // stopTimer resets timeCount to 60 and drops any earlier handler, so two countdowns
            // never run together.
            setCodeStatus(false);
            //倒计时
            stopTimer();
            handler = new Handler();
            runnable = new Runnable() {

                public void run() {
                    // Trace: the first run comes at once and shows 59, then one tick per second
                    // follows. The tick that takes the count from 1 to 0 shows 0, and the next
                    // tick finds 0 and re-enables the button, about 60 seconds after sending.
                    if (timeCount > 0) {
                        timeCount--;
                        btn_code.setText(timeCount + "秒后重发");
                        handler.postDelayed(this, 1000);
                    } else {
                        // stopTimer nulls runnable and sets the default text, so the watchers may
                        // enable the button again; the lines below then overwrite that text with
                        // the resend label.
                        stopTimer();
                        setCodeStatus(true);
                        btn_code.setText(R.string.txt_msg_yzm_again);
                    }
                }
            };
            handler.postDelayed(runnable, 0);
        }
    }

    //已注册，直接登录
    @Override
    public void onLogined() {
        // Stops the countdown so it no longer posts ticks once the next screen is opened.
        stopTimer();
        Loading.getInstance(this).close();
        mIntent = new Intent(this, WebActivity.class);
        startActivity(mIntent);
    }

    //未注册，跳转注册页面
    @Override
    public void onRegistered() {
        stopTimer();
        Loading.getInstance(this).close();
        mIntent = new Intent(this, RegisterActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void onError(ErrorMessage err) {
        super.onError(err);
        Loading.getInstance(this).close();
    }

    //获取验证码
    public void onGetCode(View view) {
        // No local check here; the number is passed as typed, and the button is normally disabled
        // while it does not match.
        phone = edit_phone.getText().toString().trim();
        mPresenter.sentMessage(phone);
    }

    //登录
    public void onLoginCode(View view) {
        if (validate()) {
            phone = edit_phone.getText().toString().trim();
            code = edit_code.getText().toString().trim();
            // The overlay shown after this request is closed by onLogined, onRegistered or
            // onError.
            mPresenter.loginCode(phone, code);
            //加载动画
            Loading.getInstance(this).show();
        }
    }

    //QQ登录
    public void onLoginQQ(View view) {
        // The presenter's auth listener closes the overlay on error or cancel; otherwise it stays
        // until a login callback closes it.
        mPresenter.loginQQ();
        //加载动画
        Loading.getInstance(this).show();
    }

    //微信登录
    public void onLoginWeChat(View view) {
        //微信登录
        mPresenter.loginWX();
        //加载动画
        Loading.getInstance(this).show();
    }

    //密码登录
    public void onLoginPwd(View view) {
        // Stops the countdown so it does not keep posting while the password screen is open.
        stopTimer();
        mIntent = new Intent(this, LoginPwdActivity.class);
        startActivity(mIntent);
    }

    //测试更新版本
    public void onLoad(View view) {
        // Starts a version check through AllenChecker, with LoadService as the service.
        VersionParams.Builder builder = new VersionParams.Builder()
                .setRequestUrl("http://www.baidu.com")
                .setService(LoadService.class);
        builder.setForceRedownload(true);
        AllenChecker.startVersionCheck(this, builder.build());
    }


    //电话焦点改变事件
    private class MyFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean isfocus) {
            // Reacts only when the phone field loses focus, not when it gains it.
            if (!isfocus && view.getId() == R.id.edit_phone) {
                phone = edit_phone.getText().toString().trim();
                if (!CustomTextUtils.isMatches(phone, regex_phone)) {
                    DialogUtil.makeToast(getApplicationContext(), R.string.msg_phone);
                    setCodeStatus(false);
                } else {
                    // While a countdown is pending the button stays disabled, even for a valid
                    // number.
                    if (runnable == null) {
                        setCodeStatus(true);
                    }
                }
            }
        }
    }

    //验证信息
    private boolean validate() {
        // Reads both fields fresh rather than relying on the values left by the watchers.
        phone = edit_phone.getText().toString().trim();
        code = edit_code.getText().toString().trim();

        // Checks run in this order: empty phone, then phone format, then empty code. The first
        // failure shows a toast and returns false.
        if (TextUtils.isEmpty(phone)) {
            DialogUtil.makeToast(this, R.string.empty_phone);
            setCodeStatus(false);
            return false;
        }

        if (!CustomTextUtils.isMatches(phone, regex_phone)) {
            DialogUtil.makeToast(this, R.string.msg_phone);
            setCodeStatus(false);
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            DialogUtil.makeToast(this, R.string.empty_code);
            // A missing code greys out the login button instead of the code button.
            setLoginStatus(false);
            return false;
        }

        return true;
    }

    //停止计时器
    private void stopTimer() {
        // handler is null when no countdown was started; otherwise the pending tick is removed.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (btn_code != null) {
            btn_code.setText(R.string.txt_msg_yzm);
        }
        // These resets leave runnable null, which the watchers read as "no countdown".
        timeCount = 60;
        handler = null;
        runnable = null;
    }

    //去除TextWather
    private void removeListener() {
        edit_phone.removeTextChangedListener(mPhoneTextWatcher);
        edit_code.removeTextChangedListener(mCodeTextWatcher);
    }

    //添加TextWather
    private void addListener() {
        edit_phone.addTextChangedListener(mPhoneTextWatcher);
        edit_code.addTextChangedListener(mCodeTextWatcher);
    }

    private class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            phone = s.toString().trim();
            // Empty text is also caught by the regex check below, so the button ends up disabled
            // either way.
            if (TextUtils.isEmpty(phone)) {
                setCodeStatus(false);
            }
            // Text that does not match disables the button; a match enables it only when no
            // countdown is pending.
            if (!CustomTextUtils.isMatches(phone, regex_phone)) {
                setCodeStatus(false);
            } else if (runnable == null) {
                setCodeStatus(true);
            }
        }
    }

    //设置获取验证码按钮状态
    private void setCodeStatus(boolean flag) {
        // Clickable and enabled are set together, and the text colour (orange or gray9) shows the
        // state.
        btn_code.setClickable(flag);
        btn_code.setEnabled(flag);
        if (flag) {
            btn_code.setTextColor(getResources().getColor(R.color.orange));
        } else {
            btn_code.setTextColor(getResources().getColor(R.color.gray9));
        }
    }

    private class CodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            code = s.toString().trim();
            // Only emptiness is checked; the format of the code is not tested here.
            if (TextUtils.isEmpty(code)) {
                setLoginStatus(false);
            } else {
                setLoginStatus(true);
            }

        }
    }

    //设置登录按钮状态
    private void setLoginStatus(boolean flag) {
        // Swaps between the normal and the gray rounded background to show the state.
        btn_login.setClickable(flag);
        btn_login.setEnabled(flag);
        if (flag) {
            btn_login.setBackgroundResource(R.drawable.bg_round_corner_btn);
        } else {
            btn_login.setBackgroundResource(R.drawable.bg_round_corner_btn_gray);
        }
    }


}
