/*
 * A debug screen that lets a user switch the app's backend base URL to one of three preset servers
 * or to a typed address, and that shows build details and any stored push IDs. initViews records
 * the current base URL as both the selected and the original value. The radio group then changes
 * only the selected value. On OK, a changed selection wins; otherwise the text field is used.
 * applyServerUrl persists the chosen URL, hands it to HttpManager, posts a logout event and closes
 * the screen.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.eventData.LogOutData;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.http.HttpManager;
import com.pelrorex.tryfits.common.net.response.ApiEndpoints;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.DensityUtils;

public class DebugActivity extends IBaseActivity {


    @BindView(R.id.urlRG)
    RadioGroup urlRG;
    @BindView(R.id.releaseRB)
    RadioButton releaseRB;
    @BindView(R.id.debugRB)
    RadioButton debugRB;
    @BindView(R.id.defaultRB)
    RadioButton defaultRB;
    @BindView(R.id.currentUrlTv)
    TextView currentUrlTv;
    @BindView(R.id.debug_edittext)
    EditText editText;
    @BindView(R.id.okBT)
    Button okBT;
    @BindView(R.id.buildtime)
    TextView buildtime;
    @BindView(R.id.buildchannel)
    TextView buildchannel;

    @BindView(R.id.push_service)
    TextView pushText;
    /**
     * Starts as the current base URL and is changed only by the radio listener. The OK handler
     * compares it with originalUrl to decide whether a preset was chosen.
     */
    private String selectedUrl;
    private String originalUrl;
    /**
     * Set when the views are built; the toolbar back button is ignored until 3000 ms have passed
     * since then.
     */
    private long startTime = 0;
    @BindView(R.id.pass_train)
    Button passTrain;

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void initViews() {
        startTime = System.currentTimeMillis();
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, opened at time T and tapped at T+2500 ms, the difference is 2500,
                // which is not above 3000, so nothing happens.
                if(System.currentTimeMillis() - startTime > 3000){
                    onBackPressed();
                }
            }
        });
        selectedUrl = ApiEndpoints.getInstance().getBaseUrl();

        buildtime.setText("打包时间：2019-11-05 10:13:47");
        buildchannel.setText("打包渠道： " + DensityUtils.getChannel(this, false));

        originalUrl = selectedUrl;
        currentUrlTv.setText("当前路线:" + selectedUrl);
        releaseRB.setText("正式路线:https://app.sportsapp.example");
        debugRB.setText("4g测试路线:http://test.sportsapp.example:18097");
        defaultRB.setText(("debug线路:http://test.sportsapp.example:3500"));


        urlRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves selectedUrl as it was.
                switch (checkedId) {
                    default:
                        break;
                    case R.id.debugRB:
                        selectedUrl = "http://test.sportsapp.example:18097";
                        break;
                    case R.id.defaultRB:
                        selectedUrl = "http://test.sportsapp.example:3500";
                        break;

                    case R.id.releaseRB:
                        selectedUrl = "https://app.sportsapp.example";
                        break;
                }
            }
        });

        okBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a preset that differs from the URL in use at open counts as a change.
                // Reselecting the current server's button falls through to the text field.
                if (!selectedUrl.equals(originalUrl)){
                    applyServerUrl(selectedUrl);
                }else {
                    Editable content = editText.getText();
                    // With no preset change and an empty field, the screen closes without saving
                    // anything.
                    if (content == null || content.length() <= 0){
                        finish();
                        return;
                    }
                    // Trimming happens before the scheme check, so leading spaces do not stop the
                    // prefix from being added.
                    String url = content.toString().trim();
                    if (!url.startsWith("http://") && !url.startsWith("https://")){
                        url = "http://"+url;
                    }
                    applyServerUrl(url);
                }

            }
        });

        passTrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 推送信息
        {
            SharedPreferences sp = PreferenceUtils.getInstance(this).getPreferences();
            String miuiPushId = sp.getString("PUSH_ID_KEY_FOR_MIUI", null);
            String emuiPushId = sp.getString("PUSH_ID_KEY_FOR_EMUI", null);
            String flymePushId = sp.getString("PUSH_ID_KEY_FOR_FLYME", null);
            String geTuiPushId = sp.getString("PUSH_ID_KEY_FOR_GETUI", null);
            boolean noPushId;
            // True only when all four stored IDs are null or empty.
            noPushId = TextUtils.isEmpty(miuiPushId) && TextUtils.isEmpty(emuiPushId) && TextUtils.isEmpty(flymePushId) && TextUtils.isEmpty(geTuiPushId);

            StringBuilder builder = new StringBuilder();
            // The no-connection message appears only when no ID exists. Each present ID is
            // appended with its label and a trailing comma, so a non-empty list always ends with a
            // comma.
            if (noPushId){
                builder.append("推送服务没有建立连接成功, 没有获取推送的pushId");
            }
            if (!TextUtils.isEmpty(miuiPushId)){
                builder.append("小米：");
                builder.append(miuiPushId);
                builder.append(",");
            }
            if (!TextUtils.isEmpty(emuiPushId)){
                builder.append("华为：");
                builder.append(emuiPushId);
                builder.append(",");
            }
            if (!TextUtils.isEmpty(flymePushId)){
                builder.append("魅族：");
                builder.append(flymePushId);
                builder.append(",");
            }
            if (!TextUtils.isEmpty(geTuiPushId)){
                builder.append("个推：");
                builder.append(geTuiPushId);
                builder.append(",");
            }

            pushText.setText(builder);
        }
    }

    /**
     * The order is: persist the URL, switch HttpManager to it, post a logout event, then finish.
     * The stored value is what later reads of baseUrlKey see, while setBaseUrl changes the running
     * client at once.
     */
    private void applyServerUrl(String url) {
        PreferenceUtils prefs = PreferenceUtils.getInstance(getActivityContext());
        // The release server is stored as an empty value
        if (TextUtils.equals(url, "https://app.sportsapp.example")){
            prefs.putString(ApiEndpoints.baseUrlKey, "");
        }else {
            // Every non-release URL, including typed ones, is stored exactly as passed in.
            prefs.putString(ApiEndpoints.baseUrlKey, url);
        }
        // Unlike the stored value, HttpManager always receives the full URL, release included.
        HttpManager.getInstance().setBaseUrl(url);
        // LogOutData is posted with true after every server switch made through this method.
        EventBusHelper.post(new LogOutData(true));
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_debug_main_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "Debug页";
    }

    public static void launch(Context context){
        // A plain intent with no extras; the screen reads everything it needs from preferences and
        // ApiEndpoints.
        Intent intent = new Intent(context, DebugActivity.class);
        context.startActivity(intent);
    }

}
