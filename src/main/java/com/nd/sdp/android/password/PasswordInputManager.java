/*
 * Wraps PasswordInputMainDialog as the public entry point, and every setter forwards straight to
 * the dialog. The dialog reports each outcome through mDlgCallBack. That listener may dismiss the
 * dialog and then passes the result to the caller's callback. The dialog is built in the
 * constructor, so setters may be called before show.
 */
package com.nd.sdp.android.password;

import android.content.Context;
import android.view.View;

import com.nd.sdp.android.password.widget.PasswordInputMainDialog;
import com.nd.sdp.android.password.widget.PasswordInputResult;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 密码输入界面类，提供密码输入界面及相关操作设置
 */
public class PasswordInputManager {
	private PasswordInputMainDialog mPwdDlg;
	private boolean mbAutoDismissWhenFinish = true;
	private IPasswordInputResultCallBack mInputResultCallBack= null;
	
	/**
	 * 构造公共密码输入对话框，用于显示密码输入对话框，需要注意的是该对话框只能在主线程中创建，否则报错，同时调用子类实现的时候，也要注意
	 * 
	 * @param context context
	 * @param bAutoDismissWhenFinish 输入密码完成后是否自动关闭密码输入界面
	 * @param callback 密码输入回调
	 */
	public PasswordInputManager(Context context, boolean bAutoDismissWhenFinish, IPasswordInputResultCallBack callback){
		mbAutoDismissWhenFinish = bAutoDismissWhenFinish;
		this.mInputResultCallBack  = callback;
		
    	// mDlgCallBack already holds its listener here, because field initializers run before the
    	// constructor body.
    	mPwdDlg = new PasswordInputMainDialog(context,R.style.Style_Password_Input_Bottom_Dialog, mDlgCallBack);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
    }
	
	/**
	 * 显示密码输入界面。
	 */
	public void show(){
		mPwdDlg.show();
	}
	
	/**
	 * 设置密码输入框左上角按钮的背景图片资源ID。
	 * @param iResId 密码输入框左上角按钮的背景图片资源ID
	 */
	public void setCloseBtnBgn(int iResId){
		mPwdDlg.setCloseBtnBgn(iResId);
	}
	
	/**
	 * 设置密码显示时，转换显示的字符，如设置成‘*’，密码将显示为****。
	 * @param chTransformation 显示字符的转换
	 */
	public void setPwdTransformation(char chTransformation){
		mPwdDlg.setPwdTransformation(chTransformation);
	}
	
	/**
	 * 设置标题。
	 *
	 * @param strTitle the new title
	 */
	public void setTitle(String strTitle){
		mPwdDlg.setTitle(strTitle);
	}
	
	/**
	 * 清理密码。
	 */
	public void clearPassword(){
		// Has no effect until the dialog has been created, since the dialog only makes its input
		// helper in onCreate.
		mPwdDlg.clearPassword();
	}
	
	/**
	 * 关闭界面。
	 */
	public void closeDlg(){
		mPwdDlg.dismiss();
	}
	
	/**
	 * 删除图片按钮的描述设置。
	 *
	 * @param contentDescription 删除图片按钮的描述
	 */
	public void setDeleteButtonContentDescription(CharSequence contentDescription) {
		mPwdDlg.setDeleteButtonContentDescription(contentDescription);
	}
	
	/**
	 * 密码显示框的描述设置。
	 *
	 * @param contentDescriptionFormat 密码显示框的描述
	 */
	public void setPwdContentDescriptionFormat(String contentDescriptionFormat){
		mPwdDlg.setPwdContentDescriptionFormat(contentDescriptionFormat);
	}
	
	/**
	 * 添加自定义扩展View。与界面合为一体显示。
	 *
	 * @param expendview 自定义扩展View
	 */
	public void addExpendView(View expendview){
		mPwdDlg.addExtendView(expendview);
	}
	
	private IPasswordInputDlgCallBack mDlgCallBack = new IPasswordInputDlgCallBack() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		@Override
		public void onInputOver(PasswordInputResult result) {
			// Dismissal, when enabled, happens before the caller's callback runs. A null caller
			// callback only leaves the dismissal.
			if (mbAutoDismissWhenFinish) {
				mPwdDlg.dismiss();
			}
			
			if (mInputResultCallBack != null) {
				mInputResultCallBack.onInputResult(result);
			}
		}
	};
}
