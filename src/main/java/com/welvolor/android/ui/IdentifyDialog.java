/*
 * Collects a real name and an ID code, checks that neither is empty, and posts them to the
 * identify endpoint. While the request runs, the dialog hides itself. If the request fails, the
 * same instance shows again so the user can retry. If it succeeds, the returned real-name data is
 * parsed into ConfigStore, the server message is toasted and the dialog is dismissed. Whether back
 * can cancel it depends on the login result; touching outside never does.
 */
package com.welvolor.android.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRUtils;

import org.json.JSONException;

public class IdentifyDialog extends BaseDialog {

    private EditText nameInput;
    private EditText idCodeInput;
    private TextView submitButton;

    public IdentifyDialog() {
        setContentView(R.layout.welvolor_identify);
        // When isIdentifyShown() is true the dialog is not cancelable, so the user must submit;
        // when it is false, back can cancel it.
        boolean unforced = !ConfigStore.getLoginResult().isIdentifyShown();
        setCancelable(unforced);
        setCanceledOnTouchOutside(false);
        setTitle(getString(R.string.welvolor_bind_identify));
    }

    @Override
    public void setContentView(int layoutResId) {
        // View lookups sit here so they run right after inflation. The constructor calls this
        // first, so the fields are set before any click can arrive.
        super.setContentView(layoutResId);
        nameInput = findViewById(R.id.brFullName);
        idCodeInput = findViewById(R.id.brIDCode);
        submitButton = findViewById(R.id.brSubmit);
        BRUtils.setClickListener(submitButton, this);
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams params) {
        super.applyLayoutParams(params);
        params.windowAnimations = R.style.welvolor_bottom_in_out;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = computeWidth();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks from other views stop after the base handling.
        if (v.getId() != R.id.brSubmit) return;
        // The name is checked before the ID code, so with both empty only the name prompt is
        // shown.
        if (BRUtils.isEmpty(nameInput.getText())) {
            BRUtils.shortToast(getString(R.string.welvolor_identify_name));
        } else if (BRUtils.isEmpty(idCodeInput.getText())) {
            BRUtils.shortToast(getString(R.string.welvolor_identify_code));
        } else {
            submitIdentify();
        }
    }

    private void submitIdentify() {
        // Hidden rather than dismissed, so onFailure can show this same instance with the typed
        // values still in place.
        hide();
        String apiUrl = ConfigStore.getUserApiUrl("/info/identify_set");
        BRHashMap data = new BRHashMap("identify", idCodeInput.getText().toString())
                .put("realName", nameInput.getText().toString());
        BRHttpListener listener = new BRHttpListener(getString(R.string.welvolor_bind_identify)) {
            @Override
            protected void onFailure(Throwable e, String httpError) {
                super.onFailure(e, httpError);
                // Showing again lets the user correct the input and resubmit.
                IdentifyDialog.this.show();
            }

            @Override
            protected void onSuccess(String result) throws Throwable {
                ApiResponse response = checkSuccess(result);
                onIdentified(response);
            }
        };
        BRUtils.httpPost(apiUrl, data, listener);
    }

    /**
     * Protected, so a subclass can change what happens after success. A JSONException from parsing
     * propagates into onSuccess, which declares Throwable.
     */
    protected void onIdentified(ApiResponse response) throws JSONException {
        ConfigStore store = ConfigStore.getInstance();
        store.parseRealName(response.getDataObject());
        BRUtils.shortToast(response.getMsg());
        dismiss();
    }

}
