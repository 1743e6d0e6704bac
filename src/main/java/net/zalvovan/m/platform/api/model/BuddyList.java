package net.zalvovan.m.platform.api.model;

/**
 * The signed-in user's buddies, in UserList's JSON form.
 */
public class BuddyList extends UserList {
}
