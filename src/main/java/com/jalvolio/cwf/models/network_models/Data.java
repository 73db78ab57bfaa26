package com.jalvolio.cwf.models.network_models;

/**
 * The user as the backend returns it (users/getUser and the card calls). userId and data are
 * public fields as well as getters: both forms are read.
 */
public class Data {
    public String userId;
    public String firstName;
    public String lastName;
    public AccountData data;

    public String getUserId() {
        return userId;
    }

    public AccountData getData() {
        return data;
    }
}
