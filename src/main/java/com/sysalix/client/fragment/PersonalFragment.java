/*
 * Personal page that shows the saved login name and offers feedback, help, common problems, a call
 * to the service line and account cancellation. Help and problems open WebActivity with different
 * parameters, the phone entry opens the dialer, and cancellation asks for confirmation before
 * clearing the stored login data and returning to LoginActivity.
 */
package com.sysalix.client.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalix.client.R;
import com.sysalix.client.activity.FeedbackActivity;
import com.sysalix.client.activity.LoginActivity;
import com.sysalix.client.activity.WebActivity;
import com.sysalix.client.util.SharedPreferencesUtil;

public class PersonalFragment extends BaseFragment {

    @Bind(R.id.fragment_personal_account)
    TextView account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        ButterKnife.bind(this, view);
        initData();
        initView();
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        // Reads the name stored under LOGIN_USERNAME, which cancellation later resets to an empty
        // string.
        account.setText(SharedPreferencesUtil.queryValue("LOGIN_USERNAME"));
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Releases the bound view fields once the fragment is destroyed; account is null from here
        // on.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.fragment_personal_feedback)
    void ClickFeedback() {
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.fragment_personal_help)
    void ClickHelp() {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra(WebActivity.Parameter, WebActivity.Help);
        startActivity(intent);
    }

    @OnClick(R.id.fragment_personal_problem)
    void ClickProblem() {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra(WebActivity.Parameter, WebActivity.Problem);
        startActivity(intent);
    }

    @OnClick(R.id.fragment_personal_phone)
    void ClickPhone() {
        call(Intent.ACTION_DIAL);

    }

    @OnClick(R.id.fragment_personal_cancellation)
    void ClickCancellation() {
        // Both dialog buttons first dismiss the dialog; only the confirm button then logs out.
        getHomeActivity().showDialogWithtwoButton("提示", "是否确认注销当前帐号？", "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHomeActivity().disDialogWithtwoButton();

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHomeActivity().disDialogWithtwoButton();

                // Resets the stored app id to 0 and the app key, password and user name to empty
                // strings, so no saved login data survives the cancellation.
                SharedPreferencesUtil.keepShared("APP_ID", 0);
                SharedPreferencesUtil.keepShared("APP_KEY", "");
                SharedPreferencesUtil.keepShared("LOGIN_PASSWORD", "");
                SharedPreferencesUtil.keepShared("LOGIN_USERNAME", "");

                // 注销

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // LoginActivity is started with curContext set to false, then the host activity
                // finishes so Back cannot return to this page.
                intent.putExtra("curContext", false);
                startActivity(intent);
                getActivity().finish();

            }
        });
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still has to press
     * call; the tel: URI carries the trimmed number.
     */
    private void call(String action) {
        String phone = "4000000000";
        if (phone != null && phone.trim().length() > 0) {
            Intent intent = new Intent(action, Uri.parse("tel:" + phone.trim()));
            startActivity(intent);
        }
    }
}
