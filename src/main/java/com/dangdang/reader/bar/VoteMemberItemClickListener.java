/*
 * Opens the profile of a tapped voter, passing the pubCustId and nickname from the row's
 * VoteMember to OtherPersonalActivity.
 */
package com.dangdang.reader.bar;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.VoteMember;
import com.dangdang.reader.personal.OtherPersonalActivity;

final class VoteMemberItemClickListener implements AdapterView.OnItemClickListener {
    final VoteMemberListActivity activity;

    VoteMemberItemClickListener(VoteMemberListActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row must carry in tag_1 a VoteMember that has user info, since both are
        // dereferenced.
        VoteMember voteMember = (VoteMember) view.getTag(R.id.tag_1);
        OtherPersonalActivity.launch(activity, voteMember.getUserBaseInfo().getPubCustId(), voteMember.getUserBaseInfo().getNickName());
    }
}
