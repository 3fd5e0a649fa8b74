/*
 * Builds a role report for the channel adapter. Each setter stores its value as a string under a
 * fixed key in one private bundle, and toBundle hands out a copy of that bundle. Setters can be
 * called in any order and any number of times: the last call for a key wins, and keys never set
 * are simply absent.
 */
package jedi.cabbagesdk.module.model;

import android.os.Bundle;

/**
 * A role report (创建角色, 登录角色, 提升等级, 提升元宝, 登出角色). Every field is kept as a decimal
 * or plain string under the key that the channel adapter reads.
 */
public class CabbageSDKACHV {
    /**
     * Holds only strings, so an adapter reads every field, numbers included, with getString.
     */
    private final Bundle mData = new Bundle();

    private void put(String key, Object value) {
        // String.valueOf turns 12 into "12" and a null String into "null", so a null argument is
        // stored as the text null rather than left out.
        mData.putString(key, String.valueOf(value));
    }

    public void setOpenUID(String openUID) {
        put("open_uid", openUID);
    }

    public void setUser_id(int user_id) {
        put("user_id", user_id);
    }

    public void setRoleId(String roleId) {
        put("role_id", roleId);
    }

    public void setRoleName(String roleName) {
        put("role_name", roleName);
    }

    public void setLevel(int level) {
        put("role_level", level);
    }

    public void setServerID(String serverID) {
        put("server_id", serverID);
    }

    public void setServerName(String serverName) {
        put("server_name", serverName);
    }

    public void setVip(int vip) {
        put("vip", vip);
    }

    public void setYuanbao(int yuanbao) {
        put("yuanbao", yuanbao);
    }

    public void setRoleCTime(String roleCTime) {
        // Some setter names differ from their keys, as here, where roleCTime is stored as
        // register_time.
        put("register_time", roleCTime);
    }

    public void setDataType(int dataType) {
        put("data_type", dataType);
    }

    public void setLoginTime(String loginTime) {
        put("login_time", loginTime);
    }

    public void setLevelOld(int levelOld) {
        put("level_old", levelOld);
    }

    public void setLevelNew(int levelNew) {
        put("level_new", levelNew);
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        put("level_time", roleLevelMTime);
    }

    public void setYuanbaoTime(String yuanbaoTime) {
        put("yuanbao_time", yuanbaoTime);
    }

    public void setYuanbaoOld(int yuanbaoOld) {
        put("yuanbao_old", yuanbaoOld);
    }

    public void setYuanbaoChange(int yuanbaoChange) {
        put("yuanbao_change", yuanbaoChange);
    }

    public void setYuanbaoType(int yuanbaoType) {
        put("yuanbao_type", yuanbaoType);
    }

    public void setYuanbaoChangeMsg(String yuanbaoChangeMsg) {
        put("yuanbao_msg", yuanbaoChangeMsg);
    }

    public void setLogoutTime(String logoutTime) {
        put("logout_time", logoutTime);
    }

    public Bundle toBundle() {
        // A fresh bundle on each call, so later setter calls don't change a bundle already handed
        // out.
        return new Bundle(mData);
    }
}
