/*
 * Shows a waiting dialog whose image spins while it is visible: the rotation loaded in the
 * constructor starts in show and is cleared in dismiss.
 */
package com.sysalix.client.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sysalix.client.R;

public class WaitingDialog extends Dialog {
	private ImageView waiting;
	private Animation rotate;
	public WaitingDialog(Context context) {
		super(context, R.style.waitDialogstyle);
		setCustomDialog();
		rotate=AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
	}

	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_dialog_waiting, null);
		waiting=(ImageView)mView.findViewById(R.id.dialog_waiting);
		super.setContentView(mView);
	}

	@Override
	public void show() {
		super.show();
		waiting.startAnimation(rotate);
	}
	@Override
	public void dismiss() {
		// Clearing before super.dismiss stops the rotation, so a later show starts it afresh from
		// the loaded animation.
		waiting.clearAnimation();
		super.dismiss();
	}
	

}
