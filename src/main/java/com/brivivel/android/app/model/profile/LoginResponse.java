package com.brivivel.android.app.model.profile;

/**
 * Result of device.loginIntoProfile and device.createOrAcceptProfile: register when a new
 * profile was created for the credentials, login when an existing one was entered.
 */
public class LoginResponse {

    public Action action;

    public enum Action {
        register,
        login
    }
}
