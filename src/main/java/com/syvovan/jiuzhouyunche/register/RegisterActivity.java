/*
 * Registration screen: it takes a nickname, a password and an agreement checkbox, enables or
 * disables the register button from two text watchers and the checkbox listener, and passes
 * validated input to RegisterPresenter. Success arrives as onRegistered, which opens WebActivity;
 * onRegistered and onError both close the Loading spinner shown on submit. The name and pwd fields
 * are scratch state that each listener rewrites from trimmed text.
 */
package com.syvovan.jiuzhouyunche.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garrinex.commonlib.base.BaseMvpActivity;
import com.garrinex.commonlib.http.base.ErrorMessage;
import com.garrinex.commonlib.utils.CustomTextUtils;
import com.garrinex.commonlib.utils.DialogUtil;
import com.syvovan.jiuzhouyunche.R;
import com.syvovan.jiuzhouyunche.config.DatasConfig;
import com.syvovan.jiuzhouyunche.loading.Loading;
import com.syvovan.jiuzhouyunche.webpager.WebActivity;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseMvpActivity<RegisterContract.View, RegisterPresenter> implements RegisterContract.View {

    /**
     * 用户名
     */
    private EditText edit_name;
    /**
     * 密码
     */
    private EditText edit_pwd;
    /**
     * 注册按钮
     */
    private TextView btn_login;
    /**
     * 用户协议
     */
    private CheckBox btn_cb;

    private Intent mIntent;

    private String name;
    private String pwd;

    /**
     * Only the password has a pattern; the name is checked for emptiness alone.
     */
    private String regex_pwd = "";

    /**
     * Kept as fields so that onResume and onDestroy can remove the same instances that were added.
     */
    private NameTextWatcher mNameTextWatcher = null;
    private PwdTextWatcher mPwdTextWatcher = null;
    private CbCheckedChange mCbCheckedChange = null;

    @Override
    protected void onDestroy() {
        // Detaching first keeps the clears below from running the watchers.
        removeListener();

        edit_name.setText("");
        edit_pwd.setText("");

        Loading.getInstance(this).close();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Removing and then adding leaves each watcher attached once, however often the activity
        // resumes.
        removeListener();
        addListener();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        initView();
        initData();

    }

    @Override
    protected void initData() {
        regex_pwd = DatasConfig.REGEX_PASSWORD;
    }

    @Override
    protected void initView() {

        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        btn_login = (TextView) findViewById(R.id.btn_login);
        btn_cb = (CheckBox) findViewById(R.id.btn_cb);

        mCbCheckedChange = new CbCheckedChange();
        mNameTextWatcher = new NameTextWatcher();
        mPwdTextWatcher = new PwdTextWatcher();

        // Only the checkbox listener is installed here; the text watchers are added in onResume.
        btn_cb.setOnCheckedChangeListener(mCbCheckedChange);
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
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    public void onRegistered() {
        // Closes the spinner shown by onRegister(View) before leaving; this activity stays in the
        // back stack.
        Loading.getInstance(this).close();
        mIntent = new Intent(this, WebActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void onError(ErrorMessage err) {
        super.onError(err);

        Loading.getInstance(this).close();
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * Opens the agreement text screen; the checkbox state is not changed by it.
     */
    public void onRead(View view) {
        mIntent = new Intent(this, RegisterAgreementActivity.class);
        startActivity(mIntent);
    }

    /**
     * This overload takes a View and is separate from the no-argument onRegister that returns the
     * action string; it sends the request only when validate passes.
     */
    public void onRegister(View view) {
        if (validate()) {
            name = edit_name.getText().toString().trim();
            pwd = edit_pwd.getText().toString().trim();
            mPresenter.register(name, pwd);
            Loading.getInstance(this).show();
        }
    }

    private boolean validate() {

        // Order of checks: empty name, empty password, password pattern, unchecked agreement. The
        // first failure shows its toast, greys the button and returns false.
        boolean flag = false;

        name = edit_name.getText().toString().trim();
        pwd = edit_pwd.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            DialogUtil.makeToast(this, R.string.empty_name);
            setLoginStatus(false);
        } else if (TextUtils.isEmpty(pwd)) {
            DialogUtil.makeToast(this, R.string.empty_pwd);
            setLoginStatus(false);
        } else if (!CustomTextUtils.isMatches(pwd, regex_pwd)) {
            DialogUtil.makeToast(this, R.string.msg_pwd);
            setLoginStatus(false);
        } else if (!btn_cb.isChecked()) {
            DialogUtil.makeToast(this, R.string.msg_agreement);
            setLoginStatus(false);
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * Acts on the register button, which is held in btn_login; clickability, enabled state and
     * background change together.
     */
    private void setLoginStatus(boolean value) {
        btn_login.setClickable(value);
        btn_login.setEnabled(value);
        if (value) {
            btn_login.setBackgroundResource(R.drawable.bg_round_corner_btn);
        } else {
            btn_login.setBackgroundResource(R.drawable.bg_round_corner_btn_gray);
        }
    }

    private void removeListener() {
        edit_name.removeTextChangedListener(mNameTextWatcher);
        edit_pwd.removeTextChangedListener(mPwdTextWatcher);
    }

    private void addListener() {
        edit_name.addTextChangedListener(mNameTextWatcher);
        edit_pwd.addTextChangedListener(mPwdTextWatcher);
    }

    private class NameTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence value, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence value, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable value) {

            // This watcher only disables the button, and only on an empty name. Typing a name
            // never enables it; that happens only in the password watcher or the checkbox
            // listener.
            name = edit_name.getText().toString().trim();

            if (TextUtils.isEmpty(name)) {
                setLoginStatus(false);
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

            // Enables the button only when the password is non-empty, the name is non-empty and
            // the box is checked. The password pattern is left to validate, so a one-character
            // password with a name and a ticked box still enables the button.
            pwd = value.toString().trim();

            if (TextUtils.isEmpty(pwd)) {
                setLoginStatus(false);
            } else {

                name = edit_name.getText().toString().trim();

                if (name.isEmpty()) {
                    setLoginStatus(false);
                } else {
                    if (!btn_cb.isChecked()) {
                        setLoginStatus(false);
                    } else {
                        setLoginStatus(true);
                    }

                }

            }

        }

    }

    private class CbCheckedChange implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // The checkbox sets the state first, then an empty name or an empty password overrides
            // it to disabled. Example: ticking the box with name "x" and no password enables the
            // button and then disables it at once, while unticking always disables it.
            setLoginStatus(isChecked);

            name = edit_name.getText().toString().trim();
            pwd = edit_pwd.getText().toString().trim();

            if (name.isEmpty()) {
                setLoginStatus(false);
            } else {
                if (pwd.isEmpty()) {
                    setLoginStatus(false);
                }
            }

        }

    }

}
