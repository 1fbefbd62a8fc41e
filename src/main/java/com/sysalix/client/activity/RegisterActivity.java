/*
 * Runs a three-page registration flow inside an IndexViewPager. Page 0 takes the phone number,
 * page 1 takes the code and the password twice, and page 2 shows success. Views, the page view,
 * the countdown and the handler are static so that the static handler_getVcode and
 * handler_getRegister can move pages and start the 60-second code countdown. Three runnables poll
 * every 250 ms to enable buttons from the input and to toggle the title on the last page. onStop
 * removes them and onRestart posts them again.
 */
package com.sysalix.client.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysalix.client.R;
import com.sysalix.client.adapter.IntroductionPagerAdapter;
import com.sysalix.client.bean.User;
import com.sysalix.client.view.viewpager.IndexViewPager;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * These fields are static, so they always point at the views of the instance whose initView
	 * ran last.
	 */
	private static EditText phonenumber,verifycode,password,passwordEnter;
	private static Button getCode,get_vcode;
	private Button success;
	private static String mPhoneNum;
	private String mCode="1234";
	/**
	 * Seconds left before a code can be requested again. handler_getVcode sets it to 60.
	 */
	private static int sec;
	private Button register;
	private static TextView mTipsnumber,jumpLogin;

	private User user;

	private String mPassword;

	private TextView title;

	private static IndexViewPager mViewPager;
	/**
	 * Set in onCreate and returned by getActivity. It refers to the most recently created
	 * instance.
	 */
	private static Activity activity;
	public static Context getActivity() {

		return activity;
	}



	/**
	 * Each run decrements sec. While sec is still zero or more, it disables both code buttons,
	 * shows the count and runs again one second later; below zero it restores the label and
	 * re-enables the buttons. Starting at 60, the label shows 59s down to 0s, and the next run
	 * restores it.
	 */
	private static Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			sec--;
			if(sec>=0){
				get_vcode.setClickable(false);
				getCode.setClickable(false);
				handler.postDelayed(runnable, 1000);
				get_vcode.setText(sec+"s");
             }else{
            	 get_vcode.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
            	 get_vcode.setClickable(true);
            	 getCode.setClickable(true);
				}
			}
	};
	protected void initData() {
		super.initData();
		user = new User();
	}
	

	/**
	 * The pages are passed to the adapter in the order first, second, third, which gives the item
	 * indexes 0, 1 and 2 used by the navigation code.
	 */
	protected void initView() {
		super.initView();
		LayoutInflater inflater = getLayoutInflater();
		View vPageFirst= inflater.inflate(R.layout.activity_register_first, null);
		View vPageScond= inflater.inflate(R.layout.activity_register_second, null);
		View vPageThird= inflater.inflate(R.layout.activity_register_third, null);
		mViewPager= (IndexViewPager) findViewById(R.id.activity_register_viewvager);
		mViewPager.setAdapter(new IntroductionPagerAdapter(vPageFirst, vPageScond, vPageThird));
		phonenumber=(EditText) vPageFirst.findViewById(R.id.activity_register_phonenumber);
		getCode=(Button) vPageFirst.findViewById(R.id.activity_register_getcode);
		verifycode=(EditText) vPageScond.findViewById(R.id.activity_register_verifycode);
		password=(EditText) vPageScond.findViewById(R.id.activity_register_password);
		passwordEnter=(EditText) vPageScond.findViewById(R.id.activity_register_password_enter);
		register=(Button) vPageScond.findViewById(R.id.activity_register_register);
		get_vcode=(Button) vPageScond.findViewById(R.id.get_vcodde);
		success=(Button) vPageThird.findViewById(R.id.activity_register_success);
		mTipsnumber= (TextView) vPageThird.findViewById(R.id.activity_register_third_number);
		// The login link comes from the activity layout rather than from a page, so it stays
		// visible across pages unless hidden.
		jumpLogin= (TextView) findViewById(R.id.activity_register_jumptologin);

		getCode.setOnClickListener(this);
		register.setOnClickListener(this);
		success.setOnClickListener(this);
		jumpLogin.setOnClickListener(this);
		get_vcode.setOnClickListener(this);


	}
	/**
	 * One static handler serves the countdown and the three polling runnables.
	 */
	private static Handler handler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		activity=this;
		initData();
		initView();
		title= (TextView) findViewById(R.id.title);
		// Each of the three runnables reposts itself every 250 ms until onStop removes it.
		handler.post(textRunable);
		handler.post(textRunable2);
		handler.post(textRunable3);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){


			case R.id.activity_register_jumptologin:
				finish();
				break;
			case R.id.activity_register_getcode:

				// A valid number is saved as both account number and alias before a code is
				// requested. Invalid input does nothing.
				if (isPhoneNum(phonenumber.getText().toString())) {

					mPhoneNum = phonenumber.getText().toString();
					user.setAccountNumber(mPhoneNum);
					user.setAliases(mPhoneNum);
					getVerifycode(mPhoneNum);


				}

				break;
			case R.id.get_vcodde:
				// Resending uses the number saved when the first code was requested.
				getVerifycode(mPhoneNum);
				break;

			case R.id.activity_register_register:
				// Length is checked before the match. A password under 6 characters shows the
				// format dialog even when both fields are equal.
				if (password.getText().length()>=6){

					// 密码至少6位
					if(isPasswordSame(password.getText().toString(),passwordEnter.getText().toString())){
						mPassword=password.getText().toString();
						mCode=verifycode.getText().toString();
						user.setPassword(mPassword);
						registerUser( mPhoneNum,  mCode,  mPassword,  false);
					}else {
						showDialogWithText("\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u4e00\u81f4!","\u786e\u5b9a");
					}
				}else{
					showDialogWithText("\u5bc6\u7801\u683c\u5f0f\u9519\u8bef\uff0c\u8bf7\u60a8\u91cd\u8bd5","\u786e\u5b9a");
				}
				break;
			case R.id.activity_register_success:
				finish();
				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back moves one page towards the start. On the first page it closes the activity.
			if (mViewPager.getCurrentItem() > 0) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
				jumpLogin.setVisibility(View.VISIBLE);
			} else if (mViewPager.getCurrentItem() == 0) {
				finish();
			}
		}
		return false;
	}

	/**
	 * Called once a code has been requested. From page 0 it moves to page 1, clears the code and
	 * password fields and starts the countdown after 100 ms; on page 1 it resets the countdown to
	 * 60 and posts it right away.
	 */
	public static void handler_getVcode() {
		if (mViewPager.getCurrentItem() == 0) {
			mViewPager.setCurrentItem(1);
			verifycode.setText("");
			password.setText("");
			passwordEnter.setText("");
			jumpLogin.setVisibility(View.VISIBLE);
			sec = 60;
			handler.postDelayed(runnable,100);
		}else if(mViewPager.getCurrentItem()==1){
			sec = 60;
			handler.post(runnable);
		}
	}
	
	/**
	 * Acts only on page 1. It moves to the success page, shows the phone number and hides the
	 * login link, and it tells the LoginActivity instance, when there is one, to show its name
	 * field.
	 */
	public static void handler_getRegister() {
		if (mViewPager.getCurrentItem() == 1) {
			// 当前在第2页,按下注册按钮后跳转到第三页
			mViewPager.setCurrentItem(2);
			mTipsnumber.setText(""+mPhoneNum);
			jumpLogin.setVisibility(View.GONE);
			if(LoginActivity.getActiviy()!=null){
				LoginActivity.getActiviy().showEtName();
			}

		}
	}
	/**
	 * getCode is clickable and shown in orange only while the phone field is non-empty; otherwise
	 * it is grey and not clickable.
	 */
	private Runnable textRunable = new Runnable() {
		@Override
		public void run() {
			if(!phonenumber.getText().toString().isEmpty()){

				getCode.setClickable(true);
				getCode.setBackgroundResource(R.drawable.bg_round_white);
				getCode.setTextColor(getResources().getColor(R.color.orange_ec6c2d));

			}else{

				getCode.setClickable(false);
				getCode.setBackgroundResource(R.drawable.bg_round_grak);
				getCode.setTextColor(getResources().getColor(R.color.white));

			}
			handler.postDelayed(this, 250);// 每250毫秒检查一次输入
		}
	};
	private Runnable textRunable2 = new Runnable() {
		public String mPasswordenter;

		@Override
		public void run() {
			// These fields are rewritten on every tick, so mCode and mPassword always hold the
			// latest input. The register button is enabled only when all three fields are
			// non-empty.
			mCode = verifycode.getText().toString();
			mPassword = password.getText().toString();
			mPasswordenter = passwordEnter.getText().toString();
			if(!mCode.isEmpty()&&!mPassword.isEmpty()&&!mPasswordenter.isEmpty()){

				register.setClickable(true);
				register.setBackgroundResource(R.drawable.bg_round_white);
				register.setTextColor(getResources().getColor(R.color.orange_ec6c2d));

			}else{

				register.setClickable(false);
				register.setBackgroundResource(R.drawable.bg_round_grak);
				register.setTextColor(getResources().getColor(R.color.white));

			}
			handler.postDelayed(this, 250);// 每250毫秒检查一次输入
		}
	};
	private Runnable textRunable3 = new Runnable() {
		public String mPasswordenter;

		@Override
		public void run() {

			// On the success page the title and the login link are hidden. Any other page shows
			// them.
			if(mViewPager.getCurrentItem()==2){

				title.setVisibility(View.INVISIBLE);
				jumpLogin.setVisibility(View.INVISIBLE);

			}else{

				title.setVisibility(View.VISIBLE);
				jumpLogin.setVisibility(View.VISIBLE);

			}
			handler.postDelayed(this, 250);// 每250毫秒检查一次当前页
		}
	};

	protected void onRestart() {
		super.onRestart();
		// onStop 移除了输入检查，返回时重新开始
		handler.post(textRunable);
		handler.post(textRunable2);
		handler.post(textRunable3);
	}

	/**
	 * Only the three polling runnables are removed here. A countdown already in progress keeps its
	 * scheduled callbacks.
	 */
	protected void onStop() {
		handler.removeCallbacks(textRunable);
		handler.removeCallbacks(textRunable2);
		handler.removeCallbacks(textRunable3);
		super.onStop();

	}

}
