/*
 * Displays a title-less tips dialog from one layout in three arrangements: a single message, a
 * title with a message and one or two buttons, or an image with two text lines. Each show method
 * fills only the widgets it needs, attaches click handlers and then calls show. Visibility is only
 * ever set to VISIBLE here, so sections revealed by one call stay shown if the same instance is
 * reused with another.
 */
package com.sysalix.client.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalix.client.R;

public class TipsDiaglog extends Dialog {
	private Context mContext;

	private TextView mTipsText;
	private ImageView mTipsImage;
	private Button mLeftButton;
	private Button mRightButton;

	private TextView centerText2;
	private TextView centerText1;
	private View centerView;
	private LinearLayout view_dialog_tips_center,line1;
	

	public TipsDiaglog(Context context) {
		super(context, R.style.notitleDialogstyle);
		this.mContext = context;
		setCustomDialog();
	}

	@SuppressLint("InflateParams")
	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_dialog_tips, null);
		mTipsText = (TextView) mView.findViewById(R.id.view_dialog_tips_text);
		mTipsImage = (ImageView) mView
				.findViewById(R.id.view_dialog_tips_iamge);
		// centerView and view_dialog_tips_center are looked up by the same id, so both fields
		// refer to one container.
		centerView = mView
				.findViewById(R.id.view_dialog_tips_center);
		centerText1 = (TextView) mView.findViewById(R.id.view_dialog_tips_center_text1);
		centerText2 = (TextView) mView.findViewById(R.id.view_dialog_tips_center_text2);
		mLeftButton = (Button) mView
				.findViewById(R.id.view_dialog_tips_button_left);
		mRightButton = (Button) mView
				.findViewById(R.id.view_dialog_tips_button_right);
		view_dialog_tips_center = (LinearLayout) mView
				.findViewById(R.id.view_dialog_tips_center);
		line1 = (LinearLayout) mView
				.findViewById(R.id.line1);
	
		super.setContentView(mView);
	}
	
	
	/**
	 * Reveals the center section, the divider row and both buttons, and labels each button;
	 * clickListener1 handles the left button and clickListener2 the right.
	 */
	public void showDialogWithtwoButton(String title, String tips,String buttonName1,String buttonName2,View.OnClickListener clickListener1,View.OnClickListener clickListener2) {
		mTipsText.setText(title);
		this.view_dialog_tips_center.setVisibility(View.VISIBLE);
		this.line1.setVisibility(View.VISIBLE);
		this.centerText1.setVisibility(View.VISIBLE);
		this.centerText1.setText(tips);
		this.mLeftButton.setVisibility(View.VISIBLE);
		this.mLeftButton.setText(buttonName1);
		this.mRightButton.setVisibility(View.VISIBLE);
		this.mRightButton.setText(buttonName2);
		
		this.mLeftButton.setOnClickListener(clickListener1);
		this.mRightButton.setOnClickListener(clickListener2);
		show();
	}
	/**
	 * Only the title text and the right button change here; the center section, image and left
	 * button keep whatever visibility the layout or an earlier call gave them.
	 */
	public void showDialogWithTips(String tips,String buttonName,View.OnClickListener clickListener) {
		mTipsText.setText(tips);
		this.mRightButton.setText(buttonName);
		this.mRightButton.setOnClickListener(clickListener);
		show();
	}

	/**
	 * Shows the center container with an image resource and two text lines; the right button gets
	 * a fixed label instead of a caller-supplied one.
	 */
	public void showDialogWithImage(int id,String text1,String text2,View.OnClickListener clickListener) {
		this.centerView.setVisibility(View.VISIBLE);
		mTipsImage.setImageResource(id);
		this.centerText1.setText(text1);
		this.centerText2.setText(text2);
		this.mRightButton.setText("确定");
		this.mRightButton.setOnClickListener(clickListener);
		show();
	}

	/**
	 * Like the two-button form but sets up only the right button, so the left button's visibility
	 * is left as it was.
	 */
	public void showDialogWithTips(String title, String tips,String buttonName,View.OnClickListener clickListener) {
		mTipsText.setText(title);
		this.view_dialog_tips_center.setVisibility(View.VISIBLE);
		this.line1.setVisibility(View.VISIBLE);
		this.centerText1.setVisibility(View.VISIBLE);
		this.centerText1.setText(tips);
		this.mRightButton.setText(buttonName);
		this.mRightButton.setOnClickListener(clickListener);
		show();
	}
}
