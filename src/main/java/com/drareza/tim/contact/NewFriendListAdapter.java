/*
 * Lists received friend requests in rows reused through convertView; each click on "agree" sends
 * an agree-and-add response through the friendship manager, and on success the clicked button is
 * disabled and relabelled.
 */
package com.drareza.tim.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drareza.R;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;

/**
 * Rows of received friend requests: the requester, the request's words and an "agree" button
 * that makes both friends.
 */
public class NewFriendListAdapter extends ArrayAdapter<TIMFriendPendencyItem> {

    /**
     * Row layout passed to the constructor and inflated for rows that have no recycled view.
     */
    private int mResourceId;

    public NewFriendListAdapter(Context context, int resource, List<TIMFriendPendencyItem> objects) {
        super(context, resource, objects);
        mResourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one; otherwise it inflates the layout given
        // to the constructor.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);
        final TIMFriendPendencyItem item = getItem(position);
        ((TextView) view.findViewById(R.id.tim_new_friend_name)).setText(item.getNickname());
        ((TextView) view.findViewById(R.id.tim_new_friend_wording)).setText(item.getAddWording());
        final Button agree = view.findViewById(R.id.tim_new_friend_agree);
        // A recycled row may still show the disabled "agreed" state from another request, so the
        // button is reset on every bind.
        agree.setEnabled(true);
        agree.setText(R.string.tim_new_friend_agree);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TIMFriendResponse response = new TIMFriendResponse();
                // The response is addressed to the requester's identifier.
                response.setIdentifier(item.getIdentifier());
                response.setResponseType(TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD);
                TIMFriendshipManager.getInstance().doResponse(response, new TIMValueCallBack<TIMFriendResult>() {
                    @Override
                    public void onError(int code, String desc) {
                        // Shows the SDK's error code and description as they are.
                        ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
                    }

                    @Override
                    public void onSuccess(TIMFriendResult result) {
                        // Changes the button captured when it was clicked; nothing is stored on
                        // the item, so a rebound row starts as "agree" again.
                        agree.setEnabled(false);
                        agree.setText(R.string.tim_new_friend_agreed);
                    }
                });
            }
        });
        return view;
    }
}
