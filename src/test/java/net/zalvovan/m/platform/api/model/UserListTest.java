/*
 * Checks that UserList reads a users array from JSON and writes it back. An entry with only a cn
 * still parses, a null users value empties a list that held two, and an empty UserList writes
 * {"users":[]}.
 */
package net.zalvovan.m.platform.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserListTest {
	@Test
	public void usersGoToJsonAndBack() throws Exception {
		String json = "{\"users\":[{\"cn\":\"CN1\",\"nickname\":\"Ann\",\"profileImageUrl\":\"http://pic\"},{\"cn\":\"CN2\"}]}";
		UserList list = new UserList();
		list.fromJSONObject(new JSONObject(json));
		assertEquals(2, list.getUserList().size());
		JSONObject back = list.toJSONObject();
		assertEquals("Ann", back.getJSONArray("users").getJSONObject(0).getString("nickname"));
		assertEquals("CN2", back.getJSONArray("users").getJSONObject(1).getString("cn"));

		list.fromJSONObject(new JSONObject("{\"users\":null}"));
		assertTrue(list.getUserList().isEmpty());
		assertEquals("{\"users\":[]}", new UserList().toJSONObject().toString());
	}
}
