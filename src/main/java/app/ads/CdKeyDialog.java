/*
 * A dialog for entering a key: it inflates its own layout and sizes its window to 90% of the
 * screen width. It also routes taps on the close and confirm images through one click handler. A
 * non-empty entry is handed to the registered UseListener, and an empty entry is refused with a
 * toast. The views are built in onCreate, so the view fields stay null until the dialog is first
 * shown.
 */
package app.ads;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ex.ssly.mi.R;

import app.strings.xor.StringDecoder;

/**
 * The click handler tells the two buttons apart by view id, so the ids here must match the ones
 * looked up in initViews.
 */
public class CdKeyDialog extends Dialog implements View.OnClickListener {
    public interface UseListener{
        void startUseCDKey(String cdKey);
    }
    public ImageView closeButton;
    public EditText  keyInput;
    public ImageView confirmButton;
    public LayoutInflater inflater;
    public UseListener listener;
    public CdKeyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
    /**
     * The width is a fraction of the display width, truncated by the int cast; for example, 1080
     * px × 0.9 gives 972 px. The height wraps the content. This must run after getWindow() is
     * available, as it is in onCreate.
     */
    public void setWidthRatio(float ratio){
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width=(int)(((double)getContext().getResources().getDisplayMetrics().widthPixels) * (double)ratio);
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }
    public void initViews() {
        Context context = getContext();
        // The system-service name passed here comes from StringDecoder, and the result is cast to
        // LayoutInflater.
        inflater = (LayoutInflater) context.getSystemService(StringDecoder.decryptString(new byte[]{},120));
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.x9p, null);
        closeButton = (ImageView) v.findViewById(R.id.jvi);
        keyInput = (EditText) v.findViewById(R.id.il2);
        confirmButton = (ImageView) v.findViewById(R.id.w5v);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The inflated tree becomes the dialog's content. A transparent window background is set
        // next so that only the layout's own drawing shows.
        setContentView(v);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    public void setListener(UseListener listener){
        this.listener=listener;
    }
    @Override
    public void onClick(View view) {
        // Every tap, on either button, replays a 300 ms fade from invisible to opaque on the
        // tapped view.
        ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(300).start();
        if(view.getId()== R.id.w5v){
            String cdKey = keyInput.getText().toString();
            // An empty entry shows a short toast and stops, so the listener never receives an
            // empty string.
            if(TextUtils.isEmpty(cdKey)){
                Toast.makeText(getContext(), StringDecoder.decryptString(new byte[]{},21),Toast.LENGTH_SHORT).show();
                return;
            }
            // A confirmed key leaves the dialog open, and a missing listener makes the confirm tap
            // do nothing beyond the animation.
            if(listener!=null){
                listener.startUseCDKey(cdKey);
            }
        } else if(view.getId()== R.id.jvi) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must come before setWidthRatio so the content view exists when the window
        // attributes are changed.
        initViews();
        setWidthRatio(0.9f);
        setCanceledOnTouchOutside(true);
    }
}
