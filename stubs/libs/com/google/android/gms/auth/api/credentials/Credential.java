// Stand-in for Smart Lock's Credential (a sign-in service that can't be had here): an account id
// (the e-mail), with its name and password when known.
package com.google.android.gms.auth.api.credentials;

public class Credential {
    private final String id;
    private final String name;
    private final String password;

    private Credential(String id, String name, String password) {
        this.id = id;
        this.name = name;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public static class Builder {
        private final String id;
        private String name;
        private String password;

        public Builder(String id) {
            this.id = id;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Credential build() {
            return new Credential(id, name, password);
        }
    }
}
