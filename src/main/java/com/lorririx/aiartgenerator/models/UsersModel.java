/*
 * Data classes for the user server's JSON, filled by Gson through field names. Fields such as
 * device_id and user_credits must therefore keep the JSON keys' exact spelling. UsersModel wraps
 * the list that a read returns. Users is one element of that list and also the body and reply of
 * create and update calls.
 */
package com.lorririx.aiartgenerator.models;

import java.util.List;

/**
 * The user server's answer to a read: {"users":[...]}. Gson fills the fields by their JSON names.
 */
public class UsersModel {

    /**
     * Null when the JSON has no users key, since Gson leaves absent fields unset.
     */
    private List<Users> users;

    public List<Users> getUsers() {
        return users;
    }

    /**
     * One user record. created is "yyyy-MM-dd HH:mm:ss"; message is the server's "success" or
     * "failed" on create and update.
     */
    public static class Users {
        /**
         * Left at 0 when the JSON has no id.
         */
        private int id;
        private String name;
        private String email;
        private String device_id;
        private int user_credits;
        private int daily_limit;
        /**
         * created and message have no setters; Gson writes them by reflection, so only server JSON
         * fills them.
         */
        private String created;
        private String message;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public int getUser_credits() {
            return user_credits;
        }

        public void setUser_credits(int user_credits) {
            this.user_credits = user_credits;
        }

        public int getDaily_limit() {
            return daily_limit;
        }

        public void setDaily_limit(int daily_limit) {
            this.daily_limit = daily_limit;
        }

        public String getCreated() {
            return created;
        }

        public String getMessage() {
            return message;
        }
    }
}
