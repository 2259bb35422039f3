/*
 * Builds a vertical keypad of four rows with three buttons each. The button at row r and column c
 * shows ButtonData.getBtnByIndex(r*3+c). Each button carries its ButtonData as its tag. One shared
 * click listener reads that tag and sends digits or deletes to the PasswordInputHelper given by
 * setInputHelper. Clicks made before a helper is set are ignored.
 */
package com.nd.sdp.android.password.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nd.sdp.android.password.R;
import com.nd.sdp.android.password.widget.PassworInputConstant.ButtonData;
import com.nd.sdp.imapp.fix.Hack;

class PasswordInputButtonPannel extends LinearLayout{
	private Context mContext;
	
	/**
	 * Four rows of three buttons use ButtonData indexes 0 to 11.
	 */
	private static final int LINES = 4;
	
	private PasswordInputHelper mInputHelper = null;

	private Button mBtnDel = null;
	/**
	 * Instantiates a new password input button pannel.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public PasswordInputButtonPannel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mContext = context;
		initView();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	
	/**
	 * 设置输入辅助工具。
	 *
	 * @param helper the new input helper
	 */
	public void setInputHelper(PasswordInputHelper helper) {
		mInputHelper = helper;
	}

	private void initView(){
		
		generateLines();
	}
	
	// 添加键盘行
	private void generateLines() {
		for (int i = 0; i < LINES; i++) {
			LinearLayout line = new LinearLayout(mContext);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			line.setLayoutParams(lp);
			line.setOrientation(LinearLayout.HORIZONTAL);
			PasswordInputButtonPannel.this.addView(line);

			line.setBackgroundColor(Color.LTGRAY);

			// 添加数字键或其他键
			generateButtons(line, i);
		}
	}

	// 添加数字键或其他键
	private void generateButtons(LinearLayout line, int iLineIndex) {
		Button btnNum1 = (Button) LayoutInflater.from(mContext).inflate(R.layout.password_input_num_button, line, false);
		Button btnNum2 = (Button) LayoutInflater.from(mContext).inflate(R.layout.password_input_num_button, line, false);
		Button btnNum3 = (Button) LayoutInflater.from(mContext).inflate(R.layout.password_input_num_button, line, false);

		// Width 0 with weight 1 splits the row equally among the three buttons. Each is 60dp tall
		// with a 1dp top margin. The second and third buttons also get a 1dp left margin as a gap,
		// and they share one LayoutParams object.
		LayoutParams lp = new LayoutParams(0, Util.dp2px(mContext, 60));
		lp.weight = 1;
		lp.setMargins(0, Util.dp2px(mContext, 1), 0, 0);
		btnNum1.setLayoutParams(lp);
		lp = new LayoutParams(0, Util.dp2px(mContext, 60), 1);
		lp.setMargins(Util.dp2px(mContext, 1), Util.dp2px(mContext, 1), 0, 0);
		btnNum2.setLayoutParams(lp);
		btnNum3.setLayoutParams(lp);

		btnNum1.setOnClickListener(mBtnClickedListener);
		btnNum2.setOnClickListener(mBtnClickedListener);
		btnNum3.setOnClickListener(mBtnClickedListener);

		// 将button添加到行中正确的位置
		line.addView(btnNum1);
		line.addView(btnNum2);
		line.addView(btnNum3);
		
		// The index is row times three plus column, so the buttons of row 2 get 6, 7 and 8.
		showButton(btnNum1, ButtonData.getBtnByIndex(iLineIndex*3));
		showButton(btnNum2, ButtonData.getBtnByIndex(iLineIndex*3+1));
		showButton(btnNum3, ButtonData.getBtnByIndex(iLineIndex*3+2));

	}

	
	// 添加按钮实质内容
	private void showButton(Button btnNum, ButtonData data){
		// The click listener reads this tag to tell which key was pressed.
		btnNum.setTag(data);
		if (data.getIsDigital()) {
			btnNum.setText(data.toString());	
		}else if (data.equals(ButtonData.BtnBlank)) {
			btnNum.setBackgroundColor(Color.LTGRAY);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				btnNum.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
				btnNum.setFocusable(false);
			}
		}else if (data.equals(ButtonData.BtnDel)){
			btnNum.setBackgroundColor(Color.LTGRAY);
			btnNum.setBackgroundResource(R.drawable.password_input_delete);
			// The delete button is kept so its content description can be set later.
			mBtnDel = btnNum;
		}
	}
	
	private OnClickListener mBtnClickedListener = new OnClickListener() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {
			if (mInputHelper != null) {
				ButtonData data = (ButtonData)v.getTag();
				if (data.getIsDigital()) {
					// A digit key's text is its toString, so parsing that same string gives the
					// digit passed to the helper.
					mInputHelper.appendPassword(Integer.parseInt(data.toString()));
				}else if (data.equals(ButtonData.BtnDel)) {
					mInputHelper.deletePassword();
				}
			}
		}
	};
	
	/**
	 * 
	* @Description: 为图片按钮设置描述
	* @param  contentDescription 描述
	 */
    public void setDeleteButtonContentDescription(CharSequence contentDescription) {
        // Does nothing if no delete key was created.
        if (mBtnDel != null) {
        	mBtnDel.setContentDescription(contentDescription);
        }
    }

}
