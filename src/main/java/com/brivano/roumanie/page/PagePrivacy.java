/*
 * Shows the privacy policy as HTML text fetched through the web-service wrapper, and returns to
 * the radio list when the close control is tapped. The text is requested the first time the page
 * is displayed and is kept for later displays.
 */
package com.brivano.roumanie.page;

import android.graphics.Typeface;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalretor.radiolib.utils.WsApiBase;
import com.jalretor.radiolib.wrapper.WrapperGetPolicy;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;
import com.brivano.roumanie.include.Menu;

public class PagePrivacy extends MyPage {

    private TextView messageText;
    private TextView closeText;
    WsApiBase wsApi;
    boolean policyLoaded=false;
    LinearLayout groupLayout;

    public PagePrivacy(final MainActivity mainActivity ,View view, Typeface mf_roboto,Typeface mf_roboto_bold,WsApiBase wsApi_) {
        super(view);
        wsApi = wsApi_;
        messageText = (TextView) root.findViewById(R.id.tv_text_message);
        // Lets a long policy scroll inside the text view itself.
        messageText.setMovementMethod(new ScrollingMovementMethod());
        groupLayout = (LinearLayout) root.findViewById(R.id.ll_grpd);

        // An empty click listener makes the panel clickable, so taps on it are consumed and do not
        // reach the views underneath.
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        closeText =  (TextView) root.findViewById(R.id.iv_close);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.menu.setPageActive(Menu.page.LIST_RADIO);
            }
        });

        messageText.setTypeface(mf_roboto);
        ((TextView) root.findViewById(R.id.tv_text_privacy)).setTypeface(mf_roboto_bold);
    }
    @Override
    public void setDisplayed(boolean displayed) {
        // policyLoaded is set as soon as the request starts, not when the HTML arrives, so later
        // displays never request the text again.
        if(displayed &&  policyLoaded==false){
            WrapperGetPolicy wrapperGetPolicy = new WrapperGetPolicy(wsApi);
            wrapperGetPolicy.setOnEvent(new WrapperGetPolicy.OnEvent() {
                @Override
                public void OnGetHtml(String texHtml) {
                    // Converts the returned HTML into styled text for the view.
                    messageText.setText(Html.fromHtml(texHtml));
                }
            });
            wrapperGetPolicy.execute("http://www.policy-host.example/privacy");
            policyLoaded=true;
        }

        super.setDisplayed(displayed);
    }
}
