/*
 * A Dialog that inflates a layout found by resource name at runtime and builds one of two screens,
 * depending on whether that lookup succeeds. When it succeeds, it binds views by resolved
 * identifiers, orders two rows by a mode read from SharedPrefsUtils, and sizes the content and
 * icon for landscape or portrait before making the window full-screen and transparent. Otherwise
 * it shows a centred, wrap-content window from a second layout, with confirm and cancel hidden.
 * Both screens route confirm and cancel clicks through the mutable listener fields, which
 * setConfirmListener and setCancelListener replace after construction.
 */
package app.cache.loader2;

import app.assets.secure.SharedPrefsUtils;
import app.assets.secure.LogUtil;
import app.logging.toast.DensityUtils;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.ssly.mi.R;

import java.text.DecimalFormat;

public class PromptDialog extends Dialog {
    /**
     * Read from SharedPrefsUtils with default 0. A value of 0 puts secondRow below firstRow and 1
     * puts firstRow below secondRow; any other value leaves the placement the layout file gives.
     */
    public int layoutMode;

    public LinearLayout contentLayout;
    public ImageView iconImage;
    public TextView percentLabel;
    public LinearLayout firstRow;
    public LinearLayout secondRow;
    /**
     * The row ids are kept as ints because each row's layout rule names the other row by id, not
     * by view reference.
     */
    public int firstRowId;
    public int secondRowId;
    public TextView messageView;
    public View confirmButton;
    public View cancelButton;
    public TextView titleView;
    /**
     * Only the fallback screen assigns progressText and progressIcon. On the first screen they
     * stay null, so setProgress has no effect there.
     */
    public TextView progressText;
    public ImageView progressIcon;
    public ImageView closeButton;


    /**
     * Expects a fraction. For example, 0.5 gives (int)(50.0) = 50, placed between two strings from
     * the decoders. Zero or a negative value leaves the views as they are, so progress can be
     * shown but never hidden here.
     */
    public void setProgress(float progress) {
        if (progress > 0 && progressText != null && progressIcon != null) {
            progressText.setText(StringDecoder.decryptString(new byte[]{},153) + ((int) (progress * 100)) + XorStringDecoder.decode(new byte[]{},161));
            progressText.setVisibility(View.VISIBLE);
            progressIcon.setVisibility(View.VISIBLE);
        }

    }


    /**
     * The click wrappers read these fields when a click happens, so replacing a listener later
     * takes effect without rebinding the buttons.
     */
    public View.OnClickListener confirmListener = null;
    public View.OnClickListener cancelListener = null;


    /**
     * progress is an integer that is divided by 100 for display, so 250 is formatted as 2.5.
     * message must not be null, because initView calls message.length() on both screens.
     */
    public PromptDialog(Context context, int progress, String message) {
        super(context);
        initView(context, progress, message);
    }

    public void initView(Context context, int progress, String message) {
        // 加载布局文件
        int layoutId = this.getContext().getResources().getIdentifier(XorStringDecoder.decode(new byte[]{},123), XorStringDecoder.decode(new byte[]{},66), this.getContext().getPackageName());
        // The mode is read before inflation but only used on the first screen.
        layoutMode = SharedPrefsUtils.getInt(XorStringDecoder.decode(new byte[]{},38),StringDecoder.decryptString(new byte[]{},169), 0);

        String logMsg = XorStringDecoder.decode(new byte[]{},30) + layoutMode+StringDecoder.decryptString(new byte[]{},84)+ progress;
        LogUtil.logNotice(StringDecoder.decryptString(new byte[]{},139), logMsg);

        // getIdentifier returns 0 when no resource matches, so a missing layout sends construction
        // to the fallback screen in the else branch.
        if (layoutId > 0) {
            // The layout is inflated with no parent, and its root must be a RelativeLayout or the
            // cast throws. The RelativeLayout rules used below also depend on that root.
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(layoutId, null);

            // ✅ 动态查找控件 ID 并绑定
            int contentLayoutId = this.getContext().getResources().getIdentifier(XorStringDecoder.decode(new byte[]{},190), StringDecoder.decryptString(new byte[]{},18), this.getContext().getPackageName());
            int iconImageId = this.getContext().getResources().getIdentifier(StringDecoder.decryptString(new byte[]{},228), StringDecoder.decryptString(new byte[]{},197), this.getContext().getPackageName());

            // On this screen contentLayout, iconImage, both rows, confirmButton and cancelButton
            // are used without null checks, so the layout must contain them. Only percentLabel,
            // messageView and closeButton are checked before use.
            contentLayout = layout.findViewById(contentLayoutId);

            iconImage = layout.findViewById(iconImageId);

            messageView = layout.findViewById(
                    this.getContext().getResources().getIdentifier(XorStringDecoder.decode(new byte[]{},54), XorStringDecoder.decode(new byte[]{},44), this.getContext().getPackageName())
            );

            percentLabel = layout.findViewById(
                    this.getContext().getResources().getIdentifier(XorStringDecoder.decode(new byte[]{},31), XorStringDecoder.decode(new byte[]{},193), this.getContext().getPackageName())
            );

            confirmButton = layout.findViewById(
                    this.getContext().getResources().getIdentifier(StringDecoder.decryptString(new byte[]{},62), XorStringDecoder.decode(new byte[]{},234), this.getContext().getPackageName())
            );

            cancelButton = layout.findViewById(
                    this.getContext().getResources().getIdentifier(StringDecoder.decryptString(new byte[]{},186), StringDecoder.decryptString(new byte[]{},145), this.getContext().getPackageName())
            );

            closeButton = layout.findViewById(
                    this.getContext().getResources().getIdentifier(XorStringDecoder.decode(new byte[]{},184), StringDecoder.decryptString(new byte[]{},236), this.getContext().getPackageName())
            );

            firstRowId = this.getContext().getResources().getIdentifier(XorStringDecoder.decode(new byte[]{},22), XorStringDecoder.decode(new byte[]{},241), this.getContext().getPackageName());
            secondRowId = this.getContext().getResources().getIdentifier(StringDecoder.decryptString(new byte[]{},250), StringDecoder.decryptString(new byte[]{},236), this.getContext().getPackageName());

            firstRow = layout.findViewById(firstRowId);
            secondRow = layout.findViewById(secondRowId);

            // Only the row that moves gets new params. That row is given a BELOW rule against the
            // other row's id plus a 10 dp top gap, and it loses any rules it had in the layout
            // file.
            if (layoutMode == 0) {
                RelativeLayout.LayoutParams secondRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                secondRowParams.addRule(RelativeLayout.BELOW, firstRowId);
                secondRowParams.topMargin = DensityUtils.dp(context, 10);
                secondRow.setLayoutParams(secondRowParams);
            } else if (layoutMode == 1) {
                RelativeLayout.LayoutParams firstRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                firstRowParams.addRule(RelativeLayout.BELOW, secondRowId);
                firstRowParams.topMargin = DensityUtils.dp(context, 10);
                firstRow.setLayoutParams(firstRowParams);
            }

            // Shows the constructor's progress as a percentage-style label, for example 250 shown
            // as 2.5 under the decoded pattern with a suffix. A value of zero leaves the label's
            // layout text unchanged.
            if (progress > 0) {
                DecimalFormat df = new DecimalFormat(StringDecoder.decryptString(new byte[]{},227));
                if (percentLabel != null) {
                    percentLabel.setText((df.format(((double) progress) / 100)+XorStringDecoder.decode(new byte[]{},103)));
                }
            }

            // An empty message keeps the layout's text. Horizontal scrolling with a repeat limit
            // of -1 asks for an endless marquee, which runs only while the view holds focus. For
            // that reason the view requests focus now and again on each click.
            if (message.length() > 0 && messageView != null) {
                messageView.setText(message);
                messageView.setHorizontallyScrolling(true);
                messageView.setMarqueeRepeatLimit(-1);
                messageView.setClickable(true);
                messageView.setFocusableInTouchMode(true);
                messageView.requestFocus();
                messageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageView.setClickable(true);
                        messageView.setFocusableInTouchMode(true);
                        messageView.requestFocus();
                    }
                });
            }

            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PromptDialog.this.dismiss();
                    }
                });
            }

            // The wrapper delegates to whatever confirmListener holds at click time. A null
            // listener makes the click do nothing.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (confirmListener != null) {
                        confirmListener.onClick(view);
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelListener != null) {
                        cancelListener.onClick(view);
                    }
                }
            });

            //1.获取当前窗口对象
            Window dialogWindow = getWindow();
            DisplayMetrics metrics = new DisplayMetrics();
            // Screen size comes from the window manager's default display. It decides orientation
            // below and caps the content height.
            dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = 0;
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            int iconHeight = DensityUtils.dp(getContext(), 60);
            // The 60 and 350 values feed every size below: the icon band height and the preferred
            // content height.
            int contentHeight = DensityUtils.dp(getContext(), 350);

            String logMsg1 = StringDecoder.decryptString(new byte[]{},176)+ contentHeight +StringDecoder.decryptString(new byte[]{},80)+ screenWidth + XorStringDecoder.decode(new byte[]{},160)+ screenHeight;
            LogUtil.logNotice(XorStringDecoder.decode(new byte[]{},196), logMsg1);

            // Landscape is when width exceeds height. There the content becomes a box whose side
            // follows height = min(contentHeight, screenHeight). For example, if dp(350)=700 and
            // dp(60)=120 on a 1920x1080 screen, height=700, so the content is 580 wide and, with
            // dp(10)=20, 560 tall.
            if (screenWidth > screenHeight) {
                if (contentHeight <= screenHeight) {
                    height = contentHeight;
                } else {
                    height = screenHeight;
                }
                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(height - iconHeight, height - iconHeight - DensityUtils.dp(getContext(), 10));
                // The bottom margin is the negative of the icon height, which offsets the centred
                // content box by that amount.
                contentParams.bottomMargin = -1 * iconHeight;
                contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentLayout.setLayoutParams(contentParams);

                String line = XorStringDecoder.decode(new byte[]{},230)+ height;
                LogUtil.logNotice(StringDecoder.decryptString(new byte[]{},38), line);
                line = StringDecoder.decryptString(new byte[]{},46)+ iconHeight;
                LogUtil.logNotice(StringDecoder.decryptString(new byte[]{},207), line);

                int margin = DensityUtils.dp(getContext(), 70);
                // The icon width is the box side less twice the 70 dp margin; for example, 700 -
                // 2*140 = 420 when dp(70)=140. ABOVE plus a negative bottom margin makes the icon
                // overlap the content's top edge. This depends on contentLayoutId being the id of
                // contentLayout.
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(height - margin * 2, iconHeight);
                iconParams.bottomMargin = DensityUtils.dp(getContext(), -34);
                iconParams.topMargin = DensityUtils.dp(getContext(), 10);
                iconParams.addRule(RelativeLayout.ABOVE, contentLayoutId);
                iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                iconImage.setLayoutParams(iconParams);

                int closeMargin = DensityUtils.dp(getContext(), 40);
                // The close button is a 40 dp square to the right of the icon. On this path it is
                // used without a null check, so landscape needs it in the layout.
                RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeMargin, closeMargin);
                closeParams.addRule(RelativeLayout.RIGHT_OF, iconImageId);
                closeParams.leftMargin = DensityUtils.dp(getContext(), 10);
                closeParams.topMargin = DensityUtils.dp(getContext(), 18);
                closeButton.setLayoutParams(closeParams);
            } else {
                // In portrait the content spans the width less 30 dp on each side. Its height is
                // the fixed contentHeight and is not capped by the screen height as it is in
                // landscape.
                int margin = DensityUtils.dp(getContext(), 30);
                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
                contentParams.rightMargin = margin;
                contentParams.leftMargin = margin;
                contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentLayout.setLayoutParams(contentParams);

                // The icon band is full width less 70 dp on each side. Its -22 dp bottom margin
                // pulls it over the content's top edge.
                int adMargin = DensityUtils.dp(getContext(), 70);
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, iconHeight);
                iconParams.rightMargin = adMargin;
                iconParams.leftMargin = adMargin;
                iconParams.bottomMargin = DensityUtils.dp(getContext(), -22);
                iconParams.addRule(RelativeLayout.ABOVE, contentLayoutId);
                iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                iconImage.setLayoutParams(iconParams);
            }

            // requestWindowFeature must run before setContentView; Android throws if content was
            // already added.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog is given its full-screen RelativeLayout as content so that centring rules
            // refer to the whole window.
            this.setContentView(layout, new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            Window window = getWindow();
            if (window != null) {
                // Removing the dim, padding and background and setting the window to match the
                // parent lets the transparent RelativeLayout cover the screen. Only the views
                // drawn inside it are visible.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 去掉暗层
                window.getDecorView().setPadding(0, 0, 0, 0);  // 去掉 padding
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明背景
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); // 全屏
                window.setDimAmount(0f);
            }


        } else {
            // Fallback screen: a centred window sized to its content, built from a second layout.
            // Views here are found through the dialog after setContentView, not through an
            // inflated root.
            String packageName = context.getPackageName();

            // 获取window对象
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams winLayoutParams = dialogWindow.getAttributes();

            // 设置居中显示
            dialogWindow.setGravity(Gravity.CENTER);
            // WRAP_CONTENT in both directions makes the window fit the inflated view instead of
            // the default dialog width.
            winLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            winLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(winLayoutParams);


            layoutId = context.getResources().getIdentifier(StringDecoder.decryptString(new byte[]{},216), XorStringDecoder.decode(new byte[]{},192), context.getPackageName());
            // R.id.txt_kfdh is a compile-time id, unlike the others. This layout must contain it,
            // because setText is called without a null check.
            ViewGroup dialogContentView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
            TextView hotlineText = dialogContentView.findViewById(R.id.txt_kfdh);
            hotlineText.setText(StringDecoder.decryptString(new byte[]{},223));
            setContentView(dialogContentView);
            int bgResId = context.getResources().getIdentifier(StringDecoder.decryptString(new byte[]{},129), XorStringDecoder.decode(new byte[]{},73), packageName);
            getWindow().setBackgroundDrawableResource(bgResId);

            if (progress > 0) {
                DecimalFormat df = new DecimalFormat(StringDecoder.decryptString(new byte[]{},175));
                // This local shadows the percentLabel field, which stays null on this screen.
                TextView percentLabel = findViewById(context.getResources().getIdentifier(XorStringDecoder.decode(new byte[]{},231), StringDecoder.decryptString(new byte[]{},128), context.getPackageName()));
                if (percentLabel != null) {
                    percentLabel.setText(df.format(((double) progress) / 100)+StringDecoder.decryptString(new byte[]{},111));
                }

            }

            if (message.length() > 0) {
                TextView messageLabel = findViewById(context.getResources().getIdentifier(XorStringDecoder.decode(new byte[]{},115), XorStringDecoder.decode(new byte[]{},163), context.getPackageName()));
                if (messageLabel != null) {
                    messageLabel.setHorizontallyScrolling(true);
                    messageLabel.setMarqueeRepeatLimit(-1);
                    messageLabel.setClickable(true);
                    messageLabel.setFocusableInTouchMode(true);
                    messageLabel.requestFocus();
                    messageLabel.setText(message);
                }
            }


            // progressText and progressIcon are assigned only here. That lets later setProgress
            // calls show them on this screen.
            progressText = findViewById(context.getResources().getIdentifier(XorStringDecoder.decode(new byte[]{},80), StringDecoder.decryptString(new byte[]{},235), context.getPackageName()));
            progressIcon = findViewById(context.getResources().getIdentifier(XorStringDecoder.decode(new byte[]{},185), StringDecoder.decryptString(new byte[]{},249), context.getPackageName()));
            // This local shadows the closeButton field, so the field stays null on this screen.
            // Tapping the button dismisses the dialog.
            ImageView closeButton = findViewById(context.getResources().getIdentifier(StringDecoder.decryptString(new byte[]{},255), XorStringDecoder.decode(new byte[]{},226), context.getPackageName()));
            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PromptDialog.this.dismiss();
                    }
                });
            }
            confirmButton = findViewById(context.getResources().getIdentifier(StringDecoder.decryptString(new byte[]{},225), XorStringDecoder.decode(new byte[]{},186), context.getPackageName()));
            if (confirmButton != null) {
                confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (confirmListener != null) {
                            confirmListener.onClick(view);
                        }
                    }
                });
                // Confirm starts hidden and appears only when setConfirmListener is given a
                // non-null listener.
                confirmButton.setVisibility(View.GONE);
            }

            cancelButton = findViewById(context.getResources().getIdentifier(XorStringDecoder.decode(new byte[]{},95), XorStringDecoder.decode(new byte[]{},152), context.getPackageName()));
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (cancelListener != null) {
                            cancelListener.onClick(view);
                        }
                    }
                });
                // Cancel likewise stays hidden until setCancelListener gets a non-null listener.
                cancelButton.setVisibility(View.GONE);
            }


            // titleView is bound only on this screen, so setTitle changes text here and does
            // nothing on the first screen.
            titleView = findViewById(context.getResources().getIdentifier(XorStringDecoder.decode(new byte[]{},70), XorStringDecoder.decode(new byte[]{},147), context.getPackageName()));
        }

    }

    /**
     * A null listener hides the button and a non-null one shows it. confirmButton must exist, so
     * this needs a layout that contains the button.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        int visibility = (listener == null) ? View.GONE : View.VISIBLE;
        confirmButton.setVisibility(visibility);
        confirmListener = listener;
    }

    /**
     * Cancel follows the same show/hide rule as confirm and has the same need for cancelButton to
     * exist.
     */
    public void setCancelListener(View.OnClickListener listener) {
        int visibility = (listener == null) ? View.GONE : View.VISIBLE;
        cancelButton.setVisibility(visibility);
        cancelListener = listener;
    }

    /**
     * super is not called, so the window title is never set; text goes only to titleView. Empty
     * titles are ignored, and a null title throws on length().
     */
    @Override
    public void setTitle(CharSequence title) {
        if (title.length() > 0 && titleView != null) {
            titleView.setText(title);
        }
    }

}
