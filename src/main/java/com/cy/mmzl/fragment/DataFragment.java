/*
 * Runs the log page: a tab widget swaps four child fragments inside container2, a month calendar
 * grid lets the user pick a day, and a bottom dialog shares a screenshot of container2 to other
 * apps. The fields year, month, day and days hold the calendar state. nextMonth, prevMonth, the
 * grid click listener and both setTitle overloads read or change that state, and DateAdapter is
 * then refreshed to match. shareDialog creates alertDialog and routes its buttons to onClick,
 * which calls isAppInstalled; that method writes the screenshot through getPhoto and then
 * dismisses the dialog. initView publishes the fragment in the static instance field and onDestroy
 * clears it.
 */
package com.cy.mmzl.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.dlbb.R;
import com.cy.mmzl.activities.MyApplication;
import com.cy.mmzl.activities.MyBabyActivity;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseFragment;
import com.fz.baseview.FzTabWidget;
import com.fz.utils.ToastUtils;
import com.fz.utils.ViewUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import net.bither.util.DateAdapter;
import net.bither.util.DateUtils;

/**
 * 日志页面
 */
@SuppressWarnings("unused")
public class DataFragment extends BaseFragment {
	@ViewInject(id = R.id.title)
	private TextView mTitle;
	@ViewInject(id = R.id.title_back)
	private TextView mTitleBack;
	@ViewInject(id = R.id.title_right_tv)
	private TextView mShare;
	
	@ViewInject(id = R.id.widget)
	private FzTabWidget mTabWidget;
	private FragmentManager mManager;
	/**
	 * Starts at -1 so that the first switchFragment call with index 0 in initView differs from it
	 * and actually adds and shows a child.
	 */
	private int currentTab = -1;
	
	private DataDailyFragment dailyFragment;
	private DataRecordFragment recordFragment;
	private DataCurveFragment curveFragment;
	private DataRankingFragment rankingFragment;
	private static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	@ViewInject(id = R.id.container2)
	private FrameLayout container2;
	private String photoDir = "/mnt/sdcard/dcim/Camera/";
	private String bitName = "imageShare";
	public static Tencent mTencent;
	public static DataFragment instance;
	private IWXAPI api;
	private DisplayMetrics dm;
	private String title;
	/**
	 * 当前年
	 */
	private int year;
	
	/**
	 * 当前月
	 */
	private int month;
	
	/**
	 * 当前日
	 */
	private int day;
	
	/**
	 * 当前月的日期表格（6行7列）
	 */
	private int[][] days = new int[6][7];
	
	/**
	 * Calendar cells are laid out in the same row-major order as days, 7 per row, so grid position
	 * p matches days[p / 7][p % 7].
	 */
	@ViewInject(id = R.id.record_gridView)
	private GridView record_gridView;
	@ViewInject(id = R.id.record_left)
	private ImageView record_left;
	@ViewInject(id = R.id.record_title)
	private TextView record_title;
	@ViewInject(id = R.id.record_right)
	private ImageView record_right;
	
	private DateAdapter dateAdapter;
	private AlertDialog alertDialog;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.fragment_data, null);
	}

	private String LookCode;
	/**
	 * Cell highlighted by the last grid click; the next click paints it back to the dark
	 * background before highlighting the new cell.
	 */
	private View lastDateView = null;
	private DataDailyFragment datadailyfragment = new DataDailyFragment ();
	private int shareType = 1;
	@Override
	protected void initView(View view) {
		super.initView(view);

		// The WeChat SDK handle is created and registered once per view creation; the share paths
		// below use intents and do not go through it.
		api = WXAPIFactory.createWXAPI(getActivity(), "WX_APP_ID_PLACEHOLDER", true);
		api.registerApp("WX_APP_ID_PLACEHOLDER");

		Drawable img_on = this.getResources().getDrawable(
				R.drawable.ic_refresh);
		img_on.setBounds(0, 0, img_on.getMinimumWidth(),
				img_on.getMinimumHeight());
		mTitleBack.setCompoundDrawables(null, null, null, null);
		mManager = this.getFragmentManager();
		// Shows the daily tab at startup; switchFragment needs mManager, which is set on the line
		// above.
		switchFragment(0);
		mTitleBack.setOnClickListener(null);

        instance = this;

		year = DateUtils.getYear();
		month = DateUtils.getMonth();
		day = DateUtils.getCurrentDayOfMonth();
		// The calendar starts at today: days is the 6x7 table for the current month, and the
		// adapter gets the same year, month and day so it can mark today.
		days = DateUtils.getDayOfMonthFormat(year, month);
		dateAdapter = new DateAdapter(getActivity(), days, year, month, day);
		dateAdapter.setInitValue();
		record_gridView.setAdapter(dateAdapter);
		record_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		record_gridView.setVerticalSpacing(60);
		initEvent ();
		setTitle();
		record_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid holds 42 cells, so it can show trailing days of the previous month and
				// leading days of the next; the day value alone cannot tell which month a cell
				// belongs to.
				dateAdapter.setPosition(position);
				int tempDay = Integer.valueOf(parent.getAdapter()
						.getItem(position).toString());
				int tempMonth = month;
				int tempYear = year;
				day = Integer.valueOf(parent.getAdapter()
						.getItem(position).toString());
				// A cell past position 28 with a day below 15 must belong to the next month. For
				// example, position 35 showing 3 in month 12 maps to month 1 of year+1, because
				// month 12 is first reset to 0 and then incremented.
				if(position>28&&tempDay<15){
					int tempm = month; // 保存当前月
					int tempy = year; // 保存当前年
					if(tempm==12){
						tempm=0;
						tempy++;
					}
					tempm++; // 加1才是所选月
					setTitle(tempy, tempm, day);
					tempYear = tempy;
					tempMonth = tempm;
					if (position > 28) {
						dateAdapter.setData(tempy, tempm, day);
					}
				}else if(position<15&&tempDay>20){
					int tempm = month; // 保存当前月
					int tempy = year; // 保存当前年
					if(tempm==1){
						tempm=13;
						tempy--;
					}
					tempm--; // 减1才是所选月
					// Only the title and the adapter move to the neighbouring month; the year and
					// month fields stay unchanged, so the arrow buttons keep paging from the
					// displayed month.
					setTitle(tempy, tempm, day);
					tempYear = tempy;
					tempMonth = tempm;
					if (position < 15) {
						dateAdapter.setData(tempy, tempm, day);
					}
				}else{
					setTitle(year, month, day);
					dateAdapter.setData(year, month, day);
				}
				
				// The date string is not zero-padded: month 3, day 5 gives a string ending in
				// "-3-5".
				DataDailyFragment.getMessage(tempYear+"-"+tempMonth+"-"+tempDay);
				if (lastDateView != null) {
					lastDateView
							.setBackgroundColor(Color.rgb(20, 40, 85));
				}
				view.setBackgroundColor(Color.rgb(93, 202, 217));
				lastDateView = view;
				
				dateAdapter.notifyDataSetChanged();

			}
		});
	}
	
	/**
	 * 返回下一个月
	 * 
	 * @return
	 */
	private int[][] nextMonth() {
		if (month == 12) {
			month = 1;
			year++;
		} else {
			month++;
		}
		days = DateUtils.getDayOfMonthFormat(year, month);
		// Advances the month fields, wrapping 12 to 1 with year+1, and rebuilds days for the new
		// month. The result is both stored in the field and returned.
		return days;
	}

	/**
	 * 返回上一个月
	 * 
	 * @return
	 */
	private int[][] prevMonth() {
		// Mirror of nextMonth: month 1 wraps to 12 with year-1.
		if (month == 1) {
			month = 12;
			year--;
		} else {
			month--;
		}
		days = DateUtils.getDayOfMonthFormat(year, month);
		return days;
	}
	/**
	 * Builds the title from the fields, so it shows the paged month together with the last
	 * selected day.
	 */
	private void setTitle() {
		title = year+"年"+month+"月"+day+"日";
		record_title.setText(title);
	}
	private void setTitle(int y,int m ,int d) {
		title = y+"年"+m+"月"+d+"日";
		record_title.setText(title);
	}
	@Override
	protected void initEvent() {
		super.initEvent();
		record_left.setOnClickListener(this);
		record_right.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		mTitle.setText("日志");
		super.onResume();
	}

	/**
	 * Without a selected baby ID, the tab still moves but the child fragment is not switched, and
	 * MyBabyActivity is opened so the user can choose one first.
	 */
	public void switchF(int index) {
		if (TextUtils.isEmpty(MyApplication.getInstance()
				.getCurrentBabyID())) {
			ToastUtils.showLongToast("请先选择一个宝宝");
			mTabWidget.setCurrentTab(index);
			startActivity(MyBabyActivity.class, false);
		} else {
			mTabWidget.setCurrentTab(index);
			switchFragment(index);
		}
	}

	/**
	 * 切换Fragment
	 * 
	 * @param index
	 *            下标
	 */
	private void switchFragment(int index) {
		// Every existing child is hidden first, then the target is shown. If index equals
		// currentTab, nothing is committed, so the hides in this transaction never take effect.
		FragmentTransaction transaction = mManager.beginTransaction();
		hideFragments(transaction);
		// Children are created lazily and added only once, under a tag, so switching back reuses
		// the same instance. An index outside 0 to 3 still updates currentTab, but nothing is
		// committed.
		if (currentTab != index) {
			currentTab = index;
			switch (index) {
			case 0:
				if (dailyFragment == null) {
					dailyFragment = new DataDailyFragment();
					transaction.add(R.id.container2, dailyFragment, "DAILYY");
				}
				transaction.show(dailyFragment);
				transaction.commit();

				break;
			case 1:
				if (recordFragment == null) {
					recordFragment = new DataRecordFragment();
					transaction.add(R.id.container2, recordFragment, "RECORD");
				}
				transaction.show(recordFragment);
				transaction.commit();

				break;
			case 2:
				if (curveFragment == null) {
					curveFragment = new DataCurveFragment();
					transaction.add(R.id.container2, curveFragment, "CURVE");
				}
				transaction.show(curveFragment);
				transaction.commit();
				break;
			case 3:
				if (rankingFragment == null) {
					rankingFragment = new DataRankingFragment();
					transaction.add(R.id.container2, rankingFragment, "RANKING");
				}
				transaction.show(rankingFragment);
				transaction.commit();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			if(currentTab == 3) {
				rankingFragment.initView(v);
			}
			break;
		case R.id.iv_sina:
			// Each share button passes a type code and a package name. isAppInstalled checks that
			// the package exists, then builds the matching send intent; types 3 and 5 target the
			// same package but open different screens.
			isAppInstalled("1", "com.sina.weibo");
			break;
		case R.id.iv_qq:
			isAppInstalled("2", "com.tencent.mobileqq");
			break;
		case R.id.iv_weixin:
			isAppInstalled("3", "com.tencent.mm");
			break;
		case R.id.iv_qq_share:
			isAppInstalled("4", "com.qzone");
			break;
		case R.id.iv_friend:
			isAppInstalled("5", "com.tencent.mm");
			break;
		case R.id.tv_return:
			// alertDialog is the field set by shareDialog, which registers this handler on
			// tv_return.
			alertDialog.dismiss();
			break;
		case R.id.record_left:
			dateAdapter.setRedIndex(0);
			// prevMonth changes year and month first, so setData and setTitle below see the new
			// month while day keeps its old value.
			days = prevMonth();
			int k =0;
			dateAdapter.setData(year, month, day);
			// Flattens the 6x7 table row by row into dateAdapter.days (k = i*7 + j), so that array
			// must hold at least 42 entries.
			for (int i = 0; i < days.length; i++) {
				for (int j = 0; j < days[i].length; j++) {
					dateAdapter.days[k] = days[i][j];
					k++;
				}
			}
			dateAdapter.notifyDataSetChanged();
			setTitle();
			break;
		case R.id.record_right:
			dateAdapter.setRedIndex(1);
			days = nextMonth();
			int l =0;
			dateAdapter.setData(year, month, day);
			for (int i = 0; i < days.length; i++) {
				for (int j = 0; j < days[i].length; j++) {
					dateAdapter.days[l] = days[i][j];
					l++;
				}
			}
			dateAdapter.notifyDataSetChanged();
			setTitle();
			break;
		default:
			break;
		}
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (dailyFragment != null)
			transaction.hide(dailyFragment);
		if (recordFragment != null)
			transaction.hide(recordFragment);
		if (curveFragment != null)
			transaction.hide(curveFragment);
		if (rankingFragment != null)
			transaction.hide(rankingFragment);
	}

	/**
	 * Returns true only when the package lookup succeeds. In that case the screenshot is written
	 * again, the share is started and the dialog is dismissed; if the lookup fails, only a toast
	 * is shown.
	 */
	private boolean isAppInstalled(String type, String packagename) {
		boolean isInstalled = false;
		PackageInfo packageInfo = null;
		try {
			packageInfo = getActivity().getPackageManager().getPackageInfo(
					packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			ToastUtils.showShortToast("您还没有安装该应用");
		} else {
			if (type.equals("1")) {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setPackage("com.sina.weibo");
				shareIntent.setType("image/*");
				getPhoto();
				Uri uri = Uri.fromFile(new File("" + photoDir + bitName + ".jpg"));
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				// Types 1 and 2 go through a chooser, while types 3, 4 and 5 start the send intent
				// directly.
				startActivity(Intent.createChooser(shareIntent, "请选择"));
			}
			if (type.equals("2")) {
				Intent intent = new Intent();
				ComponentName cop = new ComponentName("com.tencent.mobileqq",
						"com.tencent.mobileqq.activity.JumpActivity");
				intent.setComponent(cop);
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("image/*");
				getPhoto();
				Uri uri = Uri.fromFile(new File("" + photoDir + bitName + ".jpg"));
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(intent, "请选择"));
			}
			if (type.equals("3")) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				ComponentName comp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.tools.ShareImgUI");
				intent.setComponent(comp);
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("image/*");
				getPhoto();
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(""
						+ photoDir + bitName + ".jpg")));
				startActivity(intent);
			}
			if (type.equals("4")) {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setPackage("com.qzone");
				shareIntent.setType("image/*");
				getPhoto();
				Uri uri = Uri.fromFile(new File("" + photoDir + bitName + ".jpg"));
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(shareIntent);
			}
			if (type.equals("5")) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				ComponentName comp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.tools.ShareToTimeLineUI");
				intent.setComponent(comp);
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("image/*");
				getPhoto();
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(""
						+ photoDir + bitName + ".jpg")));
				startActivity(intent);
			}
			alertDialog.dismiss();
			isInstalled = true;
		}
		return isInstalled;
	}

	/**
	 * Removes the earlier screenshot so that getPhoto's exists check passes and a fresh capture is
	 * written.
	 */
	public void deletePhoto() {
		File file = new File(photoDir + bitName + ".jpg");
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Captures container2, which holds the visible child fragment, into photoDir/bitName.jpg. It
	 * creates the directory if needed and writes the image only when the file is absent, which
	 * deletePhoto ensures just before.
	 */
	public void getPhoto() {
		deletePhoto();
		container2.destroyDrawingCache();
		bitName = "imageShare";
		FileOutputStream fos = null;
		File file = new File(photoDir);
		if (!file.exists()) {
			// 在指定的文件夹中创建文件
			file.mkdirs();
		}
		file = new File(photoDir + bitName + ".jpg");
		if (!file.exists()) {
			try {
				fos = new FileOutputStream(file);
				// The bitmap is compressed as PNG, a lossless format, so the quality value 70 has
				// no effect on the output.
				ViewUtils
						.captureView(container2)
						.compress(
								Bitmap.CompressFormat.PNG,
								70,
								fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();} finally {
				try {
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the bottom share sheet. The content view is set after show(), once the dialog's
	 * window exists, and all six buttons use this fragment as their listener so onClick can
	 * dispatch them by view id.
	 */
	public void shareDialog(){
		alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_share);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView iv_sina = (ImageView) window.findViewById(R.id.iv_sina);
		ImageView iv_qq = (ImageView) window.findViewById(R.id.iv_qq);
		ImageView iv_weixin = (ImageView) window.findViewById(R.id.iv_weixin);
		ImageView iv_qq_share = (ImageView) window
				.findViewById(R.id.iv_qq_share);
		ImageView iv_friend = (ImageView) window.findViewById(R.id.iv_friend);
		TextView tv_return = (TextView) window.findViewById(R.id.tv_return);
		iv_sina.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_weixin.setOnClickListener(this);
		iv_qq_share.setOnClickListener(this);
		iv_friend.setOnClickListener(this);
		tv_return.setOnClickListener(this);
		try {
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo("com.sina.weibo", 0);
			if (packageInfo== null) {
				if (iv_sina.isClickable()) {

				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			if (packageInfo== null) {
				if (iv_qq.isClickable()) {

				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo("com.tencent.mm", 0);
			if (packageInfo== null) {
				if (iv_weixin.isClickable()) {

				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo("com.qzone", 0);
			if (packageInfo== null) {
				if (iv_qq_share.isClickable()) {

				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null before the first initView and again after onDestroy.
	 */
	public static DataFragment getInstance() {
		return instance;
	}

	/**
	 * 将Bitmap转换成Base64字符串
	 */
	public String convertIconToString(Bitmap bitmap) {
		if (bitmap == null)
			return "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);// 格式可以自己定义（PNG、JPEG）
		byte[] appicon = baos.toByteArray();
		return Base64.encodeToString(appicon, Base64.DEFAULT);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
