/*
 * Converts a list of users to and from a JSON object whose "users" key holds an array, delegating
 * each element to the user's own JSON conversion. Parsing reuses and clears the held list, so each
 * call replaces earlier contents.
 */
package net.zalvovan.m.platform.api.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserList implements JSONConvertable {
    private static final String USERS = "users";

    private List<User> userList;

    @Override
    public void fromJSONObject(JSONObject obj) throws JSONException {
        if (userList == null) {
            userList = new ArrayList<>();
        }
        // Clearing before reading means a missing or null "users" key leaves an empty list rather
        // than stale entries.
        userList.clear();
        if (!obj.isNull(USERS)) {
            JSONArray jsonArray = obj.getJSONArray(USERS);
            for (int i = 0; i < jsonArray.length(); i++) {
                User user = new User();
                user.fromJSONObject(jsonArray.getJSONObject(i));
                userList.add(user);
            }
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // A null list serializes as an empty array, giving {"users":[]}.
        if (userList != null) {
            for (User user : userList) {
                jsonArray.put(user.toJSONObject());
            }
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(USERS, jsonArray);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "UserList{" +
                "userList=" + userList +
                '}';
    }

    /**
     * Returns the held list itself, so edits to it change later toJSONObject output.
     */
    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }
}
