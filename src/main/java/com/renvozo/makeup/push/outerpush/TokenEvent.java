/*
 * Carries the token in the sticky event posted after a successful token upgrade.
 */
package com.renvozo.makeup.push.outerpush;

/**
 * token事件
 */
public class TokenEvent {

    private String token;

    public TokenEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
