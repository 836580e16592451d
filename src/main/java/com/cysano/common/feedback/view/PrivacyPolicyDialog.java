/*
 * Shows a consent dialog that cannot be cancelled, centered and 60dp narrower than the screen. Its
 * message names the app and turns the two bracketed agreement titles into clickable links. The
 * agree and disagree listeners must be set before the first show, because onCreate attaches them
 * to the views once. The link listeners are read at click time and may be set later. Nothing here
 * dismisses the dialog, so the agree or disagree listeners have to close it.
 */
package com.cysano.common.feedback.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.cysano.common.R;

public class PrivacyPolicyDialog extends Dialog {

    private static final String TAG = ApplyPermissionDialog.class.getCanonicalName();
    private TextView messageTextView,disagreeTextView,agreeTextView;
    private OnClickListener userAgreementListener;
    private OnClickListener privacyPolicyListener;
    private View.OnClickListener agreeListener;
    private View.OnClickListener disagreeListener;

    public PrivacyPolicyDialog(@NonNull Context context) {
        super(context, R.style.RateDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_layout);
        // Both flags are false, so the back key and outside taps are ignored and only the caller's
        // listeners can close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        messageTextView= findViewById(R.id.message);
        disagreeTextView=findViewById(R.id.disagree);
        agreeTextView=findViewById(R.id.agree);

        // A null listener leaves that text view without a click handler.
        disagreeTextView.setOnClickListener(disagreeListener);
        agreeTextView.setOnClickListener(agreeListener);


        configMesasgeTextView();
        setBottomLayout();
    }

    /**
     * The app name is inserted four times; if getAppName returns null, the concatenation shows the
     * text "null" in each of those places.
     */
    private void configMesasgeTextView(){
        String appName=getAppName(getContext());
        messageTextView.setText("        欢迎使用"+appName+"！"+appName+"非常重视您的隐私和个人信息保护。"
                +"在您使用"+appName+"前，请认真阅读《用户协议》及《隐私政策》，您同意并接受全部条款后方可开始使用"+appName+"。");
        // The link matches this exact bracketed text inside the message, so the two strings must
        // stay identical or no link appears.
        final Link link1=new Link("《用户协议》").setTextColor(Color.parseColor("#43A5FF"))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(true)
                .setBold(true)
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        // The field is read at click time, so a listener set after show still
                        // works; while it is null the tap does nothing.
                        if (userAgreementListener!=null){
                            userAgreementListener.onClick(clickedText);
                        }
                    }
                });
        final Link link2=new Link("《隐私政策》").setTextColor(Color.parseColor("#43A5FF"))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(true)
                .setBold(true)
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        if (privacyPolicyListener!=null){
                            privacyPolicyListener.onClick(clickedText);
                        }
                    }
                });

         // Links are applied to the text already set, so setText must come before this call.
         LinkBuilder.on(messageTextView).addLink(link1).addLink(link2).build();
    }

    public void setOnPrivacyPolicyClickLisenner(OnClickListener clickLisenner){
        this.privacyPolicyListener=clickLisenner;
    }

    public void setOnUserAgreementClickLisenner(OnClickListener clickLisenner){
        this.userAgreementListener=clickLisenner;
    }

    public void setOnDisagreeTextViewClickLisenner(View.OnClickListener clickLisenner){
        this.disagreeListener=clickLisenner;
    }

    public void setOnAgreeTextViewClickLisenner(View.OnClickListener clickLisenner){
        this.agreeListener=clickLisenner;
    }

    public void setBottomLayout() {
            Window win = getWindow();
            if (win != null) {
                win.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = win.getAttributes();
                int screenWidth = ScreenUtils.getScreenWidth();
                // Width is the screen width minus 60dp, e.g. 1080px at density 3 gives 1080 - 180
                // = 900px.
                params.width = screenWidth -SizeUtils.dp2px(60);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                win.setAttributes(params);
                win.setGravity(Gravity.CENTER);
                // Uses the same animation style as ApplyPermissionDialog's bottom layout, even
                // though this window is centered.
                win.setWindowAnimations(R.style.Animation_Bottom);
            }
    }

    /**
     * Receives the matched link text, so one listener can tell the two links apart.
     */
    public interface OnClickListener{
        void onClick(String clickedText);
    }

    /**
     * 获得应用名称。例如：“微信”
     */
    public synchronized static String getAppName(Context context) {
        // Returns null if the package lookup throws; the exception is only printed. Because the
        // method is static synchronized, calls lock on the class.
        String appName = null;
        try {
            PackageManager pm = context.getPackageManager(); //获取包管理器
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);//通过包管理器获得指定包名包含的信息
            appName = pm.getApplicationLabel(pi.applicationInfo).toString();  //获取应用设置的label
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }


}
