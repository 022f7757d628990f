/*
 * A share panel that inflates its button layout into itself and forwards taps on the QQ, WeChat,
 * Weibo and WeChat Moments entries to a ShareListener. The dismiss button hides the whole panel
 * with GONE rather than removing it, so a caller shows it again by changing its visibility.
 */
package com.drareza.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drareza.R;

public class SharePage extends LinearLayout implements View.OnClickListener {
	private Context context;
	private View root;
	private ShareListener listener;

	public SharePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor preview the constructor returns before inflation, which leaves an
		// empty LinearLayout.
		if (isInEditMode()) {
			return;
		}
		this.context = context;

		initUI();
	}

	public SharePage(Context context) {
		super(context);
		if (isInEditMode()) {
			return;
		}
		this.context = context;

		initUI();
	}

	private void initUI() {
		try {
			// 窗体
			root = LayoutInflater.from(context).inflate(R.layout.pop_share_page, this, false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			addView(root, params);

			// Setting a click listener on the panel itself makes it clickable, so taps on its
			// empty area are consumed instead of reaching views underneath; the panel's own id
			// matches no case in onClick.
			setOnClickListener(this);

            this.root.findViewById(R.id.tv_qq).setOnClickListener(this);
            this.root.findViewById(R.id.tv_weichat).setOnClickListener(this);
            this.root.findViewById(R.id.tv_weibo).setOnClickListener(this);
            this.root.findViewById(R.id.tv_wx_circle).setOnClickListener(this);

			this.root.findViewById(R.id.btn_dismiss).setOnClickListener(this);
		} catch (Exception e) {
		}
	}

	public void setShareListener(ShareListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_dismiss:
				this.setVisibility(GONE);
				break;
			case R.id.tv_qq:
				// Without a listener, each entry tap is ignored.
				if(listener != null){
					listener.onQQClick();
				}
				break;
			case R.id.tv_weibo:
				if(listener != null){
					listener.onWeiBoClick();
				}
				break;
			case R.id.tv_weichat:
				if(listener != null){
					listener.onWeiChatClick();
				}
				break;
            case R.id.tv_wx_circle:
                if(listener != null){
                    listener.onFriendCircleClick();
                }
                break;
		}
	}

	public interface ShareListener {

        void onQQClick();

        void onWeiBoClick();

        void onWeiChatClick();

        void onFriendCircleClick();
	}
}
