/*
 * Shows a consent screen for the user agreement and privacy policy. Its notice lines, age-rating
 * image and clickable links depend on ConfigManager settings and an intent extra. onClick
 * dispatches button presses by view tag. Agreeing marks consent in PrivacyManager, fires its
 * callback and finishes. Declining or closing either refuses at once through closeDialog or, for
 * some agreement flags from ProtocolManager, hides the root view and shows a second confirmation
 * dialog built by createMyDialog. companyIndex and ageTipsType are set in onCreate and read later
 * by the link spans and the age-image click, and most user steps are reported through
 * EventReporter.
 */
package com.renvatec;

import sdk.base.util.text.crypt.StringCipher;
import app.strings.xor.StringDecoder;
import sdk.core.api.common.utils.ActivityUiUtils;
import app.assets.secure.LogUtil;
import sdk.core.api.impl.config.ConfigManager;
import sdk.core.api.impl.protocol.ProtocolManager;
import sdk.core.api.impl.report.EventReporter;
import sdk.privacy.PrivacyManager;
import sdk.privacy.widget.FixedSizeDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.ex.ssly.mi.R;

/**
 * The activity is its own click listener for the three buttons and the age image, so onClick must
 * tell them apart by tag and, for the untagged image, by id.
 */
public class ProtocolDialogActivity extends FragmentActivity implements View.OnClickListener {


    /**
     * Tagged 1 in onCreate; onClick treats tag 1 as the close action.
     */
    private Button closeBtn;
    /**
     * Tagged 3 and shown only when the agreement flag is 4, 5 or 6.
     */
    private Button negativeBtn;
    /**
     * Tagged 2; pressing it records agreement and finishes the activity.
     */
    private Button positiveBtn;
    /**
     * Left untagged so that onClick falls through to the id check for R.id.ts4.
     */
    private ImageView ageAppropriateTips;

    /**
     * Hidden while the confirmation dialog is open and made visible again when the user goes back
     * from it.
     */
    private View rootView = null;

    /**
     * Held as a field so the anonymous listeners created in showCancelDialog can cancel the dialog
     * they belong to.
     */
    private Dialog cancelDialog;
    /**
     * Values 1 to 3 pick one of three age images and any other value hides the image; the same
     * value is passed to getAgeTipsUrl when the image is tapped.
     */
    public int ageTipsType=0;
    /**
     * Defaults to 0 when the intent carries no such extra, and is handed to every ProtocolManager
     * document call made from the link spans.
     */
    public int companyIndex=0;

    private final String TAG = StringCipher.decode(
            new byte[]{},
            49);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On API 26 and 27, for an app targeting 28 or higher, only a debug message is logged and
        // no orientation is requested; every other combination applies the configured orientation.
        if(getApplicationInfo().targetSdkVersion >= 28 && Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28){
            LogUtil.d(StringDecoder.decode(
                    new byte[]{},
                    20),
                    StringCipher.decode(
                            new byte[]{},
                            121));
        }else{
            setRequestedOrientation(ConfigManager.getInstance().getScreenOrientation());
        }
        // ConfigManager is notified before super.onCreate runs and before any layout exists.
        ConfigManager.getInstance().onActivityCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wb_protocol_dialog);
        // Kept so showCancelDialog can hide the whole screen behind the confirmation dialog.
        rootView = this.findViewById(R.id.apu);

        // Full width, content height and centred gravity make the activity window look like a
        // dialog panel.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        TextView tv01 = findViewById(R.id.au7);
        TextView tv02 = findViewById(R.id.g4a);
        TextView tv03 = findViewById(R.id.rpp);
        // All three notice lines start hidden, and the loop below reveals each one whose marker
        // string appears in any SDK name.
        tv01.setVisibility(View.GONE);
        tv02.setVisibility(View.GONE);
        tv03.setVisibility(View.GONE);
        String[] sdkList = ConfigManager.getInstance().getSdkList();
        // With a null or empty SDK list, only the second line is shown, with the same text its
        // matching branch would set. For example, a list with one name containing both the first
        // and third markers shows tv01 and tv03 and leaves tv02 hidden.
        if(sdkList != null && sdkList.length > 0) {
            for (int i = 0; i < ConfigManager.getInstance().getSdkList().length; i++) {
                String sdkName = ConfigManager.getInstance().getSdkList()[i];
                // The three checks are independent, so one name can reveal several lines, and a
                // repeat match only rewrites the same text.
                if (sdkName.contains(StringCipher.decode(
                        new byte[]{},
                        230))) {
                    tv02.setVisibility(View.VISIBLE);
                    tv02.setText(this.getResources().getString(R.string.hb8) + this.getResources().getString(R.string.ao6));
                }
                if (sdkName.contains(StringCipher.decode(
                        new byte[]{},
                        219))) {
                    tv01.setVisibility(View.VISIBLE);
                    tv01.setText(this.getResources().getString(R.string.k_r) + this.getResources().getString(R.string.owl));
                }
                if (sdkName.contains(StringCipher.decode(
                        new byte[]{},
                        175))) {
                    tv03.setVisibility(View.VISIBLE);
                    tv03.setText(this.getResources().getString(R.string.y3s) + this.getResources().getString(R.string.h8_));
                }
            }
        }else{
            tv02.setVisibility(View.VISIBLE);
            tv02.setText(this.getResources().getString(R.string.hb8) + this.getResources().getString(R.string.ao6));
        }

        companyIndex = getIntent().getIntExtra(StringDecoder.decode(
                new byte[]{},
                13),0);


        TextView protocolTips = findViewById(R.id.r1b);
        protocolTips.setMovementMethod(LinkMovementMethod.getInstance());
        // Type 0 selects the main-screen text and offsets; LinkMovementMethod is what lets the
        // ClickableSpans in that text receive taps.
        protocolTips.setText(createSpannableString(0), TextView.BufferType.SPANNABLE);

        closeBtn = findViewById(R.id.run);
        // Tags 1, 2 and 3 are the values onClick switches on, so changing a tag here changes which
        // action a button performs.
        closeBtn.setTag(1);

        negativeBtn = findViewById(R.id.djo);
        negativeBtn.setTag(3);

        positiveBtn = findViewById(R.id.zc9);
        positiveBtn.setTag(2);

        ageAppropriateTips = findViewById(R.id.ts4);


        LogUtil.d(StringCipher.decode(
                new byte[]{},
                155),(StringCipher.decode(
                new byte[]{},
                91)+ ConfigManager.getInstance().getAgeTipsType()));
        ageTipsType = ConfigManager.getInstance().getAgeTipsType();
        switch (ageTipsType) {
            case 1:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.x4h));
                break;
            case 2:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.nhk));
                break;
            case 3:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.wym));
                break;
            default:
                ageAppropriateTips.setVisibility(View.GONE);
                break;
        }
        closeBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
        ageAppropriateTips.setOnClickListener(this);

        // getAgreementFlag maps an unset value of -1 to 6, so an unset flag also shows the
        // negative button.
        int agreeFlag = getAgreementFlag();
        //返回按钮展示
        if (agreeFlag == 4 || agreeFlag == 5 || agreeFlag == 6) {
            negativeBtn.setVisibility(View.VISIBLE);
        } else {
            negativeBtn.setVisibility(View.GONE);
        }
        ActivityUiUtils.setup(this);
        EventReporter.report(StringDecoder.decode(
                new byte[]{},
                110));
    }



    /**
     * 生成自定义Dialog
     */
    private Dialog createMyDialog(Context context, String title, String positiveText, String negativeText,
                                  View.OnClickListener positiveButtonClickListener, View.OnClickListener negativeButtonClickListener,
                                  View.OnClickListener closeBtnClickListener) {

        // FixedSizeDialog gets the layout and style, and setContentView is called before the
        // lookups below because a Dialog finds no views until its content is set.
        final Dialog dialog = new FixedSizeDialog(context, 330.0F, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.j3b, R.style.a6k);
        dialog.setContentView(R.layout.j3b);

        TextView messageText = dialog.findViewById(R.id.az4);
        Button positiveButton = dialog.findViewById(R.id.btn_positive);
        Button negativeButton = dialog.findViewById(R.id.btn_negative);
        // The cast requires the e38 view in this layout to be an AppCompatImageView, otherwise a
        // ClassCastException is thrown here.
        ImageView closeBtn = (AppCompatImageView) dialog.findViewById(R.id.e38);

        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        // Type 1 selects the shorter confirmation texts and their matching offsets.
        messageText.setText(createSpannableString(1), TextView.BufferType.SPANNABLE);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);

        // A null listener leaves its control with no click handler; showCancelDialog passes all
        // three.
        if (positiveButtonClickListener != null) {
            positiveButton.setOnClickListener(positiveButtonClickListener);
        }
        if (negativeButtonClickListener != null) {
            negativeButton.setOnClickListener(negativeButtonClickListener);
        }
        if (closeBtnClickListener != null) {
            closeBtn.setOnClickListener(closeBtnClickListener);
        }

        return dialog;
    }

    /**
     * Builds the consent text with coloured, clickable ranges at fixed character offsets, so the
     * offsets must match the string resources. With end exclusive, type 0 marks the agreement at 7
     * to 13, privacy at 14 to 20 and golden star at 21 to 29, while type 1 uses 2 to 6, 7 to 11
     * and 12 to 18. With an empty golden-star message, the text without that range is used and no
     * third span is set.
     */
    private SpannableStringBuilder createSpannableString(int type) {
        // Only whether this message is empty matters; its own text is never inserted into the
        // result.
        String goldenStarMsg = ConfigManager.getInstance().getGoldenStarMessage();
        String content = TextUtils.isEmpty(goldenStarMsg) ? this.getResources().getString(R.string.hw8) : getResources().getString(R.string.wa5);
        int privacyIndex = 14;
        int agreementLength = 6;
        int goldenStarIndex = 21;
        int goldenStarLength = 8;
        int privacyLength = 6;
        int agreementIndex = 7;
        // Any type other than 1 keeps the main-screen values set above.
        if (type == 1) {
            content = TextUtils.isEmpty(goldenStarMsg) ? this.getResources().getString(R.string.hyd) : getResources().getString(R.string.v5l);
            agreementIndex = 2;
            privacyIndex = 7;
            agreementLength = 4;
            privacyLength = 4;
            goldenStarIndex = 12;
            goldenStarLength = 6;
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(content);
        if(TextUtils.isEmpty(goldenStarMsg)){
            // If an offset runs past the chosen string's length, setSpan throws
            // IndexOutOfBoundsException, and Color.parseColor throws IllegalArgumentException for
            // a decoded value that is not a colour string.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(
                    new byte[]{},
                    209))),
                    agreementIndex,
                    agreementIndex + agreementLength,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(StringCipher.decode(
                    new byte[]{},
                    254))),
                    privacyIndex,
                    privacyIndex + privacyLength,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }else{
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(StringCipher.decode(
                    new byte[]{},
                    114))),
                    agreementIndex,
                    agreementIndex + agreementLength,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(StringCipher.decode(
                    new byte[]{},
                    39))),
                    privacyIndex,
                    privacyIndex + privacyLength,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(StringCipher.decode(
                    new byte[]{},
                    151))),
                    goldenStarIndex,
                    goldenStarIndex + goldenStarLength,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        }

        // A tap reports an event and then opens the user agreement for companyIndex;
        // updateDrawState replaces the default link colour and removes the underline.
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                EventReporter.report(StringCipher.decode(
                        new byte[]{},
                        188));
                ProtocolManager.getInstance().showUserAgreement(ProtocolDialogActivity.this,companyIndex);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(StringDecoder.decode(
                        new byte[]{},
                        31)));
                ds.setUnderlineText(false);
            }
        };

        // Same pattern for the privacy policy, except that the document is opened before the event
        // is reported.
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ProtocolManager.getInstance().showPrivacyPolicy(ProtocolDialogActivity.this,companyIndex);
                EventReporter.report(StringCipher.decode(
                        new byte[]{},
                        231));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(StringCipher.decode(
                        new byte[]{},
                        147)));
                ds.setUnderlineText(false);
            }

        };

        // The clickable spans cover exactly the ranges coloured above, so each link area and its
        // colour stay in step.
        spannableString.setSpan(userAgreementSpan, agreementIndex, agreementIndex + agreementLength, 0);
        spannableString.setSpan(privacyPolicySpan, privacyIndex, privacyIndex + privacyLength, 0);

        // The golden-star link exists only when the message is non-empty, matching the text choice
        // made at the top of the method.
        if(!TextUtils.isEmpty(goldenStarMsg)) {

            ClickableSpan goldenStarSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    ProtocolManager.getInstance().showGoldenStarProtocol(ProtocolDialogActivity.this,companyIndex);

                    EventReporter.report(StringDecoder.decode(
                            new byte[]{},
                            131));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor(StringCipher.decode(
                            new byte[]{},
                            83)));
                    ds.setUnderlineText(false);
                }

            };

            spannableString.setSpan(goldenStarSpan, goldenStarIndex, goldenStarIndex + goldenStarLength, 0);

        }

        return spannableString;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is consumed, so the screen can only be left through one of its buttons; other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves any touch not taken by a child view unhandled by the activity.
        return false;
    }

    /**
     * A value of -1 from ProtocolManager becomes 6 and any other value passes through unchanged,
     * so callers test 6 to cover the unset case.
     */
    private int getAgreementFlag() {
        int flag = ProtocolManager.getInstance().getAgreementFlag();
        if (flag == -1) {
            return 6;
        } else {
            return flag;
        }
    }

    /**
     * Reports an event and shows the confirmation dialog, hiding rootView while it is up. Its
     * positive button agrees the same way the main positive button does. Its negative button
     * refuses through closeDialog for flags 3 and 6 and otherwise returns to the main screen. Its
     * close control always returns.
     */
    private void showCancelDialog(final int agreementFlag) {
        EventReporter.report(StringDecoder.decode(
                new byte[]{},
                242));
        cancelDialog = createMyDialog(this, "", this.getString(R.string.tt), this.getString(R.string.p7z),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventReporter.report(StringCipher.decode(
                                new byte[]{},
                                86));
                        // The dialog is cancelled before agreement is recorded, the callback runs
                        // and the activity finishes.
                        cancelDialog.cancel();
                        PrivacyManager.getInstance(ProtocolDialogActivity.this).markAgreed();
                        if (PrivacyManager.getInstance(ProtocolDialogActivity.this).callback != null) {
                            PrivacyManager.getInstance(ProtocolDialogActivity.this).callback.onAgreed();
                        }
                        finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventReporter.report(StringCipher.decode(
                                new byte[]{},
                                88));
                        // Example: reached from the close button with flag 2, this choice brings
                        // back the main screen, while with flag 3 or 6 it refuses.
                        if (agreementFlag == 3 || agreementFlag == 6) {
                            cancelDialog.cancel();
                            closeDialog();
                        } else {
                            cancelDialog.cancel();
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventReporter.report(StringCipher.decode(
                                new byte[]{},
                                31));
                        cancelDialog.cancel();
                        rootView.setVisibility(View.VISIBLE);
                    }
                });


        // Neither BACK nor an outside tap dismisses the dialog, so rootView becomes visible again
        // only through one of the three listeners.
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();

        // The main content is hidden once the dialog is up, so only the confirmation is seen.
        rootView.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View v) {

        // Tagged views are the three buttons; the age image carries no tag and is matched by id in
        // the else branch.
        if (v.getTag() != null) {
            // The cast unboxes the Integer stored by setTag in onCreate.
            int type = (int) v.getTag();
            switch (type) {
                case 2:
                    EventReporter.report(StringCipher.decode(
                            new byte[]{},
                            46));
                    PrivacyManager.getInstance(ProtocolDialogActivity.this).markAgreed();
                    if (PrivacyManager.getInstance(ProtocolDialogActivity.this).callback != null) {
                        PrivacyManager.getInstance(ProtocolDialogActivity.this).callback.onAgreed();
                    }
                    finish();
                    break;
                case 3:
                    EventReporter.report(StringCipher.decode(
                            new byte[]{},
                            59));
                    // The negative button asks for confirmation only at flags 5 and 6; at 4, the
                    // other flag that shows the button, it refuses at once.
                    int agreementFlag = getAgreementFlag();
                    if (agreementFlag == 5 || agreementFlag == 6) {
                        showCancelDialog(agreementFlag);
                    } else {
                        closeDialog();
                    }
                    break;
                case 1:
                    EventReporter.report(StringDecoder.decode(
                            new byte[]{},
                            188));
                    // Close asks for confirmation at flags 2, 3, 5 and 6 and refuses at once for
                    // any other value, such as 1 or 4.
                    int flag = getAgreementFlag();
                    if (flag == 2 || flag == 3 || flag == 5 || flag == 6) {
                        showCancelDialog(flag);
                    } else {
                        closeDialog();
                    }
                    break;
            }

        } else {
            if (v.getId() == R.id.ts4) {
                // When getAgeTipsUrl returns an empty URL for the current ageTipsType, the tap
                // opens nothing.
                String url = ConfigManager.getInstance().getAgeTipsUrl(this, ageTipsType);
                if (!TextUtils.isEmpty(url)) {
                    ConfigManager.getInstance().openUrl(this, url);
                }
            }
        }

    }

    /**
     * Records refusal, notifies the callback if one is set and finishes; it ends the activity
     * itself, not cancelDialog.
     */
    private void closeDialog() {
        PrivacyManager.getInstance(ProtocolDialogActivity.this).markRefused();
        if (PrivacyManager.getInstance(ProtocolDialogActivity.this).callback != null) {
            PrivacyManager.getInstance(ProtocolDialogActivity.this).callback.onRefused();
        }
        finish();
    }

}
