/*
 * Lists the files in the download directory, newest first, and lets the user open them or delete
 * them. init scans the directory once through getAllFiles into mList, and DownloadFileAdpater
 * renders that list. isDeleteMode is shared by the top bar toggle, the adapter and the delete
 * button, and it decides whether tapping a row opens its file or marks it. A single file is
 * removed through the long-press confirmation dialog. Marked files go through deleteSelected,
 * which deletes on a worker thread and hands the surviving list to mHandler on the main thread.
 */
package com.drareza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.common.model.BaseModle;
import com.drareza.common.model.DownloadFile;
import com.drareza.common.utils.DocumentOpenUtils;
import com.drareza.common.utils.FileTypeUtils;
import com.drareza.common.utils.TintBarUtils;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.Url;
import com.drareza.dialog.WarningDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import me.maxwin.view.XListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also acts as the click listener for the delete button and the empty label. It is the XListView
 * listener as well, but its refresh and load callbacks stay empty because init turns off both pull
 * gestures.
 */
public class DownloadFileActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private static final String TAG = "DownloadFileActivity";

	private Context mContext;

	private XListView lv_download_file;
	private TopBar ll_topbar;

	/**
	 * Entries shown by the adapter, newest first. mHandler replaces the whole list after a batch
	 * delete, while the single-file confirm listener removes from it in place.
	 */
	private List<DownloadFile> mList;

	private DownloadFileAdpater downloadFileAdpater;
	/**
	 * Holder reassigned for each file in getAllFiles; every new instance is added to mList, so no
	 * two entries share an object.
	 */
	private DownloadFile downLoadFile;

	private String path;

	private PopupWindow pop_delete;
	private View view_delete;
	private TextView tv_delete;
	
	/**
	 * Index into mList, set by the long-press handler as the list position minus one and read by
	 * the dialog's confirm listener.
	 */
	private int position; // 删除文件要要用到

	private TextView tv_no_file;
	
	/**
	 * While true, rows show checkboxes and a tap toggles the row's mark instead of opening the
	 * file. It is reset to false by the top bar toggle and by mHandler after a batch delete.
	 */
	private boolean isDeleteMode = false;
	private ProgressDialog pd;
	
	private WarningDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.acy_download_file);
		TintBarUtils.setStatusBarTint(this);//沉浸式状态栏
		// Registered here and unregistered in onDestroy; the subscriber onEventMainThread does
		// nothing with the events it receives.
		EventBus.getDefault().register(this);
		findview();
		init();
	}

	
	private void init() {
		initProgressDialog();
		initBar();
		initDialog();
		mList = new ArrayList<DownloadFile>();
		// Without mounted external storage the activity closes at once and returns before the
		// adapter and listeners are set up.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = Url.DownloadDir;
		} else {
			Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		File file = new File(path);

		// getAllFiles fills mList before refreshUI, so the empty label and the edit button reflect
		// the scanned files.
		getAllFiles(file);
		refreshUI();
		downloadFileAdpater = new DownloadFileAdpater(mContext);
		lv_download_file.setAdapter(downloadFileAdpater);
		lv_download_file.setPullLoadEnable(false);// 不要上拉加载更多
		lv_download_file.setPullRefreshEnable(false);// 不要下拉刷新
		lv_download_file.setXListViewListener(this);

		// 长按删除文件
		lv_download_file.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores position minus one as the mList index that the dialog's confirm listener
				// will delete; the dialog itself only asks for confirmation.
				DownloadFileActivity.this.position = position-1;
				dialog.show();
				
				// Returning true consumes the long press.
				return true;
			}
		});
		tv_delete.setOnClickListener(this);
		tv_no_file.setOnClickListener(this);
	}

	
	/**
	 * Shows the empty label and hides the top bar's edit button when mList has no entries, and
	 * does the reverse otherwise.
	 */
	private void refreshUI(){
		if (mList.isEmpty()) {
			tv_no_file.setVisibility(View.VISIBLE);
			ll_topbar.setTvRightVisibility(false);//当文件列表为空的时候，不显示编辑按钮
		}else{
			tv_no_file.setVisibility(View.GONE);
			ll_topbar.setTvRightVisibility(true);
		}
	}
	
	/**
	 * 读取所有文件
	 */
	private void getAllFiles(File file) {
		// Only direct children are listed, and subdirectories become entries like files. listFiles
		// returns null when the path cannot be listed; nothing is added then, but the list is
		// still sorted.
		File flist[] = file.listFiles();
		if (flist != null) {
			for (File f : flist) {
				downLoadFile = new DownloadFile();
				// The display name is the text before the first dot, so "notes.v2.pdf" becomes
				// "notes" and a name without a dot is kept whole.
				int dotIndex = f.getName().indexOf(".");
				downLoadFile.setName(dotIndex < 0 ? f.getName() : f.getName().substring(0, dotIndex)); // 文件名
				// Size is kept as a decimal string of the byte count; getView parses it back with
				// Double.parseDouble.
				downLoadFile.setSize(f.length() + ""); // 文件大小 字节
				Date date = new Date(f.lastModified());
				downLoadFile.setTimeForSort(f.lastModified()); //保存时间，为了文档排序，这个时间是为了给文档列表排序的，而setTime是为了显示用的，文档保存的时间
				
				// A new formatter is made for each file; the pattern gives year, month and day
				// joined by dots, with month and day padded to two digits.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
				String curTime = formatter.format(date); 
				downLoadFile.setTime(curTime); // 文档的保存时间
				
				downLoadFile.setPath(f.getPath());
				downLoadFile.setFile(f);
				
				// 文件类型
				String fileName = f.getName();
				// Suffix checks run in order and the first match wins. "pptx" does not end with
				// "ppt", so each longer extension still reaches its own branch. endsWith is
				// case-sensitive, so an upper-case extension falls through to "other". getView
				// passes the type string to FileTypeUtils to choose the icon.
				if (fileName.endsWith("ppt")) {
					downLoadFile.setType("ppt");
				} else if (fileName.endsWith("pptx")) {
					downLoadFile.setType("pptx");
				} else if (fileName.endsWith("pdf")) {
					downLoadFile.setType("pdf");
				} else if (fileName.endsWith("xls")) {
					downLoadFile.setType("xls");
				} else if (fileName.endsWith("xlsx")) {
					downLoadFile.setType("xlsx");
				} else if (fileName.endsWith("cvs")) {
					downLoadFile.setType("cvs");
				} else if (fileName.endsWith("rar")) {
					downLoadFile.setType("rar");
				} else if (fileName.endsWith("doc")) {
					downLoadFile.setType("doc");
				} else if (fileName.endsWith("docx")) {
					downLoadFile.setType("docx");
				} else if (fileName.endsWith("zip")) {
					downLoadFile.setType("zip");
				} else if (fileName.endsWith("jpg")) {
					downLoadFile.setType("jpg");
				} else if (fileName.endsWith("png")) {
					downLoadFile.setType("png");
				} else if (fileName.endsWith("bmp")) {
					downLoadFile.setType("bmp");
				} else {
					downLoadFile.setType("other");
				}
				mList.add(downLoadFile);
			}
		}
		//排序，按时间由晚到早的顺序
		Collections.sort(mList, new Comparator<DownloadFile>(){   
		    public int compare(DownloadFile arg0, DownloadFile arg1) {   
		        // Sorts by modification time, descending. If arg0 is at 100 and arg1 at 200, the
		        // result is 1, so arg1 sorts first. Equal times give 0 and keep their scan order,
		        // since Collections.sort is stable.
		        return arg0.getTimeForSort() < arg1.getTimeForSort() ? 1 : (arg0.getTimeForSort() > arg1.getTimeForSort() ? -1 : 0);   
		    }
		});
	}

	/**
	 * 初始化TopBar
	 */
	private void initBar() {
		ll_topbar.setTvTitle(R.string.my_download);
		ll_topbar.setIvLeft(R.drawable.icon_back);
		ll_topbar.setIvLeftVisibility(true);
		ll_topbar.setIvLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_topbar.setTvRight(R.string.select);
		// Toggles delete mode; notifyDataSetChanged makes getView show or hide the row checkboxes
		// for the new mode.
		ll_topbar.setTvRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDeleteMode) { //点击完成按钮
					isDeleteMode = false;
					ll_topbar.setTvRight(R.string.select);
					tv_delete.setVisibility(View.GONE);
				}else{//点击编辑按钮
					isDeleteMode = true;
					ll_topbar.setTvRight(R.string.cancel);
					tv_delete.setVisibility(View.VISIBLE);
				}
				downloadFileAdpater.notifyDataSetChanged();
			}
		});
	}
	
	
	private void initProgressDialog(){
		// Created once and reused; deleteSelected changes its message before showing it.
		pd = new ProgressDialog(mContext, R.style.Translucent_NoTitle);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
	}
	
	private void initDialog(){
		dialog = new WarningDialog(this, R.style.NoTitleDialog);
		dialog.setCanelListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Runs on the main thread: deletes the file on disk, then removes the entry at the
				// long-pressed index.
				mList.get(position).getFile().delete();
				mList.remove(position);
				downloadFileAdpater.notifyDataSetChanged();
				if (mList.isEmpty()) {
					tv_no_file.setVisibility(View.VISIBLE);
				}else{
					tv_no_file.setVisibility(View.GONE);
				}
				dialog.dismiss();
			}
		});
		dialog.setTitle(getResources().getString(R.string.delete_name_title));
		dialog.setWarning(getResources().getString(R.string.delete_name_warning));
	}
	
	private void findview() {
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		lv_download_file = (XListView) findViewById(R.id.lv_download_file);
		ll_topbar = (TopBar) findViewById(R.id.ll_topbar);
		tv_no_file = (TextView) findViewById(R.id.tv_no_file);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, matching the register call in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Renders mList rows and, in delete mode, ties each row's checkbox and tap to that entry's
	 * selectToDelete flag.
	 */
	class DownloadFileAdpater extends BaseAdapter {
		private LayoutInflater mInflater;
		private String document_size;

		public DownloadFileAdpater(Context context) {
			mInflater = LayoutInflater.from(context);
			document_size = getResources().getString(R.string.document_size);
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// Rows are recycled: a view is inflated, and its children cached in a ViewHolder tag,
			// only when convertView is null.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_file_list_v1, parent, false);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_school = (TextView) convertView.findViewById(R.id.tv_school);
				viewHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
				viewHolder.tv_download_count = (TextView) convertView.findViewById(R.id.tv_download_count);
				viewHolder.tv_browse_count = (TextView) convertView.findViewById(R.id.tv_browse_count);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.rv_ripple = (RippleView) convertView.findViewById(R.id.rv_ripple);
				viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
				viewHolder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 绑定数据
			final DownloadFile downloadFile = mList.get(position);
			if (isDeleteMode) {
				viewHolder.cb_select.setVisibility(View.VISIBLE);
				// The old listener is cleared before setChecked. Without this, a recycled checkbox
				// would write this row's state into the entry it showed before.
				viewHolder.cb_select.setOnCheckedChangeListener(null);
				viewHolder.cb_select.setChecked(downloadFile.isSelectToDelete());
				viewHolder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						downloadFile.setSelectToDelete(isChecked);
					}
				});
			}else{
				viewHolder.cb_select.setVisibility(View.GONE);
			}
			viewHolder.tv_title.setText(downloadFile.getName());
			viewHolder.tv_school.setVisibility(View.GONE);
			
			DecimalFormat df = new DecimalFormat("0.00"); //格式化，显示两位小数
			// Divides the byte count by 1048576 (1024 × 1024) and keeps two decimals, so 1572864
			// bytes shows as 1.50M.
			String size = df.format(Double.parseDouble(downloadFile.getSize()) / 1048576) + "";// 换算成M
			viewHolder.tv_size.setText(size + "M");
			viewHolder.tv_download_count.setVisibility(View.GONE);
			viewHolder.tv_browse_count.setVisibility(View.GONE);
			viewHolder.tv_time.setText(getResources().getString(R.string.time_file) + " " + downloadFile.getTime());	//文档保存的时间
			
			//设置文档类型图标
			FileTypeUtils.setImageRes(viewHolder.iv_type,downloadFile.getType());
			
			// Tap handling is set on the ripple view and runs when its animation completes. It
			// reads mList at call time, so it sees a list that mHandler has replaced.
			viewHolder.rv_ripple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

				@Override
				public void onComplete(RippleView rippleView) {
					if (isDeleteMode) { //在删除模式下的点击效果
						DownloadFile downloadFile = mList.get(position);
						boolean selectToDelete = downloadFile.isSelectToDelete();
						downloadFile.setSelectToDelete(!selectToDelete);	//点击一下选中，再点击一下取消
						// Redraws the rows so the checkbox matches the toggled flag.
						downloadFileAdpater.notifyDataSetChanged();
					}else{	//非删除模式下用第三方应用打开文档
						DocumentOpenUtils.openThiirdApp(mContext, mList.get(position).getFile());
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_title, tv_school, tv_size, tv_download_count, tv_browse_count, tv_time;
			RippleView rv_ripple;
			ImageView iv_type;
			CheckBox cb_select; //点击编辑按钮后出现的复选框
		}
	}

	/**
	 * Subscribed to BaseModle events, but the body does nothing.
	 */
	@Subscribe
	public void onEventMainThread(BaseModle modle) {
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete: //选中文档进行删除
			deleteSelected();
			break;
		case R.id.tv_no_file: //跳入搜索文档页面
			startActivity(new Intent(this, SearchDocumentActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 删除选中的文档
	 */
	private void deleteSelected() {
		// Counts the marked entries first, so a toast can stop the delete when none is marked.
		int selectCount = 0;
		//如果没有文档被选中，则提示：请选择要删除的文档
		for (int i = 0; i < mList.size(); i++) {
			DownloadFile downloadFile = mList.get(i);
			if (downloadFile.isSelectToDelete()) {
				selectCount++;
			}
		}
		if (selectCount == 0) {
			ToastUtils.showShort(this, R.string.please_select_delete);
		}else{	//否则，执行删除任务
			pd.setMessage("正在删除...");
			pd.show();
			// The worker edits a copy, so mList stays whole for the adapter on the main thread
			// until mHandler swaps the copy in.
			final List<DownloadFile> remaining = new ArrayList<DownloadFile>(mList);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Removal goes through the iterator; calling remaining.remove inside this loop
					// would throw ConcurrentModificationException.
					Iterator<DownloadFile> iterator = remaining.iterator();
					while (iterator.hasNext()) {
						DownloadFile downLoadFile = iterator.next();
						if (downLoadFile.isSelectToDelete()) {
							File file = downLoadFile.getFile();
							file.delete();
							iterator.remove();
						}
					}
					
					// The message carries the remaining entries back to the main
					// thread.
					mHandler.obtainMessage(0, remaining).sendToTarget();
				}
			}).start();
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. Every message is treated as a finished batch delete: msg.obj becomes
	 * mList, delete mode ends, the progress dialog closes and the empty state is refreshed.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Unchecked cast; the only sender in this class posts the List<DownloadFile> built by
			// deleteSelected.
			mList = (List<DownloadFile>) msg.obj;
			isDeleteMode = false;
			ll_topbar.setTvRight(R.string.select);
			tv_delete.setVisibility(View.GONE);
			downloadFileAdpater.notifyDataSetChanged();
			pd.dismiss();
			refreshUI();
		};
	};


	@Override
	public String getActivityName() {
		return TAG;
	}

}
