package com.jalronix.chuxing.api.event;

/**
 * Posted after a login or registration so that MainActivity shows the user and reloads its data.
 */
public class LoadUserDetailEvent {

    /**
     * Passed by the posters (always false); nothing reads it.
     */
    private boolean flag;
    /**
     * The logged-in phone number shown as the user name.
     */
    private String userName;

    public LoadUserDetailEvent(boolean flag, String userName) {
        this.flag = flag;
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
