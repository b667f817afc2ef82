/*
 * Registers a new account through a chain of server exchanges. Tapping the code view checks that
 * the phone is valid and not yet registered. It then requests an SMS code, starts a 60-second
 * countdown and remembers both the returned code and the phone it went to. Tapping register
 * validates every field locally and compares the typed code and current phone with those
 * remembered values. It then asks whether the user name is free and only then submits. Every
 * request reports back to myHandler, whose message number tells which step answered, and each
 * success starts the next step.
 */
package com.solrovio.android.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovio.android.basic.BasicActivity;
import com.solrovio.android.request.ApiClientVolley;
import com.solrovio.android.utils.JSONUtil;
import com.solrovio.android.utils.UtilTools;
import com.solrovio.android.view.LoadingView;
import com.solrovio.mbc.entity.OPCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册：手机号未注册才发送验证码，提交时核对验证码和用户名后注册
 */
public class RegisterActivity extends BasicActivity implements
        View.OnClickListener {
    private ImageView mBackView;
    private EditText et_name;
    private EditText et_pass;
    private EditText et_phone;
    private EditText et_province;
    private EditText et_city;
    private EditText et_county;
    private EditText smscode;
    TextView tv_get_code;
    Button btn_register;
    /**
     * my_code holds the typed code after upper-casing; get_code holds the code from the server
     * reply and stays empty until a send succeeds.
     */
    String my_code = "";
    String get_code = "";
    // 验证码发送到的手机号
    String code_phone = "";
    private ApiClientVolley mApiClientVolley;
    private LoadingView mLoadingView;
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mApiClientVolley = new ApiClientVolley(this);
        mLoadingView = new LoadingView(this, R.style.Dialog);
        // 60000 ms with 1000 ms ticks: the code view counts down once a second for a minute before
        // it can be tapped again.
        mTimeCount = new TimeCount(60000, 1000);
        findViewById();
    }

    private void findViewById() {

        mBackView = (ImageView) findViewById(R.id.back_view);
        mBackView.setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.reg_name);
        et_pass = (EditText) findViewById(R.id.reg_pass);
        et_phone = (EditText) findViewById(R.id.phonenumber);
        et_province = (EditText) findViewById(R.id.province);
        et_city = (EditText) findViewById(R.id.city);
        et_county = (EditText) findViewById(R.id.county);

        smscode = (EditText) findViewById(R.id.smscode);

        tv_get_code = (TextView) findViewById(R.id.code_tv);
        tv_get_code.setOnClickListener(this);

        btn_register = (Button) findViewById(R.id.register_btn);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer touch the views of a finished activity.
        mTimeCount.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.code_tv:
                checkPhone();
                break;
            case R.id.register_btn:
                register();
                break;
        }
    }

    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String response = bundle.getString("data");
            // A reply without "data", a null map from JSONUtil or a map without "status" all fall
            // into the failure branch below.
            Map<String, Object> resultMap = response == null ? null : JSONUtil.getMap(response);
            // The loading dialog is closed on every reply; a step that sends the next request
            // shows it again.
            mLoadingView.cancleView();
            if (resultMap == null || resultMap.get("status") == null) {
                if (msg.what == 2) {
                    // 验证码未发出，允许重新获取
                    mTimeCount.cancel();
                    mTimeCount.onFinish();
                }
                Toast.makeText(RegisterActivity.this, "请求失败，请重试",
                        Toast.LENGTH_SHORT).show();
                super.handleMessage(msg);
                return;
            }
            // Status is turned into text before the comparison, so each branch matches only when
            // the value prints exactly as "0".
            String status = "" + resultMap.get("status");
            switch (msg.what) {
                case 2:
                    // 获取验证码
                    if (status.equals("0")) {
                        Toast.makeText(RegisterActivity.this, "短信发送成功!", Toast.LENGTH_SHORT)
                                .show();
                        // Kept so that register can compare it with the typed code.
                        get_code = "" + (resultMap.get("code"));
                    } else {
                        // cancel alone would leave the code view disabled and showing the
                        // countdown; calling onFinish directly restores its text and makes it
                        // tappable again.
                        mTimeCount.cancel();
                        mTimeCount.onFinish();
                        Toast.makeText(RegisterActivity.this,
                                "短信发送失败，请重试!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    // 手机号是否注册：0 为未注册
                    Log.e("手机号是否注册", response);
                    // Only an unregistered number goes on to request a code, so a registered
                    // number never gets one from this screen.
                    if (status.equals("0")) {
                        getSmsCode();
                    } else {
                        Toast.makeText(RegisterActivity.this, "该手机号已注册", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    // 用户名是否可用：0 为未被使用
                    if (status.equals("0")) {
                        // The name check is the last gate; zhuce sends the actual registration,
                        // and its answer comes back as message 5.
                        zhuce();
                    } else {
                        Toast.makeText(RegisterActivity.this, "该用户名已存在", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 5:
                    // 注册结果：0 为成功
                    if (status.equals("0")) {
                        Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                        // Success closes the screen; failure leaves the fields filled so the user
                        // can submit again.
                        finish();
                    } else {
                        Toast.makeText(RegisterActivity.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void checkPhone() {

        // The phone must pass both isEmpty and isMobileNO before anything is sent, and the answer
        // comes back as message 3.
        if (!UtilTools.isEmpty(et_phone,
                getResources().getString(R.string.register_phone))) {
            String phone = et_phone.getText() + "";
            if (!UtilTools.isMobileNO(phone)) {
                Toast.makeText(this, "手机格式不正确!", Toast.LENGTH_SHORT).show();
            } else {
                mLoadingView.showView();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("ops", OPCode.checkPhone);
                map.put("pnumber", phone);
                mApiClientVolley.send(myHandler, "checkphone_sms_tag", 3, map, this);
            }

        }
    }

    private void getSmsCode() {
        String phone = et_phone.getText() + "";
        // The countdown and the disabled code view block a second request while this one is
        // recent; a failed send resets both in myHandler.
        mTimeCount.start();
        tv_get_code.setClickable(false);
        mLoadingView.showView();
        // Remembered so that register can reject a code sent to a different number from the one
        // now in the field.
        code_phone = phone;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ops", OPCode.smsCode);
        map.put("pnumber", phone);
        mApiClientVolley.send(myHandler, "register_sms_tag", 2, map, this);
    }

    /**
     * 提交：检查各项不为空、手机号格式和验证码，再检查用户名是否可用
     */
    private void register() {
        if (UtilTools.isEmpty(et_name, getResources().getString(R.string.register_name))
                || UtilTools.isEmpty(et_pass, getResources().getString(R.string.register_pass))
                || UtilTools.isEmpty(et_phone, getResources().getString(R.string.register_phone))
                || UtilTools.isEmpty(et_province, getResources().getString(R.string.register_province))
                || UtilTools.isEmpty(et_city, getResources().getString(R.string.register_city))
                || UtilTools.isEmpty(et_county, getResources().getString(R.string.register_county))
                || UtilTools.isEmpty(smscode, getResources().getString(R.string.register_code))) {
            return;
        }
        String phone = et_phone.getText() + "";
        if (!UtilTools.isMobileNO(phone)) {
            Toast.makeText(this, "手机格式不正确!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Upper-casing lets a code typed in lower case match, while get_code is compared
        // unchanged.
        my_code = smscode.getText().toString();
        my_code = my_code.toUpperCase();
        // Fails when no code has arrived yet, when the codes differ, or when the phone field was
        // edited after the code was sent.
        if (get_code.equals("") || !my_code.equals(get_code) || !phone.equals(code_phone)) {
            Toast.makeText(this, "验证码错误!", Toast.LENGTH_LONG).show();
            smscode.setText("");
            return;
        }
        mLoadingView.showView();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ops", OPCode.checkUserName);
        map.put("u_name", et_name.getText() + "");
        // The name check answers as message 4, and only a free name leads on to zhuce.
        mApiClientVolley.send(myHandler, "check_name_tag", 4, map, this);
    }

    private void zhuce() {
        mLoadingView.showView();
        Map<String, Object> map = new HashMap<String, Object>();
        // Field values are read again here, so any edits made while the name check was pending are
        // what gets submitted.
        map.put("user_name", et_name.getText() + "");
        map.put("user_pass", et_pass.getText() + "");
        map.put("province", et_province.getText() + "");
        map.put("city", et_city.getText() + "");
        map.put("county", et_county.getText() + "");
        map.put("phonenumber", et_phone.getText() + "");
        // zhuce 会改写请求地址，另建一个对象，不影响之后的检查请求
        new ApiClientVolley(this).zhuce(myHandler, "register_tag", 5, null, map, this);
    }

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // myHandler also calls this directly to reset the view when a code request fails.
            tv_get_code.setText("获取验证码");
            tv_get_code.setClickable(true);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds, so 59500 ms left shows "59秒重新获取".
            tv_get_code.setText(millisUntilFinished / 1000 + "秒重新获取");
        }
    }
}
