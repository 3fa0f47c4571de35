/*
 * Shows the phone book screen. It sets a default action bar titled with the mail-list name and
 * installs MailListFragment into the fl_phonebook_fragment container through the FragmentMaster.
 */
package com.talleno.propertycloud.phonebook;

import android.os.Bundle;

import com.fragmentmaster.app.Request;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.base.CommunityActivity;

/**
 * 通讯录activity
 */
public class PhoneBookActivity extends CommunityActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_phonebook;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarType(ActionBarType.DEFAULT);
        setBarTitle(R.string.main_name_mail);
        // The Request names the fragment class rather than an instance.
        Request phoneBookFragment = new Request(MailListFragment.class);
        getFragmentMaster().install(R.id.fl_phonebook_fragment, phoneBookFragment, false);
    }

}
