/*
 * Drives a registration screen that collects phone, password, confirmation, real name and ID
 * number, checks them, and sends them through ApiClient. onCreate binds the views, creates the
 * shared handler and then calls setupListeners, which attaches debounced text watchers, the back
 * and register click handlers, and the clickable agreement spans. The ID watcher stores its
 * validation result in idCardCheckResult, which submitRegistration later reads instead of
 * validating again. Both buttons require the agreement box to be ticked, offering a dialog that
 * ticks it and proceeds. A successful registration saves the phone number and closes the screen
 * after two one-second delays on the handler.
 */
package com.pelmetix;

import app.debug.ui.ApiClient;
import app.debug.ui.IdCardValidator;
import app.debug.ui.MessageActivity;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import app.telemetry.AgreementLinks;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.ssly.mi.R;

/**
 * Uses handler, the three hint runnables, idCardCheckResult, progressDialog, accountService and
 * showToast, none of which is declared in this class.
 */
public class RealNameRegisterActivity extends MessageActivity {
    /**
     * Log tag for the phone watcher's Log.i call, set by a decode call when the activity object is
     * constructed.
     */
    public String tag = XorStringDecoder.decode(new byte[]{}, 113);

    public ImageView backButton;      // 返回按钮
    public EditText phone;          // 手机号输入框
    public EditText password;       // 密码输入框
    public EditText confirmPassword;// 确认密码输入框
    public EditText realName;       // 真实姓名输入框
    public EditText idCard;         // 身份证号输入框
    public ImageView registerButton;  // 注册按钮
    public TextView agreementText;    // 协议文本 (需要其已设置协议内容)
    public CheckBox agreementCheckBox; // 协议复选框

    /**
     * 设置注册页面的各项监听，包括输入验证、协议跳转及返回、注册事件等
     */
    public final void setupListeners() {
        // 手机号输入变化监听：验证手机号格式（如不符合规则则提示）
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Logs every change of the phone field, trimmed, under tag.
                Log.i(tag, XorStringDecoder.decode(new byte[]{}, 130) + s.toString().trim());
                // 每次输入先移除之前的错误提示任务
                handler.removeCallbacks(phoneHintRunnable);
                // 不符合要求时延时3秒显示提示
                if (!s.toString().trim().contains(StringDecoder.decryptString(new byte[]{}, 124))) {
                    handler.postDelayed(phoneHintRunnable, 3000);
                }
            }
        });

        // 确认密码输入变化监听：检查两次输入是否一致
        confirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(passwordMismatchRunnable);
                // Only edits to the confirmation field run this check, and both strings are
                // compared untrimmed, so changing the password field afterwards does not re-run
                // it.
                if (!password.getText().toString().equals(s.toString())) {
                    handler.postDelayed(passwordMismatchRunnable, 3000);
                }
            }
        });

        // 身份证号输入监听：校验身份证格式是否正确
        idCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(idCardHintRunnable);
                String input = s.toString().trim();
                // Every edit overwrites idCardCheckResult, so it always holds the validator's
                // result for the latest ID text; submitRegistration relies on this value rather
                // than calling the validator itself.
                idCardCheckResult = IdCardValidator.validateIdNumber(input);
                // Any result other than the expected string schedules the ID hint after 3000 ms,
                // debounced the same way as the phone hint.
                if (!idCardCheckResult.equals(XorStringDecoder.decode(new byte[]{}, 148))) {
                    handler.postDelayed(idCardHintRunnable, 3000);
                }
            }
        });

        // 返回按钮点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fades the tapped view from fully transparent to opaque over 300 ms.
                ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f).setDuration(300).start();
                // With the box unticked, a non-cancelable dialog offers a neutral button that only
                // closes it, leaving the screen open, and a positive button that ticks the box and
                // finishes the activity; with the box ticked the activity finishes at once.
                if (!agreementCheckBox.isChecked()) {
                    new AlertDialog.Builder(RealNameRegisterActivity.this)
                            .setTitle(XorStringDecoder.decode(new byte[]{}, 28))
                            .setMessage(XorStringDecoder.decode(new byte[]{}, 253))
                            .setCancelable(false)
                            .setNeutralButton(StringDecoder.decryptString(new byte[]{}, 184), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(XorStringDecoder.decode(new byte[]{}, 148), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    agreementCheckBox.setChecked(true);
                                    dialogInterface.dismiss();
                                    RealNameRegisterActivity.this.finish();
                                }
                            })
                            .create().show();
                } else {
                    RealNameRegisterActivity.this.finish();
                }
            }
        });

        // 注册按钮点击事件
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f).setDuration(300).start();
                // Same gate as the back button, but the positive button ticks the box and calls
                // submitRegistration instead of finishing.
                if (!agreementCheckBox.isChecked()) {
                    new AlertDialog.Builder(RealNameRegisterActivity.this)
                            .setTitle(StringDecoder.decryptString(new byte[]{}, 105))
                            .setMessage(XorStringDecoder.decode(new byte[]{}, 35))
                            .setCancelable(false)
                            .setNeutralButton(XorStringDecoder.decode(new byte[]{}, 70), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(StringDecoder.decryptString(new byte[]{}, 120), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    agreementCheckBox.setChecked(true);
                                    dialogInterface.dismiss();
                                    submitRegistration();
                                }
                            })
                            .create().show();
                } else {
                    submitRegistration();
                }
            }
        });

        // 设置协议文字的可点击链接
        setupAgreementLinks();
    }

    /**
     * 初始化注册界面并设置各监听器
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname_register);

        // 初始化各个控件
        backButton = findViewById(R.id.ait);
        phone = findViewById(R.id.yhe);
        password = findViewById(R.id.lfm);
        confirmPassword = findViewById(R.id.nay);
        realName = findViewById(R.id.iut);
        idCard = findViewById(R.id.jog);
        registerButton = findViewById(R.id.tv_realname_register);
        agreementText = findViewById(R.id.tv_agreement);
        agreementCheckBox = findViewById(R.id.n69);

        // Handler() with no looper binds to the calling thread's looper, here the main thread, so
        // every runnable posted later runs on the UI thread; it is assigned before setupListeners
        // so the watchers and click paths never see it null.
        handler = new Handler();
        setupListeners();
    }

    /**
     * 提交注册请求。核心逻辑是对输入数据进行校验后，
     * 调用 ApiClient 发送注册请求，并根据返回结果提示注册成功或失败。
     */
    public final void submitRegistration() {
        // 获取并校验手机号输入
        String phoneText = phone.getText().toString().trim();
        // Empty checks run in field order, phone, password, confirmation, name, ID; the first
        // empty field shows its own toast and returns, so at most one message appears per tap.
        if (phoneText.length() == 0) {
            showToast(XorStringDecoder.decode(new byte[]{}, 39));
            return;
        }
        // 获取并校验密码输入
        String passwordText = password.getText().toString().trim();
        if (passwordText.length() == 0) {
            showToast(StringDecoder.decryptString(new byte[]{}, 243));
            return;
        }
        // 获取并校验确认密码输入
        String confirmText = confirmPassword.getText().toString().trim();
        if (confirmText.length() == 0) {
            showToast(StringDecoder.decryptString(new byte[]{}, 229));
            return;
        }
        // 获取并校验真实姓名输入
        String realNameText = realName.getText().toString().trim();
        if (realNameText.length() == 0) {
            showToast(XorStringDecoder.decode(new byte[]{}, 204));
            return;
        }
        // 获取并校验身份证号输入
        String idCardText = idCard.getText().toString().trim();
        if (idCardText.length() == 0) {
            showToast(StringDecoder.decryptString(new byte[]{}, 178));
            return;
        }
        // The phone check only requires the trimmed number to contain the decoded substring; no
        // length or digit test is made here.
        if (!phoneText.contains(StringDecoder.decryptString(new byte[]{}, 94))) {
            showToast(StringDecoder.decryptString(new byte[]{}, 42));
            return;
        }
        // Both passwords were trimmed above, so " abc" and "abc" count as equal here even though
        // the confirmation watcher, which compares untrimmed text, would schedule its mismatch
        // hint.
        if (!passwordText.equals(confirmText)) {
            showToast(StringDecoder.decryptString(new byte[]{}, 255));
            return;
        }
        // idCardCheckResult 为身份证号监听得出的校验结果，不合法时直接提示
        if (!idCardCheckResult.equals(XorStringDecoder.decode(new byte[]{}, 63))) {
            // The validator's own message is shown as the toast text.
            showToast(idCardCheckResult);
            return;
        }
        // 显示等待提示框后，调用后台注册接口
        progressDialog = ProgressDialog.show(this, "", XorStringDecoder.decode(new byte[]{}, 181));
        ApiClient.getInstance().register(phoneText, passwordText, realNameText, idCardText, new ApiClient.RegisterCallback() {
            @Override
            public void onResponse(final int code, final String msg, int data) {
                RealNameRegisterActivity.this.progressDialog.dismiss();
                // Results are reported one second after the response, on the handler's thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 shows the success toast, then waits a further 1000 ms before
                        // saving the phone through accountService and finishing, about two seconds
                        // after the response in all.
                        if (code == 0) {
                            showToast(XorStringDecoder.decode(new byte[]{}, 24));
                            // 延迟1秒后保存注册时的手机号，并关闭当前页面
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    accountService.saveAccount(phoneText);
                                    RealNameRegisterActivity.this.finish();
                                }
                            }, 1000);
                        } else {
                            // Any other code shows the decoded prefix followed by the server
                            // message, and the screen stays open.
                            showToast(XorStringDecoder.decode(new byte[]{}, 20) + msg);
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * 设置协议链接：将协议文本中的特定部分设置为高亮及可点击效果，
     * 点击后打开对应的用户协议或隐私政策页面。
     */
    public final void setupAgreementLinks() {
        // Rebuilds from the plain string, so any spans already on agreementText are dropped.
        SpannableStringBuilder ssb = new SpannableStringBuilder(agreementText.getText().toString());
        // 定义点击用户协议的行为：点击后调用 AgreementLinks 打开用户协议
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            public void onClick(View widget) {
                AgreementLinks.getInstance().openUserAgreement();
            }
            public void updateDrawState(TextPaint ds) {
                // Not calling super.updateDrawState leaves out the default link styling, so the
                // span is drawn red with no underline.
                ds.setColor(Color.RED);
            }
        };

        // 定义点击隐私政策的行为：点击后调用 AgreementLinks 打开隐私政策页面
        ClickableSpan privacySpan = new ClickableSpan() {
            public void onClick(View widget) {
                AgreementLinks.getInstance().openPrivacyPolicy();
            }
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.RED);
            }
        };

        // 协议文本中两处链接的位置是固定的字符区间
        ssb.setSpan(userAgreementSpan, 6, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(privacySpan, 11, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(ssb);
    }
}
