/*
 * Stand-in for the maker's Meipai share SDK: one send request.
 */
package com.renvozo.meipaimv.sdk.modelmsg;

public class MeipaiSendMessageRequest {
    private MeipaiMessage mMessage;
    private String mTransaction;
    private int mScene;

    public void setMessage(MeipaiMessage message) {
        mMessage = message;
    }

    public MeipaiMessage getMessage() {
        return mMessage;
    }

    public void setTransaction(String transaction) {
        mTransaction = transaction;
    }

    public String getTransaction() {
        return mTransaction;
    }

    public void setScene(int scene) {
        mScene = scene;
    }

    public int getScene() {
        return mScene;
    }
}
