/*
 * Holds the settings of one module entry: a title, normal and selected drawable resources,
 * optional normal and selected image URLs, a fragment, an action code and an optional
 * message-count receiver. The constructor fills only the resource pair, the title and the
 * fragment. The other fields keep their defaults, 0 or null, until their setters run.
 */
package com.talleno.propertycloud.models.request;

import android.support.v4.app.Fragment;

import com.talleno.propertycloud.base.CommunityFragment;
import com.talleno.propertycloud.common.MessageObserver;

public class MainModule {

    private int action;

    private int drawableRes;

    private String title;

    private Fragment fragment;

    private String drawableUrl;

    /**
     * Optional; it stays null unless setMsgCountReceiver is called, so readers must check it
     * before use.
     */
    private MessageObserver.MsgCountReceiver msgCountReceiver;
    private int drawableResSelected;
    private String drawableUrlSelected;

    public MessageObserver.MsgCountReceiver getMsgCountReceiver() {
        return msgCountReceiver;
    }

    public void setMsgCountReceiver(MessageObserver.MsgCountReceiver msgCountReceiver) {
        this.msgCountReceiver = msgCountReceiver;
    }

    /**
     * After this constructor action is 0 and both URL fields are null.
     */
    public MainModule(int drawableRes, int drawableResSelected, String title, Fragment fragment) {
        this.drawableRes = drawableRes;
        this.drawableResSelected = drawableResSelected;
        this.title = title;
        this.fragment = fragment;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Accepts only a CommunityFragment, although the field and getter use the wider Fragment type,
     * so other fragment kinds can be stored only through the constructor.
     */
    public void setFragment(CommunityFragment fragment) {
        this.fragment = fragment;
    }

    public String getDrawableUrl() {
        return drawableUrl;
    }

    public void setDrawableUrl(String drawableUrl) {
        this.drawableUrl = drawableUrl;
    }

    public int getDrawableResSelected() {
        return drawableResSelected;
    }

    public void setDrawableResSelected(int drawableResSelected) {
        this.drawableResSelected = drawableResSelected;
    }

    public String getDrawableUrlSelected() {
        return drawableUrlSelected;
    }

    public void setDrawableUrlSelected(String drawableUrlSelected) {
        this.drawableUrlSelected = drawableUrlSelected;
    }
}
