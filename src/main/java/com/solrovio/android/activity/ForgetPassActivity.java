/*
 * Lets a user reset a password by phone. Tapping the code label first asks the server whether the
 * number is registered, and only then requests an SMS code, which is kept in get_code. The confirm
 * button compares the typed code with get_code, checks both password fields, then posts the phone
 * and new password on a background thread. Every reply, whether from ApiClientVolley or that
 * thread, reaches myHandler as a Message whose what value picks the branch: 1 for reset, 2 for
 * SMS, 3 for phone check and 0 for failure. mTimeCount blocks repeat SMS requests for 60 seconds.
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
import com.solrovio.android.utils.HttpUtil;
import com.solrovio.android.utils.JSONUtil;
import com.solrovio.android.utils.UtilTools;
import com.solrovio.android.view.LoadingView;
import com.solrovio.mbc.entity.OPCode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ForgetPassActivity extends BasicActivity implements
        View.OnClickListener {
    private ImageView mBackView;
    String url_check_username;
    private EditText et_phone;
    /**
     * Holds the typed code, uppercased, at the moment the confirm button is pressed.
     */
    String my_code = "";
    /**
     * Set only by a successful SMS reply in case 2. An empty entry is rejected before the
     * comparison, so no typed code can match until that reply has arrived.
     */
    String get_code = "";
    TextView tv_get_code;
    private EditText smscode;
    private EditText password1;
    private EditText password2;
    Button btn_ensure;
    String url_forget_password;
    private ApiClientVolley mApiClientVolley;
    private LoadingView mLoadingView;
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pass);
        mApiClientVolley = new ApiClientVolley(this);
        mLoadingView = new LoadingView(this, R.style.Dialog);
        // Runs for 60000 ms and ticks every 1000 ms, so the label counts down about once a second
        // for a minute before onFinish re-enables it.
        mTimeCount = new TimeCount(60000, 1000);
        findViewById();
    }

    private void findViewById() {

        mBackView = (ImageView) findViewById(R.id.back_view);
        mBackView.setOnClickListener(this);

        et_phone = (EditText) findViewById(R.id.phonenumber);

        smscode = (EditText) findViewById(R.id.smscode);

        tv_get_code = (TextView) findViewById(R.id.code_tv);
        tv_get_code.setOnClickListener(this);

        password1 = (EditText) findViewById(R.id.password_1);
        password2 = (EditText) findViewById(R.id.password_2);

        btn_ensure = (Button) findViewById(R.id.password_btn);
        btn_ensure.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so its callbacks no longer update tv_get_code once the activity is
        // gone.
        mTimeCount.cancel();
        super.onDestroy();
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
            case R.id.password_btn:
                my_code = smscode.getText().toString();
                // Only the typed side is uppercased, so an entry of ab12 is compared as AB12
                // against get_code as stored.
                my_code = my_code.toUpperCase();

                // Each check stops at the first failing field, so only one toast appears per
                // press. Empty input and one fixed prompt string both count as missing.
                if (my_code == null || my_code.equals("")
                        || my_code.equals("填写验证码"))
                    Toast.makeText(this, "验证码不能为空!", Toast.LENGTH_LONG).show();
                else if (!my_code.equals(get_code)) {
                    Toast.makeText(this, "验证码错误!", Toast.LENGTH_LONG).show();
                    smscode.setText("");
                } else {
                    String new_password_1 = password1.getText().toString();
                    if (new_password_1 == null || new_password_1.equals("")
                            || new_password_1.equals("新密码"))
                        Toast.makeText(this, "新密码不能为空!", Toast.LENGTH_LONG).show();
                    else {
                        String new_password_2 = password2.getText().toString();
                        if (new_password_2 == null || new_password_2.equals("")
                                || new_password_2.equals("确认新密码"))
                            Toast.makeText(this, "确认新密码不能为空!", Toast.LENGTH_LONG)
                                    .show();
                        else {
                            // On a mismatch both fields are cleared, so the user retypes both
                            // passwords rather than guessing which one was wrong.
                            if (!new_password_1.equals(new_password_2)) {
                                Toast.makeText(this, "两次输入的密码不一致!",
                                        Toast.LENGTH_LONG).show();
                                password1.setText("");
                                password2.setText("");
                            } else {

                                try {
                                    // Each value is encoded separately because it becomes a path
                                    // segment. For example, a slash in the password becomes %2F
                                    // and cannot split the path.
                                    url_forget_password = "http://www.shop.example//index.php/home/Pushuseraccount/find_password_for_app"
                                            + "/phonenumber/"
                                            + URLEncoder.encode(et_phone.getText().toString(), "UTF-8")
                                            + "/new_pass/" + URLEncoder.encode(new_password_1, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                mLoadingView.show();
                                // The HTTP call runs off the main thread. Its result goes back
                                // through myHandler so that toasts and finish() run on the main
                                // thread.
                                new Thread() {
                                    public void run() {

                                        String json_result = HttpUtil
                                                .executeHttpPost(url_forget_password);

                                        Log.e("result", json_result);

                                        // A null or empty reply is sent as what 0, which lands in
                                        // the handler's default branch with a generic failure
                                        // toast.
                                        if (json_result != null
                                                && !json_result.equals("")) {
                                            Message msg = new Message();
                                            Bundle data = new Bundle();
                                            data.putString("data", json_result);
                                            msg.setData(data);
                                            msg.what = 1;
                                            myHandler.sendMessage(msg);
                                        } else {
                                            myHandler.sendEmptyMessage(0);
                                        }
                                    }
                                }.start();
                            }
                        }
                    }
                }

                break;
        }
    }

    /**
     * A Handler built without an explicit Looper binds to the thread that constructs the activity,
     * the main thread. The worker thread and ApiClientVolley replies can therefore touch views
     * from here.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle1 = msg.getData();
                    if (bundle1 != null) {
                        String response = bundle1.getString("data");
                        Map<String, Object> resultMap = JSONUtil.getMap(response);
                        if (resultMap != null && !resultMap.isEmpty()) {

                            // Prefixing the value with an empty string turns any status, number or
                            // text, into text, so both 0 and "0" match. A missing status becomes
                            // the text null and falls through to the last branch.
                            if (("" + resultMap.get("status")).equals("0")) {
                                Toast.makeText(ForgetPassActivity.this,
                                        "找回密码成功", Toast.LENGTH_SHORT).show();
                                // Only status 0 closes the screen; every other status leaves the
                                // form open for another try.
                                finish();
                            } else if (("" + resultMap.get("status")).equals("1")) {
                                Toast.makeText(ForgetPassActivity.this,
                                        "找回密码失败", Toast.LENGTH_SHORT).show();
                            } else if (("" + resultMap.get("status")).equals("2")) {
                                Toast.makeText(ForgetPassActivity.this,
                                        "手机号码不存在", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ForgetPassActivity.this,
                                        "请求失败", Toast.LENGTH_SHORT).show();
                            }
                            mLoadingView.cancleView();
                        }
                    }
                    break;
                case 2:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String response = bundle.getString("data");
                        Map<String, Object> resultMap = JSONUtil.getMap(response);
                        if (resultMap != null && !resultMap.isEmpty()) {
                            if (("" + resultMap.get("status")).equals("0")) {
                                Toast.makeText(ForgetPassActivity.this, "短信发送成功!", Toast.LENGTH_SHORT)
                                        .show();
                                // The code from this reply is what the confirm button later
                                // compares against.
                                get_code = ""+(resultMap.get("code"));
                                mLoadingView.cancleView();
                            } else {
                                Toast.makeText(ForgetPassActivity.this,
                                        "短信发送失败，请重试!", Toast.LENGTH_SHORT).show();
                                mLoadingView.cancleView();
                            }
                        }
                    }
                    break;
                case 3:
                    Bundle bundle3 = msg.getData();
                    if (bundle3 != null) {
                        String response = bundle3.getString("data");
                        Log.e("手机号是否注册", response);
                        Map<String, Object> resultMap = JSONUtil.getMap(response);
                        if (resultMap != null && !resultMap.isEmpty()) {
                            // Status 0 on the phone check ends the flow here. Any other status
                            // treats the number as registered and goes on to request the SMS code.
                            if (("" + resultMap.get("status")).equals("0")) {
                                Toast.makeText(ForgetPassActivity.this, "手机号不存在", Toast.LENGTH_SHORT).show();
                                mLoadingView.cancleView();
                            } else {
                                // The loading view is shown again because getSmsCode does not show
                                // it itself; case 2 dismisses it when the SMS reply arrives.
                                mLoadingView.show();
                                getSmsCode();
                            }
                        }
                    }
                    break;
                case 4:
                    break;
                // Handles what 0 from the reset thread and any code not listed above by dismissing
                // loading and showing a retry toast.
                default:
                    mLoadingView.cancleView();
                    Toast.makeText(ForgetPassActivity.this, "操作失败，请重试",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * First step of the code request. It proceeds only when UtilTools.isEmpty returns false for
     * the phone field and UtilTools.isMobileNO accepts the text.
     */
    private void checkPhone() {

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
                // Passes myHandler and the code 3, which matches the handler branch that reads the
                // phone-check reply.
                mApiClientVolley.send(myHandler, "checkphone_sms_tag", 3, map, this);
            }

        }
    }

    /**
     * Validates the phone again because it runs after an asynchronous reply, and the field may
     * have been edited while the check was pending.
     */
    private void getSmsCode() {
        if (!UtilTools.isEmpty(et_phone,
                getResources().getString(R.string.register_phone))) {
            String phone = et_phone.getText() + "";
            if (!UtilTools.isMobileNO(phone)) {
                Toast.makeText(this, "手机格式不正确!", Toast.LENGTH_SHORT).show();
            } else {
                // The countdown starts and the label is disabled before sending, so further taps
                // cannot send another request until onFinish makes it clickable again.
                mTimeCount.start();
                tv_get_code.setClickable(false);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("ops", OPCode.smsCode);
                map.put("pnumber", phone);
                // Code 2 routes this reply to the handler branch that stores get_code.
                mApiClientVolley.send(myHandler, "register_sms_tag", 2, map, this);
            }

        }
    }

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label text and clickability once the 60 seconds have passed.
            tv_get_code.setText("获取验证码");
            tv_get_code.setClickable(true);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 42700 ms left shows 42 followed by a fixed
            // suffix.
            tv_get_code.setText(millisUntilFinished / 1000 + "秒重新获取");
        }
    }
}
