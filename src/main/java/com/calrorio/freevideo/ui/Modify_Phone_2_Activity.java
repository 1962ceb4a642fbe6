/*
 * Runs the second step of a phone verification. It shows where the code was sent, starts a
 * 120-second expiry countdown and collects a four-digit code across four single-character fields.
 * The "title" extra picks the action: when the last field is filled, verifyCode sends the code to
 * Modify_Phone_2_ViewModel to either cancel the account or change the mobile number. The
 * ViewModel's success LiveData drives the rest. Cancellation logs the user out. A number change
 * first reloads the profile through UserViewModel and saves it. Both then return to SetupActivity,
 * and onDestroy stops the timer and any pending request.
 */
package com.calrorio.freevideo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.BaseActivity;
import com.calrorio.freevideo.common.SimpleTitleBar;
import com.calrorio.freevideo.common.UserManager;
import com.calrorio.freevideo.events.UserViewModel;

public class Modify_Phone_2_Activity extends BaseActivity {
    private Modify_Phone_2_ViewModel modify_phone_2_Model;
    private CountDownTimer countDownTimer;
    private TextView showTimeTextView;
    /**
     * sendTitle decides which request verifyCode sends. sendMobile is both shown on screen and
     * sent as the "mobile" field.
     */
    private String sendTitle,sendMobile;
    /**
     * Set once the countdown ends and never reset in this class, so every later complete code gets
     * the timeout dialog instead of a request.
     */
    private boolean isCountdownFinished = false;
    private UserViewModel userViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone_2);

        Intent intent = getIntent();
        sendTitle = intent.getStringExtra("title");
        sendMobile = intent.getStringExtra("tel");



        // Without a title the title bar is left unconfigured, and verifyCode matches neither
        // action, so no request is ever sent.
        if (sendTitle != null && !sendTitle.isEmpty()) {

            SimpleTitleBar simpleTitleBar = findViewById(R.id.toolbar);

            // The title bar's back action asks for confirmation instead of leaving at once.
            simpleTitleBar.setData(sendTitle, v -> showExitConfirmDialog());
        }

        init();


    }

    @Override
    protected View getTitleBar() {
        return findViewById(R.id.toolbar);
    }
    private void init(){
        showTimeTextView = findViewById(R.id.daoJi);
        // Both ViewModels come from this activity's ViewModelProvider, so they are scoped to this
        // activity and kept across configuration changes.
        modify_phone_2_Model = new ViewModelProvider(this).get(Modify_Phone_2_ViewModel.class);
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        viewModel = modify_phone_2_Model;
        observeBaseViewModel();
        observeModel();
        TextView sendTxt = findViewById(R.id.sendTxt);
        sendTxt.setText("已发送至" + sendMobile);
        // The 120 seconds are measured from the moment this screen sets itself up.
        startCountdown();
        setupVerificationCodeInputs();
    }



    /**
     * Confirming leaves straight away through goSetupActivity with no delay. Cancelling only
     * closes the dialog and keeps the countdown and inputs as they were.
     */
    private void showExitConfirmDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您是否要中断操作？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goSetupActivity();

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    private void startCountdown(){
        // Runs for 120000 ms with a tick every 1000 ms. The integer division truncates, so 59400
        // ms left shows 59.
        countDownTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int secondsRemaining = (int) (millisUntilFinished / 1000);
                showTimeTextView.setText(secondsRemaining + "秒后可重新获取");
            }

            @Override
            public void onFinish() {
                showTimeTextView.setText("已超时，请重新获取");
                // From here on verifyCode shows showTimeoutDialog and sends nothing.
                isCountdownFinished = true;

            }
        };


        countDownTimer.start();

    }


    /**
     * Chains the four fields. Each moves focus to the next one on input, and only the last one
     * triggers verification.
     */
    private void setupVerificationCodeInputs() {
        EditText phone1 = findViewById(R.id.phone1);
        EditText phone2 = findViewById(R.id.phone2);
        EditText phone3 = findViewById(R.id.phone3);
        EditText phone4 = findViewById(R.id.phone4);

        setupEditTextListener(phone1, phone2);
        setupEditTextListener(phone2, phone3);
        setupEditTextListener(phone3, phone4);
        // A null next field marks phone4 as the field whose input calls verifyCode.
        setupEditTextListener(phone4, null);

        if (phone1 != null) {
            phone1.requestFocus();
        }

    }

    private void setupEditTextListener(EditText currentEditText, EditText nextEditText) {
        if (currentEditText == null) {
            return;
        }
        // setFilters replaces any filters from the layout with a one-character limit, so a field
        // never holds more than one digit.
        currentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        currentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only when the field reaches one character. Clearing a field (length 0) does
                // nothing, so a deletion never moves focus or verifies.
                if (s.length() == 1) {
                    if (nextEditText != null) {
                        nextEditText.requestFocus();
                    } else {
                        // Only a change in phone4 starts verification. Retyping an earlier field
                        // after all four are full just moves focus forward.
                        verifyCode();
                    }
                }
            }
        });
        currentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void verifyCode() {

        EditText phone1 = findViewById(R.id.phone1);
        EditText phone2 = findViewById(R.id.phone2);
        EditText phone3 = findViewById(R.id.phone3);
        EditText phone4 = findViewById(R.id.phone4);

        if (phone1 != null && phone2 != null && phone3 != null && phone4 != null) {
            String phoneNumber1 = phone1.getText().toString();
            String phoneNumber2 = phone2.getText().toString();
            String phoneNumber3 = phone3.getText().toString();
            String phoneNumber4 = phone4.getText().toString();
            String allNumbers = phoneNumber1 + phoneNumber2 + phoneNumber3 + phoneNumber4;
            // Each field holds at most one character, so length 4 means all four are filled.
            // Typing into phone4 while phone2 is empty gives length 3, and nothing is sent.
            if (allNumbers.length() == 4) {
                // The expiry check comes before any request, so an expired code never reaches the
                // server.
                if(isCountdownFinished){
                    showTimeoutDialog();
                    return;
                }
                Log.d("Modify_Phone_2_Activity", "验证码输入完成: " + allNumbers);
                // The title must match exactly. Both branches send the number from the intent with
                // the typed code.
                if ("注销账户".equals(sendTitle)) {
                    Log.d("Modify_Phone_1_Activity", "注销账户");
                    modify_phone_2_Model.cancelAccountFn(sendMobile,allNumbers,Modify_Phone_2_Activity.this);
                }else if ("修改手机号".equals(sendTitle)) {
                    Log.d("Modify_Phone_1_Activity", "修改手机号");
                    modify_phone_2_Model.changeMobileFn(sendMobile,allNumbers,Modify_Phone_2_Activity.this);
                }


            }
        }
    }


    /**
     * The dialog is not cancelable, so the button is the only way out, and it leaves for
     * SetupActivity at once.
     */
    private void showTimeoutDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("验证码已超时，请重新获取")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goSetupActivity();
                    }
                })
                .setCancelable(false)
                .show();
    }






    private void observeModel() {
        Log.d("Modify_Phone_2_Activity", "观察加载状态");
        // Any emission counts as success. The ViewModel only ever posts true, and only after a
        // code-0 response.
        modify_phone_2_Model.getCancelAccountSuccess().observe(this, success -> {
            //清空本地账户
            UserManager.logout(Modify_Phone_2_Activity.this);

            Toast.makeText(Modify_Phone_2_Activity.this, "账号已注销", Toast.LENGTH_SHORT).show();
            gotoSetupActivity();
        });
        // A number change does not finish here. The profile is fetched again with the stored
        // token, and navigation waits for the profile observer below.
        modify_phone_2_Model.getChangeMobileSuccess().observe(this, success -> {
            String token = UserManager.getToken(this);

            userViewModel.getUserProfile(token);

        });
        userViewModel.getUserProfileLiveData().observe(this, profile -> {
            // A null profile is ignored, so the user stays on this screen.
            if(profile != null ){

                Log.d("Modify_Phone_2_Activity", "User ID: " + profile.id);
                Log.d("Modify_Phone_2_Activity", "Username: " + profile.username);
                Log.d("Modify_Phone_2_Activity", "Mobile: " + profile.mobile);
                Log.d("Modify_Phone_2_Activity", "Role: " + profile.role);
                UserManager.saveUserProfile(this, profile);
                Toast.makeText(Modify_Phone_2_Activity.this, "修改手机号成功", Toast.LENGTH_SHORT).show();
                gotoSetupActivity();


            }

        });

    }
    private void gotoSetupActivity() {
        // Handler() binds to the looper of the calling thread, which is the main thread because
        // LiveData observers run there. It waits 1000 ms before starting SetupActivity and
        // finishing, whereas goSetupActivity does both at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(Modify_Phone_2_Activity.this,SetupActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, if a SetupActivity is already in the task, the
                // activities above it are removed and that instance receives the intent through
                // onNewIntent instead of being recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();

            }
        }, 1000);
    }
    private void goSetupActivity(){
        Intent intent=new Intent(Modify_Phone_2_Activity.this,SetupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 不需要重新加载
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁CountDownTimer
        if (countDownTimer != null) {
            // Cancelling stops further onTick and onFinish calls, which would otherwise write to
            // the views of a destroyed activity.
            countDownTimer.cancel();
        }
        if(modify_phone_2_Model!=null){
            // Pending calls are cancelled now rather than left for onCleared. Their onFailure then
            // sees isCanceled().
            modify_phone_2_Model.cancelRequests();
        }
    }

}
