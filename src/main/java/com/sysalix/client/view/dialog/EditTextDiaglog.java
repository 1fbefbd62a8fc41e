/*
 * Shows a title-less dialog with a prompt, a text field and two buttons, all built once from one
 * layout when the dialog is constructed. The caller supplies the right button's click handler and
 * reads the typed text through getText, while the left button only hides the dialog.
 */
package com.sysalix.client.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysalix.client.R;

public class EditTextDiaglog extends Dialog{
	
	private Context mContext;
	private TextView mTitleText;
	private Button mLeftButton;
	private Button mRightButton;

	private EditText mEditText;
	
	public EditTextDiaglog(Context context) {
		super(context, R.style.notitleDialogstyle);
		this.mContext = context;
		setCustomDialog();
	}
	
	@SuppressLint("InflateParams")
	private void setCustomDialog() {
		// The widgets are looked up once here, so every later show call reuses the same views;
		// inflating with a null parent is what the suppressed InflateParams lint check flags.
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_edittext, null);
		mTitleText = (TextView) mView.findViewById(R.id.view_dialog_edittext_title);
		mEditText = (EditText) mView.findViewById(R.id.view_dialog_edittext_view);
		mLeftButton = (Button) mView.findViewById(R.id.view_dialog_edittext_button_left);
		mRightButton = (Button) mView.findViewById(R.id.view_dialog_edittext_button_right);
		super.setContentView(mView);
	}
	
	public void showDialogWithTips(String tips,View.OnClickListener clickListener){
		this.mTitleText.setText(tips);
		this.mRightButton.setOnClickListener(clickListener);
		// This listener is replaced on each call and hides rather than dismisses the dialog.
		this.mLeftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditTextDiaglog.this.hide();
			}
		});
		show();
	}
	
	/**
	 * Reads the field's current contents; an untouched field yields an empty string.
	 */
	public String getText(){
		return mEditText.getText().toString();
	}
}
