/*
 * Shows a list of documents saved in shared preferences and opens a detail screen for the one
 * tapped. onCreate builds the screen once: views are looked up first, then init reads the id set
 * "doc_id_list", turns the JSON stored under each id into a Document, and gives the resulting
 * mList to the inner adapter, which draws each row. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy. It reports page start and end to the analytics agent from
 * onResume and onPause, using the name from getActivityName.
 */
package com.drareza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.TopBar;
import com.drareza.common.model.BaseModle;
import com.drareza.common.model.Document;
import com.drareza.common.utils.TintBarUtils;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.maxwin.view.XListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CollectActivity extends BaseActivity implements View.OnClickListener , XListView.IXListViewListener{
	private static final String TAG = "CollectActivity";
	private Context mContext;
	private XListView lv_document;
	private DocumentAdpater documentAdpater;
	private List<Document> mList;
	private ProgressDialog pd;
	private TopBar ll_topbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 mContext = this;
		setContentView(R.layout.acy_download_file);
		TintBarUtils.setStatusBarTint(this);
		EventBus.getDefault().register(this);
		// findview must run before init, because init configures lv_document and ll_topbar and
		// would otherwise hit null fields.
		findview();
		init();
		
	}
	private void init() {
		initProgressDialog();
		initBar();
		mList = new ArrayList<Document>();
		// Each string in this set is itself a preference key whose value is a Document serialized
		// as JSON, so the list order follows the set's iteration order.
		Set<String> set = PreferenceUtils.getInstance(mContext).getStringSet(
				"doc_id_list");
		for (String string : set) {
			Document document_json = new GsonBuilder().create().fromJson(
					PreferenceUtils.getInstance(mContext).getString(string),
					Document.class);
			mList.add(document_json);
		}
		documentAdpater = new DocumentAdpater(mContext);
		lv_document.setAdapter(documentAdpater);
		// Both pull gestures are turned off because the list is loaded only once, here in init.
		lv_document.setPullLoadEnable(false);
		lv_document.setPullRefreshEnable(false);
		lv_document.setXListViewListener(this);
		lv_document.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CollectActivity.this, DocumentDetailActivity.class);
				Bundle bundle = new Bundle();
				// the list view's header occupies position 0
				bundle.putSerializable("Document", (Serializable) mList.get(position-1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void initBar() {
		ll_topbar.setTvTitle(R.string.my_collect);
		ll_topbar.setIvLeft(R.drawable.icon_back);
		ll_topbar.setIvLeftVisibility(true);
		ll_topbar.setIvLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CollectActivity.this.finish();
			}
		});
	}

	private void initProgressDialog() {
		pd = new ProgressDialog(mContext,R.style.Translucent_NoTitle);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
	}

	private void findview() {
		lv_document = (XListView) findViewById(R.id.lv_download_file);
		ll_topbar = (TopBar) findViewById(R.id.ll_topbar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟页面埋点
		MobclickAgent.onPageStart(getActivityName());
		// 友盟统计原生接口方法调用
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟页面埋点
		MobclickAgent.onPageEnd(getActivityName());
		// 友盟统计原生接口方法调用
		MobclickAgent.onPause(this);
	}

	class DocumentAdpater extends BaseAdapter {
		private LayoutInflater mInflater;
		private String document_detail;
		private String document_size;

		public DocumentAdpater(Context context) {
			mInflater = LayoutInflater.from(context);
			// The two format strings are read once here rather than on every getView call.
			document_detail = getResources().getString(R.string.document_detail);
			document_size = getResources().getString(R.string.document_size);
		}

		@Override
		public int getCount() {
			// Returns 0 when mList is null, so the list shows no rows instead of throwing.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// On a new row the layout is inflated and its child views are looked up once. The
			// holder is then stored in the view's tag, so recycled rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_data, parent,
						false);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_school_institude = (TextView) convertView
						.findViewById(R.id.tv_school_institude);
				viewHolder.tv_size = (TextView) convertView
						.findViewById(R.id.tv_size);
				viewHolder.tv_detail = (TextView) convertView
						.findViewById(R.id.tv_detail);
				viewHolder.iv_voice = (ImageView) convertView
						.findViewById(R.id.iv_voice);
				viewHolder.iv_type = (ImageView) convertView
						.findViewById(R.id.iv_type);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Document documentModel = mList.get(position);
			viewHolder.tv_name.setText(documentModel.getFile_name());
			viewHolder.tv_school_institude.setText(documentModel.getUname() + "  "
					+ documentModel.getCname());
			// Fills document_detail in this order: download count, view count, formatted file
			// time. The format string's placeholders must match that order.
			viewHolder.tv_detail.setText(String.format(document_detail,
					documentModel.getFile_downs(),
					documentModel.getFile_views(),
					documentModel.getFormatedFileTime()));
			viewHolder.tv_size.setText(String.format(document_size,
					documentModel.getFile_size()));
			// Matching is exact and case sensitive. An extension outside these four sets no icon,
			// so a recycled row keeps the icon its previous item had.
			if (documentModel.getFile_extension().equals("doc")) {
				viewHolder.iv_type.setImageResource(R.drawable.icon_word);
			} else if (documentModel.getFile_extension().equals("pdf")) {
				viewHolder.iv_type.setImageResource(R.drawable.icon_pdf);
			} else if (documentModel.getFile_extension().equals("xls")) {
				viewHolder.iv_type.setImageResource(R.drawable.icon_xls);
			} else if (documentModel.getFile_extension().equals("ppt")) {
				viewHolder.iv_type.setImageResource(R.drawable.icon_ppt);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_school_institude;
			TextView tv_size;
			TextView tv_detail;
			ImageView iv_voice;
			ImageView iv_type;
		}

	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate, so events stop reaching the activity once it
		// is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onEventMainThread(BaseModle action) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public String getActivityName() {

		// TAG is the page name sent with onPageStart and onPageEnd.
		return TAG;
	}
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
	}
}
