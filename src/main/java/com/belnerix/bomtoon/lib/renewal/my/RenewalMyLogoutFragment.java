/*
 * Fragment for the logged-out state of the my page, whose one action is a login button. Tapping it
 * asks the main activity to show its login dialog. On success, every cached response held by the
 * app controller is cleared and the main activity refreshes its benefit fragment; a failed login
 * leaves this page unchanged. setMainActivity must be called before the button is tapped, because
 * the click handler uses mainActivity directly.
 */
package com.belnerix.bomtoon.lib.renewal.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.BaseActivity;
import com.belnerix.bomtoon.lib.IdResources;
import com.belnerix.bomtoon.lib.R;
import com.belnerix.bomtoon.lib.SwipeRefreshFragment;
import com.belnerix.bomtoon.lib.analytics.AnalyticsLogger;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;

public class RenewalMyLogoutFragment extends SwipeRefreshFragment {
    private TextView loginButton;
    private RenewMainActivity mainActivity;

    private void bindLoginButton(View aView){
        loginButton = (TextView) aView.findViewById(IdResources.textview_my_page_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics bundle marks the login as coming from "my_page" and leaves its
                // other three fields empty.
                mainActivity.showLoginDialog(new BaseActivity.LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        AppController.getInstance().clearAllResponses();
                        mainActivity.refreshBenefitFragment();
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                }, AnalyticsLogger.createLoginBundle("my_page","","",""));
            }
        });
    }
    public void setMainActivity(RenewMainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View aView = inflater.inflate(R.layout.renewal_my_logout_fragment,container,false);
        bindLoginButton(aView);
        return aView;
    }

}
