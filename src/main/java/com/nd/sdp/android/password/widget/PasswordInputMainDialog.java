/*
 * Shows a password dialog anchored to the bottom of the screen: a close button, a title, a
 * GridPasswordView, a keypad panel and an optional extension view. Settings made before the dialog
 * is created are kept in fields and applied in initView, after onCreate inflates the layout. After
 * that, setters update the views directly. A PasswordInputHelper made in initView links the keypad
 * to the password view. Finished input, the back key and the close button are each reported to the
 * IPasswordInputDlgCallBack as a PasswordInputResult.
 */
package com.nd.sdp.android.password.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.sdp.android.password.IPasswordInputDlgCallBack;
import com.nd.sdp.android.password.R;
import com.nd.sdp.android.password.widget.PasswordInputHelper.OnPasswordInputFinishListener;
import com.nd.sdp.android.password.widget.PasswordInputResult.InputResultCode;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 密码输入对话框，提供基础密码输入界面，供{@link com.nd.sdp.android.password.PasswordInputManager}调用
 */
public class PasswordInputMainDialog extends Dialog {
	private GridPasswordView mPwdInputTextView = null;
	private PasswordInputButtonPannel mPannelInputButtons;
	private Button mbtnClose;
	private TextView mtvTitle;
	private LinearLayout mExpendGroupView;
	
	private String mstrTitle;	// 顶部标题
	/**
	 * Zero means no background was set, and initView then leaves the layout's own background.
	 */
	private int miBtnResId;	// 顶部左上角按钮内容
	/**
	 * Zero means no transformation was set, and initView then skips it.
	 */
	private char mchTransformation; // 密码显示内容
	
	private IPasswordInputDlgCallBack mDlgCallBack;
	
	private PasswordInputHelper mInputHelper = null;
	
	private String mPwdContentDescriptionFormat;
	
	private CharSequence mDelContentDescription;

	private View mExpendView;
	
	/**
	 * 构造密码输入界面
	 * @param context context
	 * @param iResId 当前Dialog的style 
	 * @param dlgCallBack 回调函数
	 */
	public PasswordInputMainDialog(Context context,int iResId, IPasswordInputDlgCallBack dlgCallBack){
		super(context,iResId);
		mDlgCallBack = dlgCallBack;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * 设置左上角按钮的背景图片。
	 *
	 * @param iResId 背景图片资源ID
	 */
	public void setCloseBtnBgn(int iResId){
		miBtnResId = iResId;
		
		if (mbtnClose != null) {
			mbtnClose.setBackgroundResource(iResId);
		}
	}
	
	/**
	 * 清理密码显示控件内的密码。
	 */
	public void clearPassword(){
		if (mInputHelper != null) {
			mInputHelper.clearPassword();
		}
	}
	
	/**
	 * 设置界面标题。
	 *
	 * @param strTitle 标题
	 */
	public void setTitle(String strTitle){
		mstrTitle = strTitle;
		
		// Before onCreate the title is only stored. initView later sets it without an
		// announcement.
		if (mtvTitle != null) {
			mtvTitle.setText(mstrTitle);
			// 给视力障碍的同学播报
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mtvTitle.announceForAccessibility(mstrTitle);
			}
		}
	}
	
	/**
	 * 设置密码显示框的显示内容的转换。
	 *
	 * @param chTransformation 显示内容
	 */
	public void setPwdTransformation(char chTransformation){
		mchTransformation = chTransformation;
		
		if (mInputHelper != null) {
			mInputHelper.setPwdTransformation(mchTransformation);
		}
	}	
	
	public void setDeleteButtonContentDescription(CharSequence contentDescription) {
		if (mPannelInputButtons != null) {
			mPannelInputButtons.setDeleteButtonContentDescription(contentDescription);
		}
		
		// The value is also stored, so initView can apply it to the panel once that panel exists.
		mDelContentDescription = contentDescription;
	}
	
	public void setPwdContentDescriptionFormat(String contentDescriptionFormat) {
		if (mInputHelper != null) {
			mInputHelper.setPwdContentDescriptionFormat(contentDescriptionFormat);
		}
		 mPwdContentDescriptionFormat = contentDescriptionFormat;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_input_main_dialog);
		initView();
	}
	
	private void initView(){
		mExpendGroupView = (LinearLayout) findViewById(R.id.password_input_ll_expend);
		// The stored view is taken and the field cleared before addExtendView runs. That call then
		// finds no previous view to remove and adds this one to the group. This relies on
		// mExpendGroupView being looked up first.
		View expendView = mExpendView;
		mExpendView = null;
		addExtendView(expendView);
		mbtnClose = (Button) findViewById(R.id.password_input_close_btn);
		mbtnClose.setOnClickListener(mClickListener);
		if (miBtnResId != 0) {
			mbtnClose.setBackgroundResource(miBtnResId);
		}
		
		mtvTitle = (TextView) findViewById(R.id.password_input_title);
		if (!TextUtils.isEmpty(mstrTitle)) {
			mtvTitle.setText(mstrTitle);
		}
		
		mPwdInputTextView = (GridPasswordView)findViewById(R.id.password_input_text);
		mPannelInputButtons = (PasswordInputButtonPannel)findViewById(R.id.passowrd_input_button_pannel);
		
		// The helper exists only from here on. Until then, clearPassword does nothing, and the
		// transformation and description are only stored.
		mInputHelper = new PasswordInputHelper(mPwdInputTextView, mInputFinishListener);
		if (mchTransformation != 0) {
			mInputHelper.setPwdTransformation(mchTransformation);
		}
		
		mPannelInputButtons.setInputHelper(mInputHelper);
		mPwdInputTextView.forceInputViewGetFocus();	// 强制密码输入框获取焦点
		if (mDelContentDescription != null) {
			mPannelInputButtons.setDeleteButtonContentDescription(mDelContentDescription);	
		}
		if (mPwdContentDescriptionFormat != null) {
			mInputHelper.setPwdContentDescriptionFormat(mPwdContentDescriptionFormat);
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event ) {
        boolean bActionTaken = false;

        // Back reports CLICK_KEY_BACK with an empty password and returns false without calling
        // super, so the Dialog's own back handling does not start. Closing is left to the
        // callback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mDlgCallBack.onInputOver(new PasswordInputResult(InputResultCode.CLICK_KEY_BACK,""));
        }
        else {
			bActionTaken = super.onKeyDown(keyCode, event);
        }

        return bActionTaken;
    }
    
    @Override
    public void show() {
    	// The window attributes are set after super.show. Bottom gravity, full width, wrap-content
    	// height and zero decor padding make the dialog span the screen edge to edge at the
    	// bottom.
    	super.show();
    	// 以下代码是关键代码
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.Style_Password_Input_Dlg_Anim);
    }
    
	private OnPasswordInputFinishListener mInputFinishListener = new OnPasswordInputFinishListener() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onInputFinish(String psw) {
			// The finished password from the helper is passed on with INPUT_FINISH.
			mDlgCallBack.onInputOver(new PasswordInputResult(InputResultCode.INPUT_FINISH,psw));
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.password_input_close_btn) {
				// The close button reports CLICK_TOP_LEFT_BTN with an empty password. Like the
				// back key, it leaves dismissing to the callback.
				mDlgCallBack.onInputOver(new PasswordInputResult(InputResultCode.CLICK_TOP_LEFT_BTN,""));
			}
		}
	};
	
	/**
	 * @description:	添加自定义扩展View 
	 * @param extendView
	 */
	public void addExtendView(View extendView) {
		// Before the dialog is created the view is only stored and is added in onCreate. A
		// null view is ignored; a second call replaces the first. The new view goes before the
		// group's last child, e.g. with 2 children at index 1.
		if (extendView != null) {
			if (mExpendGroupView == null) {
				mExpendView = extendView;
				return;
			}
			if (mExpendView != null) {
				mExpendGroupView.removeView(mExpendView);
			}
			
			mExpendView = extendView;
			int childAccount = mExpendGroupView.getChildCount();
			mExpendGroupView.addView(mExpendView, childAccount-1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
}
