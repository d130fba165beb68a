/*
 * Reports a game role to the server without opening any window. showSafely stores the role in
 * ConfigStore and posts its fields to the role endpoint. The result goes back to the platform
 * through dispatchUpRole, either as an error state with the failure message or as a success state
 * with the server's message, and both carry this role.
 */
package com.welvolor.android.ui;

import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.core.SdkManager;
import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

public class RoleUploadDialog extends BaseDialog {
    /** role info */
    private final BRSdkRole role;

    public RoleUploadDialog(final BRSdkRole role) {
        this.role = role;
    }

    @Override
    public void showSafely() {
        // Stored before the request starts, so the role is kept even when the upload fails.
        ConfigStore.getInstance().setRole(role);
        // No dialog is displayed.
        uploadRole(role);
    }

    /**
     * Gender and role event are sent as their value(); power goes under fightingCapacity and VIP
     * level under roleVip.
     */
    private void uploadRole(BRSdkRole role) {
        // Asynchronous call
        BRUtils.httpPost(ConfigStore.getUserPhoneUrl("/game_role"),
                new BRHashMap()
                        .put("sex", role.getGender()
                                .value())
                        .put("roleId", role.getRoleId())
                        .put("roleName", role.getRoleName())
                        .put("roleLevel", role.getRoleLevel())
                        .put("roleVip", role.getVipLevel())
                        .put("serverId", role.getServerId())
                        .put("serverName", role.getServerName())
                        .put("balance", role.getBalance())
                        .put("fightingCapacity", role.getRolePower())
                        .put("partyId", role.getPartyId())
                        .put("partyName", role.getPartyName())
                        .put("reincarnation", role.getReincarnation())
                        .put("profession", role.getProfession())
                        .put("createTime", role.getCreateTime())
                        .put("uploadType", role.getRoleEvent()
                                .value()),
                new BRHttpListener() {
                    @Override
                    protected void onFailure(Throwable e, String msg) {
                        BRLogger.e(e, msg);
                        reportFailure(msg);
                    }

                    @Override
                    protected void onSuccess(String response) throws Throwable {
                        // The raw body goes through checkSuccess first, and only its parsed
                        // message reaches the platform.
                        ApiResponse apiResp = checkSuccess(response);
                        reportSuccess(apiResp);
                    }
                });
    }

    private void reportFailure(String msg) {
        BRLogger.d("%s", msg);
        SdkManager.getPlatform()
                .dispatchUpRole(BRSdkState.error(msg), role);
    }

    private void reportSuccess(ApiResponse apiResp) {
        BRLogger.d("%s", apiResp.getMsg());
        SdkManager.getPlatform()
                .dispatchUpRole(BRSdkState.success(apiResp.getMsg()), role);
    }
}
