/*
 * Runs the recharge and purchase screen. start packs the caller's account, role, server, custom
 * data and price into an intent, onCreate restores them into mPayParam, and a background request
 * loads the available pay channels into a grid. Committing validates the chosen channel and
 * amount, asks the server to create an order, then picks a purchase process by pay type, which a
 * background task steps through behind a progress dialog. A finished process may need its receipt
 * uploaded, with retry or a copyable detail dump on failure. mResultState makes finish report a
 * cancel only if neither a success nor a cancel was sent before.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zz.sdk2.entity.PayChannel;
import com.zz.sdk2.entity.PayChannelTree;
import com.zz.sdk2.entity.PayParam;
import com.zz.sdk2.entity.PayType;
import com.zz.sdk2.result.BaseResult;
import com.zz.sdk2.result.ResultPayList;
import com.zz.sdk2.result.ResultRequest;
import com.zz.sdk2.result.ResultRequestGoogleOrder;
import com.zz.sdk2.result.ResultRequestURL;
import com.zz.sdk2.util.ConnectionUtil;
import com.zz.sdk2.util.DebugFlags;
import com.zz.sdk2.util.DialogUtil;
import com.zz.sdk2.util.Logger;
import com.zz.sdk2.util.Md5Code;
import com.zz.sdk2.util.PayObbeliaUtil;
import com.zz.sdk2.util.PayGooglePlayUtil;
import com.zz.sdk2.util.PayTWMobileUtil;
import com.zz.sdk2.util.PayTypeHelper;
import com.zz.sdk2.util.PayWebUtil;
import com.zz.sdk2.util.RepositoryIDUtil;
import com.zz.sdk2.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 充值/购买页
 * 
 */
public class RechargeActivity extends BaseActivity {

	/**
	 * Converts the caller's price in whole units to the integer stored in the intent; for example
	 * "12.5" becomes 1250, and the int cast drops anything past two decimals, so "1.239" becomes
	 * 123.
	 */
	static final double CONF_AMOUNT_RATE = 100.0; // 金额的汇率，原为元，转换为分

	/**
	 * Extra keys written by start and read back by init, from the intent or the saved state, so a
	 * renamed key has to change on both sides.
	 */
	static final String K_AMOUNT = "price";// 数额
	static final String K_GAMESERVERNAME = "gameServerName"; // 游戏服务器名
	static final String K_ROLENAME = "roleName"; // 角色名
	static final String K_SELFDEFINE = "selfDefine"; // 自定义信息
	static final String K_ISBUYMODE = "isBuyMode"; // 是否购买方式
	static final String K_PROPID = "propId"; // propid

	/**
	 * Request code handed to the Google Play helper's tryPay and compared in onActivityResult.
	 */
	static final int REQUEST_GOOGLEPLAY = 2014; // google play支付

	private static final int __REQUEST_BASE__ = 2013;
	private static final int __MSG_USER__ = 20131127;

	/**
	 * The only message code mHandler acts on; finish posts it for a cancel and notifyPayResult
	 * posts it for a success.
	 */
	private static final int MSG_PAY_RESULT = 20131128; // 支付完成

	/***************************
	 * instance functions
	 ***************************/
	// var
	private SDKManager.IBaseListener mPayListener;
	/**
	 * Collects everything sent to the server: init fills the account, role, server, custom data,
	 * mode and prop id, and checkPayCommit sets the pay type and amount before the charge and
	 * feedback requests.
	 */
	private PayParam mPayParam = new PayParam();
	/**
	 * Set by checkPayCommit to the selected channel, or to the chosen child when the selection is
	 * a PayChannelTree, so type, goodsId, amount and currency later come from that leaf.
	 */
	private PayChannel mPayChannel = null;
	/**
	 * 0 means nothing has been reported to the listener yet, 1 that a success was sent, and -1
	 * that a cancel was sent.
	 */
	private int mResultState = 0; // 是否已经完成回调
	// view control
	private TextView mTVAmount;
	/**
	 * In hundredths, as written by start; a positive value locks the amount field to this fixed
	 * price.
	 */
	private int mDefAmount; // 默认的充值金额
	private GridView mGVPayList;
	private MyAdapter mAdapter;

	private SDKConfig sdkConfig;

	// 由于对响应数据的反馈可能需要二次连网处理，所以
	// 暂存服务器生成的订单号
	private String mCmgeOrder;
	private PayChannel[] mPayChannels;

	/**
	 * Created once in init_iab; the other two helpers come from getInstance with the base context.
	 */
	private PayGooglePlayUtil mPayGooglePlayUtil;

	private PayTWMobileUtil mPayTWMobileUtil;

	private PayObbeliaUtil mPayObbeliaUtil;

	// 在主线程中回调支付结果
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null listener drops the result, and any other message code is ignored; a Handler
			// built with no arguments uses the creating thread's looper, so onResult runs on the
			// main thread after the posting callback returns.
			switch (msg.what) {
			case MSG_PAY_RESULT:
				if (RechargeActivity.this.mPayListener != null) {
					RechargeActivity.this.mPayListener
							.onResult((Intent) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};

	/***************************
	 * class functions
	 ***************************/

	/**
	 * 内部固定的跳转UI
	 * 
	 * @param context
	 * 
	 * @param listener
	 * 
	 * @param userName
	 *            //用户登陆账号
	 * @param roleName
	 *            //角色名
	 * @param gameServerName
	 *            //服务器名
	 * @param selfDefine
	 *            //自定义信息
	 * @param price
	 *            //所需要付款的价格
	 * @param isBuyMode
	 *            //区分付款的模式
	 */
	public static void start(Context context, SDKManager.IBaseListener listener,
			String userName, String roleName, String gameServerName,
			String selfDefine, String price, boolean isBuyMode) {
		int iPrice = 0;
		if (price != null && price.length() > 0) {
			try {
				// Null, empty or non-numeric input leaves iPrice at 0, which setupViews treats as
				// no fixed amount.
				iPrice = (int) (Double.parseDouble(price) * CONF_AMOUNT_RATE);
			} catch (NumberFormatException e) {
				Logger.d("bad price:" + price);
			}

		}
		Intent intent = new Intent(context, RechargeActivity.class);
		// Only an id goes into the intent: the listener is registered with RepositoryIDUtil, and
		// init exchanges the id back with RepositoryIDUtil.out.
		intent.putExtra("listener", RepositoryIDUtil.entry(listener));
		intent.putExtra("account", userName);
		if (roleName != null) {
			intent.putExtra(K_ROLENAME, roleName);
		}
		if (gameServerName != null) {
			intent.putExtra(K_GAMESERVERNAME, gameServerName);
		}
		if (selfDefine != null) {
			intent.putExtra(K_SELFDEFINE, selfDefine);
		}
		// The raw price string is also stored under K_PROPID. When it is non-null, the pay list comes
		// from getPropPaymentList, and checkPayCommit takes the amount from the channel instead of
		// the text field. isBuyMode true is stored as 1 and false as 0.
		intent.putExtra(K_AMOUNT, iPrice).putExtra(K_PROPID, price)
				.putExtra(K_ISBUYMODE, isBuyMode ? 1 : 0);
		// Needed when context is not an Activity, such as an application context, since starting
		// an activity from such a context without this flag is rejected by the platform.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/***************************
	 * IActivity & IView
	 ***************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read first because setupViews takes the service email from this config.
		this.sdkConfig = SDKManager.getInstance(this.getBaseContext())
				.getConfig();
		// 初始化变量
		init(this.getIntent(), savedInstanceState);
		// init has to run before setupViews, which reads loginName, propId and mDefAmount set
		// there; the pay-list request after it also uses loginName and propId.
		setContentView(R.layout.com_zzsdk2_recharge);
		setupViews(this);

		// 更新支付方式列表
		tryUpdatePayList(this.getBaseContext());
	}

	/**
	 * 初始化成员变量信息
	 * 
	 * @param intent
	 * @param savedInstanceState
	 */
	private void init(Intent intent, Bundle savedInstanceState) {
		// The id defaults to -1 when absent and only a positive id is looked up; if the lookup
		// yields null, mPayListener stays null and mHandler drops every result.
		long id = readLongData(intent, savedInstanceState, "listener", -1);
		if (id > 0) {
			SDKManager.IBaseListener r = RepositoryIDUtil.out(id,
					SDKManager.IBaseListener.class);
			if (r != null) {
				this.mPayListener = r;
			}
		}

		// Each value overwrites the PayParam field only when present, so a missing extra keeps the
		// field's initial value.
		String vString = readStringData(intent, savedInstanceState,
				"account");
		if (vString != null)
			mPayParam.loginName = vString;
		//
		vString = readStringData(intent, savedInstanceState, K_ROLENAME);
		if (vString != null)
			mPayParam.roleName = vString;
		//
		vString = readStringData(intent, savedInstanceState, K_GAMESERVERNAME);
		if (vString != null)
			mPayParam.gameServerName = vString;
		//
		vString = readStringData(intent, savedInstanceState, K_SELFDEFINE);
		if (vString != null)
			mPayParam.selfDefine = vString;
		//
		int vInt = readIntData(intent, savedInstanceState, K_ISBUYMODE, -1);
		if (vInt >= 0) {
			// Only a stored 1 (buy mode) sets way to true. The default -1, meaning the extra is
			// absent, leaves way unchanged.
			mPayParam.way = (vInt == 1);
		}
		// Absent means 0, which selects free amount entry in setupViews.
		mDefAmount = readIntData(intent, savedInstanceState, K_AMOUNT, 0);
		vString = readStringData(intent, savedInstanceState, K_PROPID);
		if (vString != null)
			mPayParam.propId = vString;
		init_iab();

	}

	/** ****************************** 对Google Play及内购(IAP)支持的初始化和查询 ***** */
	/**
	 * @category 初始化iap
	 */
	private void init_iab() {
		// Each helper is created only while still null, so repeated calls keep the existing
		// instances.
		if (this.mPayGooglePlayUtil == null) {
			this.mPayGooglePlayUtil = new PayGooglePlayUtil(this);
		}
		if (this.mPayTWMobileUtil == null) {
			this.mPayTWMobileUtil = PayTWMobileUtil
					.getInstance(this.getBaseContext());
		}
		if (this.mPayObbeliaUtil == null) {
			this.mPayObbeliaUtil = PayObbeliaUtil
					.getInstance(this.getBaseContext());
		}
	}

	/**
	 * 向服务器请求可用支付渠道
	 * 
	 * @param context
	 */
	private void tryUpdatePayList(Context context) {
		// 发送异步任务
		AsyncTask<Object, Object, ResultPayList> ayncTask = new AsyncTask<Object, Object, ResultPayList>() {
			@Override
			protected ResultPayList doInBackground(Object... params) {
				// Arguments arrive by position in the order given to execute below: connection,
				// game server id, login name, prop id.
				ConnectionUtil cu = (ConnectionUtil) params[0];
				String gameServerId = (String) params[1];
				String loginName = (String) params[2];
				String propId = (String) params[3];
				// A null propId means a free-amount recharge and fetches the general channel list;
				// otherwise the list for that prop is requested.
				if (propId == null) {
					return cu.getPaymentList(gameServerId, loginName);
				} else {
					return cu.getPropPaymentList(gameServerId, loginName,
							propId);
				}
			}

			@Override
			protected void onPostExecute(ResultPayList result) {// 处理响应结果
				// The result is handled only when the base activity's isCurTaskFinished accepts
				// this task, the one registered with setCurTask below.
				if (RechargeActivity.this.isCurTaskFinished(this)) {
					RechargeActivity.this.onPayListResult(result);
				}
			}
		};
		// setCurTask runs in the same main-thread turn as execute, so the task is registered
		// before onPostExecute can check it.
		ayncTask.execute(ConnectionUtil.getInstance(context),
				Utils.getGameServerId(context), this.mPayParam.loginName,
				this.mPayParam.propId);
		setCurTask(ayncTask);

		// Cancelling this wait closes the whole screen, and finish then reports a cancel to the
		// listener.
		Dialog dialog = DialogUtil.showWaitDialog(this, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				RechargeActivity.this.finish();
			}
		}, this.getString(R.string.com_zzsdk2_recharge_tip_paylist));
		setCurDialog(dialog);
	}

	/**
	 * 接收可用支付渠道列表的响应
	 * 
	 * @param result
	 */
	private void onPayListResult(ResultPayList result) {
		// bErr is cleared only for a non-null result that isUsed and isSuccess; a successful reply
		// whose channel list comes out empty is set back to an error below.
		this.hideDialog();
		boolean bErr = true;
		if (result != null && result.isUsed()) {
			if (result.isSuccess()) {
				bErr = false;
			}
		}
		if (!bErr) {
			// The summary panel is hidden whenever the server says Google payment is on, and shown
			// otherwise.
			PayTypeHelper.setGoogleIsOn(this.getBaseContext(),
					result.checkGoogleIsOn()); // 处理是否启用google支付
			List<PayChannel> list = PayChannelTree.genList(result.mPaies);
			findViewById(R.id.com_zzsdk2_panel_commit_summary).setVisibility(
					result.checkGoogleIsOn() ? View.GONE : View.VISIBLE);

			if (list.size() == 0) {
				bErr = true;
			} else {
				// The Google Play helper gets the server's configuration before any channel can be
				// selected and committed.
				if (this.mPayGooglePlayUtil != null) {
					this.mPayGooglePlayUtil.updateConfig(this.getBaseContext(),
							mPayParam, result);
				}
				this.mAdapter.setDate(list);
				// Selects the first channel silently, so a tree channel does not open its chooser
				// as soon as the list loads.
				onPayTypeChanged(0, true);
			}
		}

		// Both OK and cancel on this alert finish the activity, which reports a cancel to the
		// listener.
		if (bErr) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.com_zzsdk2_recharge_err_feedback)
					.setTitle(R.string.com_zzsdk2_recharge_tip)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {
									RechargeActivity.this.finish();
								}
							}).create();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					RechargeActivity.this.finish();
				}
			});
			dialog.show(); // 数据拉取失败，退出
			setCurDialog(dialog);
		}

	}

	/** 支付选项列表项的adapter **/
	private static class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<PayChannel> mData;
		/**
		 * -1 means no selection; select stores any position, and getSelect range-checks it against
		 * the current data.
		 */
		private int mCurSel; // 当前选中的选项

		MyAdapter(Context context, List<PayChannel> data) {
			this.mInflater = LayoutInflater.from(context);
			this.mData = data;
			this.mCurSel = -1;
		}

		/**
		 * Redraws only on an actual change; onPayTypeChanged detects a repeated tap itself before
		 * calling this.
		 */
		protected void select(int pos) {
			if (this.mCurSel != pos) {
				this.mCurSel = pos;
				notifyDataSetChanged();
			}
		}

		/**
		 * Returns -1 when nothing is selected or when the stored position is outside the current
		 * data, for example after setDate supplied a shorter list.
		 */
		protected int getSelect() {
			return (this.mCurSel >= 0 && this.mData != null && this.mCurSel < this.mData
					.size()) ? this.mCurSel : -1;
		}

		protected PayChannel getSelectItem() {
			int pos = getSelect();
			return pos != -1 ? getItem(pos) : null;
		}

		/**
		 * 更新数据
		 * 
		 * @param data
		 */
		protected void setDate(List<PayChannel> data) {
			// mCurSel is kept, so the old index is applied to the new list while it is still in
			// range.
			this.mData = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// mData must not be null; setupViews constructs the adapter with an empty list.
			return this.mData.size();
		}

		@Override
		public PayChannel getItem(int position) {
			return this.mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses a recycled row when the grid offers one; bind overwrites the icon and
			// background either way.
			if (convertView == null) {
				view = this.mInflater.inflate(R.layout.com_zzsdk2_item_payitem,
						parent, false);
			} else {
				view = convertView;
			}

			bind(view, position);

			return view;
		}

		private void bind(View view, int position) {
			PayChannel channel = getItem(position);
			if (channel != null) {
				// 设置值
				View iv = view.findViewById(R.id.com_zzsdk2_iv_payicon);
				if (iv instanceof ImageView) {
					// The icon is looked up by the channel's owner type, and 0 (no icon) falls
					// back to the SDK logo.
					int resId = PayTypeHelper.getPayTypeIcon(channel
							.getTypeOwner());
					if (resId == 0) {
						resId = R.drawable.com_zz_sdk_logo;
					}
					((ImageView) iv).setImageResource(resId);
				}
				// 处理选中显示
				if (position == this.mCurSel) {
					view.setBackgroundResource(R.drawable.com_zz_sdk_pay_select_hover);
				} else {
					view.setBackgroundResource(R.drawable.com_zz_sdk_pay_select);
				}
				// Set after the background, because setting a background resource can apply the
				// drawable's own padding.
				view.setPadding(0, 0, 0, 0);
			}
		}

	}

	/**
	 * 初始化相关界面的显示
	 * 
	 * @param context
	 */
	private void setupViews(final Context context) {
		((TextView) findViewById(R.id.com_zzsdk2_tv_label_account))
				.setText(this.mPayParam.loginName); // 账户名显示
		((TextView) findViewById(R.id.com_zzsdk2_tv_server_email))
				.setText(this.sdkConfig.getServerEmail(context)); // 客服邮箱

		findViewById(R.id.com_zzsdk2_bt_title_back).setOnClickListener(
				this.mClickListener);
		findViewById(R.id.com_zzsdk2_bt_amount_select).setOnClickListener(
				this.mClickListener);
		findViewById(R.id.com_zzsdk2_bt_commit).setOnClickListener(
				this.mClickListener);
		// Stays hidden until updateCost finds a selected channel with a valid type and a non-null
		// getPayChannel.
		findViewById(R.id.com_zzsdk2_panel_cost).setVisibility(View.INVISIBLE); // 隐藏当前支付方式的最终应付信息

		// 金额控件
		this.mTVAmount = (TextView) findViewById(R.id.com_zzsdk2_et_amount);
		// Three modes: a positive mDefAmount shows a fixed price, e.g. 1250 shown as
		// price2str(12.5); else a prop id shows its id; else the amount is typed in. start always
		// stores the price string as propId, so with a parsable price the fixed branch wins.
		if (this.mDefAmount > 0) {
			findViewById(R.id.com_zzsdk2_panel_amount).setEnabled(false);
			findViewById(R.id.com_zzsdk2_bt_amount_select).setVisibility(View.GONE);
			this.mTVAmount.setEnabled(false);
			this.mTVAmount.setText(Utils
					.price2str(this.mDefAmount / CONF_AMOUNT_RATE));
		} else if (this.mPayParam.propId != null) {
			findViewById(R.id.com_zzsdk2_panel_amount).setEnabled(false);
			findViewById(R.id.com_zzsdk2_bt_amount_select).setVisibility(View.GONE);
			this.mTVAmount.setEnabled(false);
			this.mTVAmount.setText("D:ID - " + this.mPayParam.propId);
		} else {
			findViewById(R.id.com_zzsdk2_panel_amount).setEnabled(true);
			findViewById(R.id.com_zzsdk2_bt_amount_select).setVisibility(
					View.VISIBLE);
			this.mTVAmount.setEnabled(true);
		}

		this.mGVPayList = (GridView) findViewById(R.id.com_zzsdk2_gv_paylsit);
		this.mAdapter = new MyAdapter(context, new ArrayList<PayChannel>());
		this.mGVPayList.setAdapter(this.mAdapter);
		// Every grid tap goes through onPayTypeChanged in non-silent mode, so a second tap on a
		// tree channel can open its chooser.
		this.mGVPayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onPayTypeChanged(position, false);
			}
		});

	}

	/***************************
	 * 事件处理
	 ***************************/
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// consume too fast
			if (RechargeActivity.this.isCommit2Fast()) {
				return;
			}
			int id = view.getId();
			// Back finishes the screen (reporting a cancel if nothing was reported yet); commit
			// validates and starts the charge request.
			if (id == R.id.com_zzsdk2_bt_title_back) {
				onBackClick();
			} else if (id == R.id.com_zzsdk2_bt_commit) {
				tryPayCommit();
			}
		}
	};

	/**
	 * 点击左上角按钮事件
	 */
	private void onBackClick() {
		finish();
	}

	/**
	 * 选择了一种支付方式
	 */
	private void onPayTypeChanged(int newPos, boolean silent) {
		// 是否重选
		boolean reselected = newPos == this.mAdapter.getSelect();
		Logger.d("PAY-CLICK:" + newPos);
		// reselected was computed before select changes mCurSel; for example, tapping position 2
		// while 2 is already selected makes it true.
		this.mAdapter.select(newPos);
		// 更新显示
		PayChannel pc = this.mAdapter.getSelectItem();
		updatePayName(pc);
		updateCost(pc);

		// A silent call, as after the list loads, never opens the chooser.
		if (!silent && reselected && pc instanceof PayChannelTree) { // 对于树形PayChannel,二次click弹出选择框供选择
			showSelect(RechargeActivity.this, (PayChannelTree) pc);
		}

	}

	@SuppressWarnings("deprecation")
	private void updatePayName(PayChannel pc) {
		// The name panel is shown only when the type isValid and getPayChannel returns non-null;
		// checkPayCommit treats a null getPayChannel on a tree as no child chosen yet.
		boolean isValid = false;
		if (pc != null) {
			PayType payType = pc.getType();
			if (payType.isValid()) {
				PayChannel pp = pc.getPayChannel();
				isValid = (pp != null);
				// 设置值
				if (pp == null) {
					findViewById(R.id.com_zzsdk2_recharge_panel_payname)
							.setVisibility(View.INVISIBLE);
				} else {
					findViewById(R.id.com_zzsdk2_recharge_panel_payname)
							.setVisibility(View.VISIBLE);
					set_child_text(
							R.id.com_zzsdk2_recharge_label_payname,
							(pp.getChannelName() == null ? "?" : pp
									.getChannelName()));
				}
			}
		}
		if (!isValid) {
			findViewById(R.id.com_zzsdk2_recharge_panel_payname).setVisibility(
					View.INVISIBLE);
		}
	}

	/**
	 * 更新花费信息显示
	 */
	@SuppressWarnings("deprecation")
	private void updateCost() {
		updateCost(this.mAdapter.getSelectItem());
	}

	private void updateCost(PayChannel pc) {
		boolean isValid = false;
		if (pc != null) {
			PayType payType = pc.getType();
			if (payType.isValid()) {
				PayChannel pp = pc.getPayChannel();
				isValid = (pp != null);
				// 设置值
				if (pp == null) {
					findViewById(R.id.com_zzsdk2_panel_cost).setVisibility(
							View.INVISIBLE);
				} else {
					findViewById(R.id.com_zzsdk2_panel_cost).setVisibility(
							View.VISIBLE);

					// A null amount is shown as "?", otherwise as formatted by price2str; the
					// currency text is shown as given.
					set_child_text(
							R.id.com_zzsdk2_tv_label_cost,
							pp.amount == null ? "?" : Utils
									.price2str(pp.amount));
					set_child_text(R.id.com_zzsdk2_tv_label_currency,
							pp.currency);
				}
			}
		}
		if (!isValid) {
			findViewById(R.id.com_zzsdk2_panel_cost).setVisibility(
					View.INVISIBLE);
		}
	}

	public void showSelect(Activity host, final PayChannelTree pc) {
		@SuppressWarnings("unused")
		LayoutInflater li = host.getLayoutInflater();

		DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Perform action depending on which item was selected
				pc.sel(which);
				dialog.dismiss();

				// pc.sel(which) above records the chosen child, so the name and cost panels are
				// then refreshed from it and the grid is redrawn.
				updatePayName(pc);
				updateCost(pc);
				RechargeActivity.this.mAdapter.notifyDataSetChanged();

			}
		};

		// The list shows the tree's child titles with getSelPos preselected; this dialog is not
		// registered with setCurDialog.
		Dialog dialog = new AlertDialog.Builder(host)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle(R.string.com_zzsdk2_recharge_tip_paytype).setSingleChoiceItems(pc.getChildrenTitle(),
				// 第二个参数为默认选中的项的key
				pc.getSelPos(),
				// 然后执行事件监听器
				choiceListener).create();
		dialog.show();
	}

	private void tryPayCommit() {
		// Nothing is sent unless checkPayCommit has set mPayChannel, the pay type and the amount;
		// the task receives the connection, mPayParam and mPayChannel by position.
		if (checkPayCommit()) {
			AsyncTask<Object, Object, ResultRequest> ayncTask = new AsyncTask<Object, Object, ResultRequest>() {
				@Override
				protected ResultRequest doInBackground(Object... params) {
					ConnectionUtil cu = (ConnectionUtil) params[0];
					PayParam payParam = (PayParam) params[1];
					PayChannel payChannel = (PayChannel) params[2];
					return cu.charge(payParam, payChannel);
				}

				@Override
				protected void onPostExecute(ResultRequest result) {// 处理响应结果
					if (RechargeActivity.this.isCurTaskFinished(this)) {
						RechargeActivity.this.onPayCommitResult(result);
					}
				}
			};
			ayncTask.execute(
					ConnectionUtil.getInstance(this.getBaseContext()),
					this.mPayParam, this.mPayChannel);
			setCurTask(ayncTask);

			// Unlike the list wait dialog, cancelling here cancels only the request and leaves the
			// screen open.
			Dialog dialog = DialogUtil.showWaitDialog(this,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							cancelCurTask();
							dialog.dismiss();
						}
					}, this.getString(R.string.com_zzsdk2_recharge_tip_charge));
			setCurDialog(dialog);
		}
	}

	private void onPayCommitResult(ResultRequest result) {
		// A missing or unused result shows a connection error and a failed one a charge error;
		// both return with the screen open and the listener not told.
		if (result != null && result.isUsed()) {
			if (result.isSuccess()) {
				// OK
			} else {
				hideDialog();
				showToast(R.string.com_zzsdk2_recharge_err_charge);
				return;
			}
		} else {
			hideDialog();
			showToast(R.string.com_zzsdk2_err_connect);
			return;
		}
		// 生成充值回执返回的订单号
		this.mCmgeOrder = result.mCmgeOrderNum;

		// The order number saved just above is reused by the split-goodsId process, the feedback
		// upload, the Google purchase record and the success intent.
		hideDialog();
		// 调用支付
		IPurchaseProcess process = null;
		ResultRequestGoogleOrder rrgo;
		ResultRequestURL r;
		String skuID;
		String devPayloadForGooglePlay;
		// The result's runtime class has to match the pay type: GOOGLE_PLAY casts it to
		// ResultRequestGoogleOrder and the web-page types to ResultRequestURL, and a mismatch
		// throws ClassCastException.
		switch (this.mPayParam.mPayType) {
		case GOOGLE_PLAY:// GOOGLE PLAY支付
			// 调用google play支付
			rrgo = (ResultRequestGoogleOrder) result;
			// The channel's goodsId is used as the product id when present; otherwise the helper
			// maps the amount to one.
			if (this.mPayChannel != null && this.mPayChannel.goodsId != null) {
				skuID = this.mPayChannel.goodsId;
			} else {
				skuID = PayGooglePlayUtil
						.getSkuID(this.mPayParam.amount);
			}
			// The server's order signature goes to tryPay as the developer payload, together with
			// the public key from the same reply.
			devPayloadForGooglePlay = rrgo.mCmgeOrderSign;
			// A null or empty product id leaves process null, and payprocess then shows the
			// not-found toast.
			if (skuID != null && skuID.length() > 0) {
				process = this.mPayGooglePlayUtil.tryPay(this, skuID,
						REQUEST_GOOGLEPLAY, devPayloadForGooglePlay,
						rrgo.mPublicKey);
			}
			payprocess(process);
			break;
		case TW_MOBILE:
			if (this.mPayChannel != null
					&& this.mPayChannel.goodsId != null) {
				skuID = this.mPayChannel.goodsId;
			} else {
				skuID = PayTWMobileUtil
						.getSkuID(this.mPayParam.amount);
			}
			if (skuID != null && skuID.length() > 0) {
				process = this.mPayTWMobileUtil.tryPay(this, skuID);
			}
			payprocess(process);
			break;
		case OBBELIA:
			String serviceId = null, appSecret = null;
			if (this.mPayChannel != null
					&& this.mPayChannel.goodsId != null) {
				// Splits on a literal dot: "a.b" gives service id "a" and secret "b"; a goodsId
				// with no dot leaves both null, and parts after the second are ignored.
				String[] goodsId = this.mPayChannel.goodsId.split("\\.");
				if (goodsId != null && goodsId.length > 1) {
					serviceId = goodsId[0];
					appSecret = goodsId[1];
				}
			}
			process = this.mPayObbeliaUtil.tryPay(this, serviceId,
					appSecret, null, this.mCmgeOrder);
			payprocess(process);
			break;
		case GASH_PLUS_TW:
		case GASH_PLUS_TELCHT05:
		case GASH_PLUS_TELCHT06:
		case GASH_PLUS_TELCHT07:
		case GASH_PLUS_BNK80801:
		case GASH_PLUS_BNK80802:
		case GASH_PLUS_BNK80803:
		case GASH_PLUS_BNK82201:
		case GASH_PLUS_COPPEZ01:
		case GASH_PLUS_TELFET01:
		case GASH_PLUS_TELTCC01:
		case GASH_PLUS_TELSON04:
		case GASH_PLUS_PINHALL:
		case GASH_PLUS_HK:
		case GASH_PLUS_GLOAB_RBS_EUR:
		case GASH_PLUS_GLOAB_RBS_USD:
		case GASH_PLUS_GLOAB_PINHALL_HKD:
		case GASH_PLUS_GLOAB_PINHALL_MYR:
		case GASH_PLUS_GLOAB_PINHALL_PHP:
		case GASH_PLUS_GLOAB_PINHALL_MOB_MYR:
		case GASH_PLUS_GLOAB_PINHALL_MOB_PHP:
		case GASH_PLUS_GLOAB_INDONESIA:
		case GASH_PLUS_GLOAB_MOZCOM:
		case GASH_PLUS_GLOAB_PAYSBUY:
		case GASH_PLUS_GLOAB_DANAL_MOB:
		case GASH_PLUS_GLOAB_PEACESOFT:
		case GASH_PLUS_GLOAB_MALAYSIA:
		case MY_CARD_BILLING:
		case MY_CARD_BILLING_21:
		case MY_CARD_BILLING_22:
		case MY_CARD_BILLING_23:
		case MY_CARD_BILLING_24:
		case MY_CARD_BILLING_25:
		case MY_CARD_BILLING_47:
		case MY_CARD_INGAME:
		case YUAN_CHUAN:
		case MOL_POINTWALLET:
		case MOL_RIXTY:
		case MOL_COUPON:
		case MOLTH_12CALL:
		case MOLTH_POINT:
		case MOLTH_ZEST:
		case MOLTH_TRUEMONEY:
			// Each of these types gets its pay page from the URL result through PayWebUtil.
			r = (ResultRequestURL) result;
			process = PayWebUtil.tryPay(this, r);
			payprocess(process);
			break;
		default:
			// Any other type starts no purchase process.
			hideDialog();// 不支持的支付方式
			break;
		}
	}

	private void payprocess(IPurchaseProcess process) {
		// With no process the user stays on the screen and can pick another channel.
		if (process == null) {
			showToast(R.string.com_zzsdk2_recharge_err_not_found);
			return;
		}

		// The bar runs from 0 to total() steps and advances with process.cur() in
		// onProgressUpdate.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMax(process.total());
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog
				.setMessage(this
						.getString(R.string.com_zzsdk2_recharge_msg_paying));
		progressDialog.incrementProgressBy(-progressDialog.getProgress()); // 复位
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// Cancelling cancels the current task; the background loop checks isCancelled before each
		// wait.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				RechargeActivity.this.cancelCurTask();
			}
		});
		progressDialog.show();
		setCurDialog(progressDialog);
		// The process's activity handle is registered with the base activity while the process
		// runs and cleared in onPostExecute.
		setCurlActivityHandle(process.getActivityHandle());

		AsyncTask<Object, Object, Object> ayncTask = new AsyncTask<Object, Object, Object>() {
			IPurchaseProcess process;
			ProgressDialog progressDialog;

			@Override
			protected Object doInBackground(Object... params) {
				DebugFlags.debug_task_doInBackground();

				this.process = (IPurchaseProcess) params[0];
				this.progressDialog = (ProgressDialog) params[1];
				// Each round waitNext blocks off the main thread until the next step or returns
				// false to stop; publishProgress then has onProgressUpdate show the step on the
				// main thread and call next, so next always runs on the main thread after that
				// step's display.
				while (!isCancelled() && this.process.isValid()) {
					if (!this.process.waitNext()) {
						break;
					}
					publishProgress();
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Object... values) {
				if (this.progressDialog != null) {
					this.progressDialog.setProgress(this.process.cur());
					String desc = RechargeActivity.this.getString(
							R.string.com_zzsdk2_recharge_msg_paying_desc,
							this.process.getDesc(RechargeActivity.this
									.getBaseContext()));
					Logger.d(desc);
					this.progressDialog.setMessage(desc);
				}
				// Advances only after the dialog has shown the current step's progress and
				// description.
				this.process.next(); // 下一条
			}

			@Override
			protected void onPostExecute(Object result) {
				// process.done runs after the result check whether or not the result was handled,
				// and the fields are cleared afterwards.
				if (RechargeActivity.this.isCurTaskFinished(this)) {
					RechargeActivity.this.onPayResult(this.process,
							this.progressDialog);
				}
				this.process.done();
				this.process = null;
				this.progressDialog = null;

				setCurlActivityHandle(null);
			}
		};
		ayncTask.execute(process, progressDialog);
		setCurTask(ayncTask);
	}

	/**
	 * 支付流程结束
	 */
	private void onPayResult(IPurchaseProcess process,
			ProgressDialog progressDialog) {
		hideDialog();
		boolean isOK = false;
		// Success needs the process to be both valid and finished; a null feedback ends the flow
		// here, otherwise the receipt must first be uploaded to the server.
		if (process.isValid() && process.isFinished()) {
			isOK = true;
			Logger.d("支付成功：" + process.getDesc(this.getBaseContext()));
			IPurchaseFeedback feedback = process.feedback();
			if (feedback == null) { // 无反馈，支付流程结束
				notifyPayResult(isOK);
				return;
			}
			// 回执处理
			payfeedback(feedback);
		} else {
			// An empty description is replaced with the generic pay error text.
			String desc = process.getDesc(this.getBaseContext());
			Logger.d("支付失败：" + desc);
			if (desc == null || desc.length() == 0) {
				desc = this.getString(R.string.com_zzsdk2_recharge_err_pay);
			}
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.com_zzsdk2_recharge_err_pay)
					.setMessage(desc)
					.setPositiveButton(android.R.string.ok, null).create()
					.show(); // 提示错误信息
			// With false, notifyPayResult sends nothing, so the screen stays open for another
			// attempt and the listener hears of it only as a cancel when the activity finishes.
			notifyPayResult(isOK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_GOOGLEPLAY && data != null) {
			data.getIntExtra("RESPONSE_CODE", -1);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void payfeedback(final IPurchaseFeedback feedback) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog
				.setMessage(this
						.getString(R.string.com_zzsdk2_recharge_tip_feedback));
		// Cannot be cancelled, so only the upload's completion ends this wait.
		progressDialog.setCancelable(false); // 不支持取消
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		setCurDialog(progressDialog);

		AsyncTask<Object, Object, BaseResult> ayncTask = new AsyncTask<Object, Object, BaseResult>() {
			IPurchaseFeedback feedback;

			@Override
			protected BaseResult doInBackground(Object... params) {
				DebugFlags.debug_task_doInBackground();

				// Kept in a field so onPostExecute can hand the same feedback to onFeedbackResult
				// for a retry or a detail view.
				this.feedback = (IPurchaseFeedback) params[0];

				ConnectionUtil cu = (ConnectionUtil) params[1];
				PayParam payParam = (PayParam) params[2];
				String cmgeOrder = (String) params[3];
				return cu.feedback(payParam, cmgeOrder, this.feedback);
			}

			@Override
			protected void onPostExecute(BaseResult result) {
				if (RechargeActivity.this.isCurTaskFinished(this)) {
					RechargeActivity.this
							.onFeedbackResult(this.feedback, result);
				}
				this.feedback = null;
			}
		};
		// Arguments by position: feedback, connection, mPayParam, and the order number from the
		// charge reply.
		ayncTask.execute(feedback,
				ConnectionUtil.getInstance(this.getBaseContext()),
				this.mPayParam, this.mCmgeOrder);
		setCurTask(ayncTask);
	}

	/**
	 * 第三方反馈接口数据响应
	 * 
	 * @param result
	 */
	private void onFeedbackResult(final IPurchaseFeedback feedback,
			BaseResult result) {
		hideDialog();
		boolean isOK = false;
		if (result != null && result.isUsed()) {
			if (result.isSuccess()) {
				isOK = true;
			}
		}

		// Only a non-null, used and successful reply counts; anything else offers retry, detail or
		// give up.
		if (isOK) { // 回执成功
			notifyPayResult(isOK);
		} else {
			// 回执失败，提供重试机制
			new AlertDialog.Builder(this)
					.setMessage(R.string.com_zzsdk2_recharge_err_feedback)
					.setTitle(R.string.com_zzsdk2_recharge_tip)
					.setPositiveButton(R.string.com_zzsdk2_recharge_retry,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Retry uploads the same feedback object again with the same
									// stored order number.
									DialogUtil.keepDialog(dialog, true);
									payfeedback(feedback);
								}
							})
					.setNegativeButton(R.string.com_zzsdk2_recharge_detail,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Opens a dialog with the data that was uploaded, so it can be
									// read or copied.
									showFeedback(feedback);
									DialogUtil.keepDialog(dialog, false);
								}
							})
					.setNeutralButton(R.string.com_zzsdk2_recharge_giveup,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Giving up leaves the screen open and sends nothing to the
									// listener.
									DialogUtil.keepDialog(dialog, true);
								}
							}).create().show();
		}
	}

	private String gen_param_detail(IPurchaseFeedback feedback) {
		char sep = File.pathSeparatorChar; // ':'
		StringBuilder sb = new StringBuilder();
		// A random digest with thread CPU time (not wall-clock time) opens the text; since
		// showFeedback builds the text once for display and again for copying, the copied text
		// differs from the shown one in these two parts.
		String md5_random = Md5Code
				.md5Code(String.valueOf(DebugFlags.RANDOM.nextDouble())); // 每次都变化，但相同则表明没有数据变化
		sb.append(md5_random).append('=')
				.append(SystemClock.currentThreadTimeMillis());
		// Every key/value from the feedback follows, then loginName=order number and the SDK
		// version, all separated by sep.
		Set<Map.Entry<String, String>> entries = feedback.genData().entrySet();
		for (Map.Entry<String, String> entry : entries) {
			sb.append(sep).append(entry.getKey()).append('=')
					.append(entry.getValue());
		}
		sb.append(sep).append(this.mPayParam.loginName).append('=')
				.append(this.mCmgeOrder);
		sb.append(sep).append(SDKManager.getVersionDesc());
		// sb.append(sep) runs before its argument is evaluated, so this MD5 covers the text
		// including that trailing separator, with "zzsdk" appended.
		sb.append(sep).append(Md5Code.md5Code(sb.toString() + "zzsdk"));
		return sb.toString();
	}

	private void showFeedback(final IPurchaseFeedback feedback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The message comes from one call to gen_param_detail and the copy button makes another,
		// so the two texts differ in their leading random and time fields.
		builder.setMessage(gen_param_detail(feedback));
		builder.setTitle(R.string.com_zzsdk2_recharge_msg_detail);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogUtil.keepDialog(dialog, true);
			}
		});
		builder.setNegativeButton(R.string.com_zzsdk2_recharge_copy,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						if (clipboard != null) {
							// Nothing is copied and no toast appears if the clipboard service is
							// unavailable.
							clipboard.setText(gen_param_detail(feedback));
							showToast(R.string.com_zzsdk2_recharge_tip_copy_success);
						}
						DialogUtil.keepDialog(dialog, false);
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	@Override
	public void finish() {
		// Sends a cancel with state -1 only while nothing has been reported; a prior success sets
		// 1 and a prior cancel sets -1, so neither is followed by a second message.
		if (this.mResultState != 1
				&& this.mResultState != -1) { // 既没有支付完成，也没有回调过取消，则通知取消
			this.mResultState = -1;
			Intent data = new Intent();
			data.putExtra("state", -1);
			mHandler.obtainMessage(MSG_PAY_RESULT, data).sendToTarget();
			setResult(Activity.RESULT_CANCELED);
		}
		super.finish();
	}

	/**
	 * 支付成功时回调结果并提示，确认后关闭
	 * 
	 * @param success
	 */
	private void notifyPayResult(boolean success) {
		boolean flag = false;
		if (success) {
			Logger.d("支付成功!");
			// A Google Play success is recorded with the login name, product id, amount and order
			// number, then the helper refreshes its records; checkPayCommit later checks these
			// records before another Google Play payment.
			if (this.mPayParam.mPayType == PayType.GOOGLE_PLAY
					&& this.mPayGooglePlayUtil != null) {
				Context ctx = this.getBaseContext();
				this.mPayGooglePlayUtil.recordPay(ctx, this.mPayParam.loginName,
						Utils.getProductId(ctx), this.mPayParam.amount, null,
						this.mCmgeOrder);
				this.mPayGooglePlayUtil.updateRecord(ctx);
			}
			flag = true;
		}
		if (flag) {
			// 标记是否回调过
			this.mResultState = 1;
			// 返回无异常complete
			Intent data = new Intent();
			// This branch is reached only when success is true, so state is always 0 here; code
			// carries the server order number.
			data.putExtra("state", success ? 0 : -2);
			data.putExtra("code", this.mCmgeOrder);
			mHandler.obtainMessage(MSG_PAY_RESULT, data).sendToTarget();
			// mResultState is already 1, so the finish called from either button of the dialog
			// below sends no cancel.
			setResult(Activity.RESULT_OK, data);
			new AlertDialog.Builder(this)
					.setMessage(R.string.com_zzsdk2_recharge_tip_success)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							RechargeActivity.this.finish();
						}
					})
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									RechargeActivity.this.finish();
								}
							}).create().show();
		}
	}

	/****************************** 检测相关 *****************************/
	private boolean checkPayCommit() {
		// 选择的支付类型
		boolean bGood = false;
		// With no selection only a toast is shown and false is returned.
		if (this.mAdapter.getSelect() == -1) {
			showToast(R.string.com_zzsdk2_recharge_err_paytype);
		} else {
			this.mPayChannel = this.mAdapter.getSelectItem();
			// A tree with no chosen child opens its chooser and returns false; otherwise
			// mPayChannel becomes that child, so later checks use the child's type, goodsId,
			// amount and currency.
			if (this.mPayChannel instanceof PayChannelTree) {
				PayChannel pc = ((PayChannelTree) this.mPayChannel)
						.getPayChannel();
				if (pc == null) {
					showSelect(RechargeActivity.this,
							(PayChannelTree) this.mPayChannel); // 提醒
				} else {
					this.mPayChannel = pc;
					bGood = true;
				}
			} else {
				bGood = true;
			}
		}
		if (bGood) {
			this.mPayParam.mPayType = this.mPayChannel.getType();
			// For a free amount the typed text is parsed in whole units; unparsable text stays
			// 0.0, so "abc" and "0.001" are both rejected by the 0.01 check, while "5" gives 5.0.
			// In prop mode the channel's own amount is used.
			if (this.mPayParam.propId == null) {
				// 设置支付金额
				double amount = 0.0;
				try {
					String str = this.mTVAmount.getText().toString().trim();
					amount = Double.parseDouble(str);
				} catch (NumberFormatException e) {
				}
				if (amount < 0.01) {
					showToast(R.string.com_zzsdk2_recharge_err_amount);
					this.mTVAmount.requestFocus();
					return false;
				}
				this.mPayParam.amount = amount; //
			} else {
				this.mPayParam.amount = this.mPayChannel.amount; //
			}
			// 支持放内购找不到商品
			if (this.mPayChannel.goodsId == null
					&& this.mPayParam.mPayType != PayType.GOOGLE_PLAY) {
				// Only TW_MOBILE is checked when goodsId is missing: its amount must map to a
				// product id, or the commit fails with the not-found toast.
				if (this.mPayParam.mPayType == PayType.TW_MOBILE) {
					String skuID = PayTWMobileUtil
							.getSkuID(this.mPayParam.amount);
					if (skuID == null || skuID.length() == 0) {
						showToast(R.string.com_zzsdk2_recharge_err_not_found);
						return false;
					}
				}
			}
			// Google Play also needs the helper and a passing checkRecord for this amount and
			// currency; otherwise an alert is shown and false is returned.
			if (this.mPayParam.mPayType == PayType.GOOGLE_PLAY
					&& (this.mPayGooglePlayUtil == null || !this.mPayGooglePlayUtil
							.checkRecord(this.getBaseContext(),
									this.mPayParam.amount, this.mPayChannel.currency))) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.com_zzsdk2_recharge_err_google_00);
				builder.setTitle(R.string.com_zzsdk2_recharge_tip);
				builder.setPositiveButton(android.R.string.ok, null);
				builder.create().show();
			} else {
				return true;
			}
		}
		return false;
	}

}
