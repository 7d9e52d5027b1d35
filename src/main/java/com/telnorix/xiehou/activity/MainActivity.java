/*
 * Runs the main screen after login. It shows a paged list of active users in two switchable views
 * (list and grid), a horizontal wall of encountered people, and two side menus for the profile and
 * IM contacts. Active users load through Volley, and the wall query and wall add run as raw worker
 * threads over HttpUtil. Each of these posts a code to one Handler, which updates the views on the
 * main thread. The shared state is list, which gathers every loaded page, and page, which the
 * handler advances after each successful load. Avatar upload chains activity results: picker
 * dialog, then gallery or camera, then crop, then UploadHead.
 */
package com.telnorix.xiehou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.telnorix.xiehou.Contants;
import com.telnorix.xiehou.R;
import com.telnorix.xiehou.adapter.GridAdapter;
import com.telnorix.xiehou.adapter.HorizontalListViewAdapter;
import com.telnorix.xiehou.adapter.IMNewsAdapter;
import com.telnorix.xiehou.adapter.OnlineAdapter;
import com.telnorix.xiehou.bean.Encounter;
import com.telnorix.xiehou.bean.FriendInfo;
import com.telnorix.xiehou.bean.OnlineInfo;
import com.telnorix.xiehou.bean.User;
import com.telnorix.xiehou.db.UserDao;
import com.telnorix.xiehou.util.BitmapCache;
import com.telnorix.xiehou.util.HorizontalListView;
import com.telnorix.xiehou.util.HttpUtil;
import com.telnorix.xiehou.util.ImageUtil;
import com.telnorix.xiehou.util.ListUtil;
import com.telnorix.xiehou.util.LoopMsg;
import com.telnorix.xiehou.util.LoopSystemMsg;
import com.telnorix.xiehou.util.UploadHead;
import com.telnorix.xiehou.util.Util;
import com.telnorix.xiehou.util.VerificationUtil;
import com.telnorix.xiehou.util.ViewUtil;
import com.telnorix.xiehou.widget.DiySystemDialog;
import com.telnorix.xiehou.widget.MyListView;
import com.telnorix.xiehou.widget.PageMoreDialog;
import com.telnorix.xiehou.widget.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {
	public static int loadMoreCount=0;                             //加载更多的次数
	public static boolean flag = false;
	/**上下拉列表*/    
	PullToRefreshView mPullToRefreshView,mPullToRefreshGridView;
	public RequestQueue mqueue;//volley请求队列
	private List<Encounter> encounters;//邂逅列表
	View contentView;                      
	public OnlineAdapter adapter;
	public GridAdapter gAdapter;             
	ImageView mEd;
	public MyListView mListView;
	public  IMNewsAdapter imAdapter;
	FriendInfo info;
	private ListView lv;      
	private GridView gv;
	/**记录要显示的模式*/  
	public int show=1;                     
	/**当前加载页码*/   
	public int page=1;
	public int imPage = 1;
	public Button btnClick;   
	public int listUserCount=0;
	public long  endtime=0;
	public    List<OnlineInfo> onlineList;                     
	/**
	 * Set true by fillMoreData and back to false by onLoadListAdapter once a later page has
	 * reached the adapters.
	 */
	public boolean loading=false;         
	public boolean isLoadOver=true;
	public List<User> userList=new ArrayList<User>();
	View  mainView;				//本界面view
	private TextView tv_main_im_msg;
	/**
	 * Every active user loaded so far, across all pages. loadOnline appends to it and a header
	 * refresh clears it. The grid adapter is given this list itself, while the list adapter gets a
	 * ranked list built from it by ListUtil.rankOnline.
	 */
	private List<OnlineInfo> list; //在线用户信息 
	private ViewUtil viewUtil;	 //view 工具，用来设置左侧滑菜单 与 个人信息 修改
	private ImageView wallSelfPhoto; //本人照片  墙壁上
	private ImageView wallAdd; //添加到墙 这个小图
	private HorizontalListView wallList;//邂逅的人的列表
	private HorizontalListViewAdapter wallListAdapter;
	 
	private String iconFilePathString;
	/**
	 * Starts true, so the first updateUI call posts the message polling loop; the flag is then
	 * cleared and later calls do not post it again.
	 */
	public boolean ifOnResume=true;
	public static Context context ;
	/**
	 * Camera output file for a new avatar, kept in the image cache directory as head.jpg.
	 */
	public static File filename;
	/**
	 * Request code for the avatar picker dialog, also passed to it as its note extra.
	 */
	private final int SELF_PAGE_ICON=300;
	/**
	 * All UI work from the worker threads and polling loops arrives here as a message code. 0 and
	 * 1 come from loadWallPeople with the new wall in obj, 2 from addWall, 3 from a failed wall
	 * query, 4 from a failed addWall, and 200 from loadOnline.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0://首次加载邂逅人后设置列表
				// Case 0 builds the wall adapter over encounters, while case 1 below refills
				// encounters and updates that existing adapter, then refreshes the header photo.
				encounters.clear();
				encounters.addAll((List<Encounter>) msg.obj);
				wallListAdapter=new HorizontalListViewAdapter(MainActivity.this, encounters);
				wallList.setAdapter(wallListAdapter);
				break;
			case 1://刷新邂逅人列表
				encounters.clear();
				encounters.addAll((List<Encounter>) msg.obj);
				wallListAdapter.updateData(encounters);
				viewUtil.updateHead();
				break;
			case 741:
				update();
				break;
			case 742:
				update();
				break;
			case 743:
				viewUtil.updateMsgNum();
				break;
			case 200://获取数据
				// On a successful load, page 1 rebuilds both adapters and later pages only update
				// them; page then moves on, so the next request asks for the following page.
				// Example: the first load runs with page 1 through onloadData, and page becomes 2;
				// a footer pull then requests no=2, goes through onLoadListAdapter, and page
				// becomes 3.
				if(list==null || list.size()<0){
					loadOnline();
				}else{
					if(page==1){
						onloadData();
					}else{
						onLoadListAdapter();
					}
					page=page+1;
					//如果刷新执行相关任务
					imAdapter.updateUI(userList);
					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();
					mPullToRefreshGridView.onHeaderRefreshComplete();
					mPullToRefreshGridView.onFooterRefreshComplete();
				}
				break;
			case 1001:
				// Reloads the user's own wall photo from Contants.userIcon with the male default
				// drawable. A blank icon is replaced by a fixed non-empty string, so loadImage is
				// never handed an empty URL.
				Contants.imageLoader
				.defaultImage(R.drawable.pageman)
				.loadImage((Contants.userIcon != null && !Contants.userIcon.trim().equals("")) ? Contants.userIcon:"http://123", 
						wallSelfPhoto, ScaleType.FIT_XY,ScaleType.FIT_XY);
				viewUtil.updateHead();
				break;
			case 2://添加到墙后的提示
				// After a paid wall add succeeds, the wall is reloaded with note 1 so the existing
				// adapter is updated instead of replaced.
				Toast.makeText(MainActivity.this, getResources().getString(R.string.photosuccess), Toast.LENGTH_SHORT).show();
				loadWallPeople(1);
				break;
			case 3://加载邂逅人错误
				// A failed or non-success wall query asks the server again with note 0, 10 s later,
				// so a later success rebuilds the adapter.
				loadWallPeople(0);
				break;
			case 4:
				Toast.makeText(MainActivity.this, getResources().getString(R.string.infofailure), Toast.LENGTH_SHORT).show();
				break;
			case 902:
				// Code 902 is queued by update() after new messages arrive; it refreshes the
				// menu's message count and the contact list.
				viewUtil.updateMsgNum();
				updateUI();
				break;
			}
		}
	};
	/**
	 * Runnable that polls for messages; loopMsg posts it on the handler and exitDialog removes it.
	 */
	public LoopMsg loop = new LoopMsg(handler, this, MainActivity.class);
	
	/***轮询消息**/
	private void loopMsg(){
		// Contants.isFinish is set by the cancel path of noteUploadIcon; once it is true, no
		// polling is scheduled from here.
		if(!Contants.isFinish){
			handler.postDelayed(loop, 10 * 1000);
		}
	}
	public LoopSystemMsg loopSystem = new LoopSystemMsg(handler, this, MainActivity.class);
	private void loopSystemMsg(){
		if(!Contants.isFinish){
			handler.postDelayed(loopSystem, 10 * 1000);
		}
	}
	/**更新UI**/
	private void updateUI(){
		// Reloads the recent contacts from the local database on every call. It shows the unread
		// badge only when Contants.msgSum is above 0, and rebinds the IM adapter. It runs from
		// onResume and from message 902.
		UserDao  dao=new UserDao(Contants.context);
		userList=dao.selectLeastUser();  //更新消息联系人列表
		if(tv_main_im_msg!=null){
			if(Contants.msgSum>0){
				tv_main_im_msg.setText(Contants.msgSum+"");
				tv_main_im_msg.setVisibility(View.VISIBLE);
			}else{
				tv_main_im_msg.setVisibility(View.GONE);
			}
		}
		imAdapter.updateUI(userList);//更新adapter
		mListView.setAdapter(imAdapter);
		if(ifOnResume){
			ifOnResume=false;
			loopMsg();
		}
	}
	/**
	 * 更新消息
	 */
	private void update() {
		// Does nothing while Contants.msgInfoList is empty. Ring and vibrate are preferences
		// stored as the strings "true" or "false", defaulting to "false".
		if(Contants.msgInfoList.size()>0){
			Intent intent=new Intent();
			intent.setAction("action.send.msg");
			sendBroadcast(intent);
			 
			
			if (Contants.getPreferencesKV("RING", "false").equals("true")) {
				VerificationUtil.ringMethod();
			}
			if (Contants.getPreferencesKV("VIBRATE", "false").equals("true")) {
				VerificationUtil.vibrateMethod();
			}
			 
			// Queued rather than called directly, so the list refresh runs as its own handler
			// message after this one.
			handler.sendEmptyMessage(902);
			// A system notification with the newest message's content is shown only when this
			// activity is not on top.
			if(!Util.isTopActivity(this)){
				
				Util.showNotification(this, this, MainActivity.class, 
						Contants.msgInfoList.get(Contants.msgInfoList.size()-1).getContent());
			}
		}
		 
	}
	/**
	 * 加载数据到列表
	 */
	private void onLoadListAdapter(){
		// Both adapters receive the whole accumulated list, not just the new page.
		adapter.update(list);
		gAdapter.update(list);
		loading=false;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached bitmaps are dropped each time the screen is created or brought back through
		// onNewIntent.
		BitmapCache.getInstance().clearCache();
		mainView=View.inflate(this, R.layout.activity_main, null);//主页面
		setContentView(mainView);//填充父类，进入主页
		// All setup below runs only for a logged-in user. Otherwise onStart sends the user to
		// SplashActivity and finishes.
		if(Contants.userID!=null){
			// iconTag 1 forces the avatar prompt at start; cancelling it there closes the app's
			// activities.
			if(Contants.iconTag==1){
				noteUploadIcon();
			}
			// Set before UserDao and the toasts use Contants.context.
			Contants.context = getApplicationContext();
			viewUtil=new ViewUtil();
			encounters=new ArrayList<Encounter>();
			wallList=(HorizontalListView) findViewById(R.id.horizon_listview);//邂逅列表  
			wallSelfPhoto=(ImageView) findViewById(R.id.wallselfphoto); 
			wallAdd=(ImageView) findViewById(R.id.walladdimg);
			tv_main_im_msg = (TextView) findViewById(R.id.tv_main_im_title);
			context = this;
			filename = new File(ImageUtil.getImgCacheUrl().concat("head.jpg"));
			// Path the crop step writes the cropped avatar to, and the path UploadHead reads from.
			iconFilePathString=Environment.getExternalStorageDirectory() + "/icon.jpg";
			Intent data=getIntent();
			Bundle b=data.getExtras();
			// A note extra of 1 adds a reminder toast about uploading an avatar.
			if(b.getInt("note")==1){
				Toast.makeText(this, getResources().getString(R.string.noteuploadicon), Toast.LENGTH_LONG).show();
			}
			//开启IM服务
			Intent intent =new Intent();
			intent.setAction("com.telnorix.xiehou.service.LOOPMSG");
			// Setting the package makes the action-based service intent explicit, which newer
			// Android versions require for startService.
			intent.setPackage(getPackageName());
			MainActivity.this.startService(intent);
			list=new ArrayList<OnlineInfo>();
			// Registered so exitDialog and the avatar cancel path can finish this activity along
			// with the others.
			Contants.activityList.add(this);
			mqueue=Volley.newRequestQueue(MainActivity.this);
			// The Volley response is delivered on the main thread only after onCreate returns, so
			// setMainView below has bound lv, gv and imAdapter before case 200 uses them.
			loadOnline();//加载当前用户列表
			
			loadWallPeople(0);
			setMainView();  //设置在线用户列表页面排列
			loopSystemMsg();
			//显示头像
			Contants.imageLoader
			.defaultImage((Contants.userGender == Contants.MAN ? R.drawable.pageman : R.drawable.pagewomen))
			.loadImage((Contants.userIcon != null && !Contants.userIcon.trim().equals("")) ? Contants.userIcon:"http://123", 
					wallSelfPhoto, ScaleType.FIT_XY,ScaleType.FIT_XY);
			//	搜索功能按键监听
			this.findViewById(R.id.search).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, SerachUserConditions.class);
					startActivity(intent);
				}
			});
			//	搜索框点击监听
			this.findViewById(R.id.search_text).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, SerachUserConditions.class);
					startActivity(intent);
				}
			});
			//邂逅列表点击事件
			wallList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(MainActivity.this, PageActivity.class);
					intent.putExtra("ID", encounters.get(position).getID());
					Contants.friendName = encounters.get(position).getName();
					Contants.friendIcon = encounters.get(position).getIconUrl();
					startActivity(intent);
				}
			});
			//添加邂逅点击事件
			wallAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DiySystemDialog.Builder builder=new DiySystemDialog.Builder(MainActivity.this);
				     builder.setTitle(R.string.dialog_note);
				     builder.setMessage(R.string.wall);
				     builder.setNegativeButton(R.string.alert_dialog_cancel, 
				     new DialogInterface.OnClickListener() {
				       @Override
				       public  void onClick(DialogInterface dialog, int which) {
				       dialog.dismiss();
				     }
				     });
				     builder.setPositiveButton(R.string.alert_dialog_ok, 
				     new DialogInterface.OnClickListener() {
				       @Override
				       public  void onClick(DialogInterface dialog, int which) {
				       dialog.dismiss();
				       if(Contants.userRole==Contants.SILENT){
				    	   Toast.makeText(Contants.context, R.string.silentUser, Toast.LENGTH_SHORT).show();
				       }else{
				    	   if(Contants.userIcon==null||"".equals(Contants.userIcon)){
				    		   noteUploadIcon();
				    	   }else{
				    		 if(Contants.userGold>=10){
				    			 addWall();
				    		 }else{
				    			 // 金币不足，跳转到支付页面
				    			 showPayGold();
				    		 }
				    	   }
				       }
				     }
				     });

				     builder.create().show();
				}
			});
		}
	}
	
	 @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		BitmapCache.getInstance().clearCache();
		// Returning to this screen closes any open side menu, and reloads users only if none are
		// loaded.
		slidingMenu.showContent(true);
		if(list.size()<=0){
			loadOnline();
		}
	}
	
	/**
	 * 设置在线用户列表中的显示排列
	 */
	public void setMainView(){
		// Both header listeners reset page to 1 and clear list before reloading, so the response
		// takes the page 1 path in case 200 and rebuilds the adapters.
		PullToRefreshView.OnHeaderRefreshListener header=new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				page=1;
				if(list.size()>0){
					list.clear();
				}
				loadOnline();
			}
		};
		PullToRefreshView.OnHeaderRefreshListener gridHeader=new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				if(list.size()>0){
					list.clear();
				}
				page=1;
				loadOnline();
				
			}
		};
		PullToRefreshView.OnFooterRefreshListener footer=new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				fillMoreData();
			}
		};
		PullToRefreshView.OnFooterRefreshListener gridFooter=new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				fillMoreData();
			}
		};
		mPullToRefreshView=(PullToRefreshView)findViewById(R.id.main_pull_refresh_view); 
		mPullToRefreshGridView=(PullToRefreshView)findViewById(R.id.main_pull_refresh_gridview); 
		mPullToRefreshView.setOnHeaderRefreshListener(header);
		mPullToRefreshGridView.setOnHeaderRefreshListener(gridHeader);
		mPullToRefreshView.setOnFooterRefreshListener(footer);
		mPullToRefreshGridView.setOnFooterRefreshListener(gridFooter);
		lv = (ListView) findViewById(R.id.lv_online);// 列表
		gv=(GridView)findViewById(R.id.gv_online);
		
		// Binds the adapters over the still-empty list, so both views have adapters before the
		// first response.
		onloadData();  //更新数据显示
		//获取IM
		mListView = (MyListView) View.inflate(this, R.layout.act_right_im, null).findViewById(R.id.lv_im_contacts);
		imAdapter=new IMNewsAdapter(userList, mListView,
				this);
		// Marks the wall strip as ignored, so swipes on it scroll the wall instead of dragging a
		// menu open.
		slidingMenu.addIgnoredView(findViewById(R.id.walllayout));
		slidingMenu.setMenu(viewUtil.getLeftView(MainActivity.this,slidingMenu));
		slidingMenu.setSecondaryMenu(viewUtil.getRightView(MainActivity.this,imAdapter));
		findViewById(R.id.bt_mean_mean).setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				slidingMenu.showMenu(true);
 			}
 		});
 		findViewById(R.id.bt_IM).setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				slidingMenu.showSecondaryMenu(true);
 			}
 		});
 		// Each view resolves clicks through its own adapter, because the list view shows the
 		// ranked copy while the grid shows list in load order.
 		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openActivity(position);
			}
        });     
        //切换布局
        btnClick=(Button) findViewById(R.id.btn_change);
        // show is 1 for the list and 2 for the grid. Both show the same list, so the page is kept.
        btnClick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (show==1) {
					mPullToRefreshView.setVisibility(View.GONE);
				    mPullToRefreshGridView.setVisibility(View.VISIBLE);
					btnClick.setBackgroundResource(R.drawable.grid);
					show=2;
				 }else{
					mPullToRefreshView.setVisibility(View.VISIBLE);
					mPullToRefreshGridView.setVisibility(View.GONE);
					btnClick.setBackgroundResource(R.drawable.list);
					show=1;
				}
			}
		});
        
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gdOpenActivity(position);
			}
	     });  
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Guard for a missing login: the user is sent to SplashActivity and this screen closes.
		if(Contants.userID==null){
			Intent in=new Intent(MainActivity.this,SplashActivity.class);
			startActivity(in);
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		updateUI();
		 viewUtil.updateMsgNum();
		viewUtil.setPosition();
		Contants.imageLoader
			.defaultImage((Contants.userGender == Contants.MAN ? R.drawable.pageman : R.drawable.pagewomen))
			.loadImage((Contants.userIcon != null && !Contants.userIcon.trim().equals("")) ? Contants.userIcon:"http://123", 
					wallSelfPhoto, ScaleType.FIT_XY,ScaleType.FIT_XY);
		viewUtil.updateHead();
		Util.clearNotification(this);
	}
	@Override
	protected void onPause() {
		// Pairs with viewUtil.setPosition in onResume.
		viewUtil.getPosition();
		super.onPause();
	}
	
	/**
	 * 退出提示
	 */
	public void exitDialog(){
		DiySystemDialog.Builder builder=new DiySystemDialog.Builder(this);
	     builder.setTitle(R.string.dialog_note);
	     builder.setMessage(R.string.whetherexist);
	     builder.setNegativeButton(R.string.alert_dialog_cancel, 
	     new DialogInterface.OnClickListener() {
	       @Override
	       public  void onClick(DialogInterface dialog, int which) {
	       dialog.dismiss();
	     }
	     });
	     builder.setPositiveButton(R.string.alert_dialog_ok, 
	     new DialogInterface.OnClickListener() {
	       @Override
	       public  void onClick(DialogInterface dialog, int which) {
		       dialog.dismiss();
		       // Finishes every registered activity and stops message polling before closing this
		       // one.
		       for(Activity act : Contants.activityList){
					act.finish();
				}
		       handler.removeCallbacks(loop);
		       BitmapCache.getInstance().clearCache();
		       MainActivity.this.finish();//退出当前软件
	     }
	     });
	     builder.create().show();
	}

	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // The back key opens the exit dialog only when neither side menu is open, and else closes the
	 // menu. It is reported as handled, so the default back action never runs; other keys keep theirs.
	 if (keyCode == KeyEvent.KEYCODE_BACK && !slidingMenu.isMenuShowing() && !slidingMenu.isSecondaryMenuShowing() ) {
	        exitDialog();	
	 } else if (keyCode == KeyEvent.KEYCODE_BACK) {
	        slidingMenu.showContent(true);
	 } else {
	        return super.onKeyDown(keyCode, event);
	 }
	  return true;
	}

	/**
	 * 加载数据
	 */
	private void onloadData(){
		// Rebuilds both adapters from scratch: the list view over a ranked copy of list, the grid
		// over list itself.
		onlineList=ListUtil.rankOnline(list);
		adapter=new OnlineAdapter(onlineList, this.lv, MainActivity.this);
		lv.setAdapter(adapter);
		gAdapter=new GridAdapter(list,this,gv);
		gv.setAdapter(gAdapter);
	}
	
	/**
	 * 加载更多数据
	 */
	public void fillMoreData(){
		loading=true;  //刷新状态
		// Paging is gated by membership. Level 0 or below, when not a promoter, is sent to
		// TypeActivity without loading. Level 1, when not a promoter, may load only while page is
		// below 6, so pages 1 to 5 can load, up to 100 users at 20 per page. All other users load
		// without a limit.
		if (Contants.userLevel<=0 && Contants.userRole != Contants.PROMOTER) {
			Toast.makeText(Contants.context, R.string.updatemoreerror, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, TypeActivity.class);
			startActivity(intent);
		}else if (Contants.userLevel==1 && Contants.userRole != Contants.PROMOTER) {
			loadMoreCount++;
			if (page<6) {
				 loadOnline();
			}else{
				Toast.makeText(Contants.context, R.string.updatemoreerror, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, TypeActivity.class);
				startActivity(intent);
			}
		} else {
			loadOnline();
		}
	}
	
	
	/**
	 * 返回的错误信息提示
	 */
	class MyErrorListtener implements ErrorListener{
		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(MainActivity.this, R.string.error500, Toast.LENGTH_SHORT).show();
		}
	}
	public  void loadOnline(){
		// GETs page number page of 20 active users for this user. Only status "1" appends the
		// entries and sends message 200. Other statuses and JSON errors are dropped after a stack
		// trace, and network errors show a toast through MyErrorListtener.
		String address=Contants.SERVER+"global/active";
		if(mqueue==null){
			mqueue=Volley.newRequestQueue(MainActivity.this);
		}
		int num=20;
		final JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET,address+"?userId="+Contants.userID+
				"&size="+num+"&no="+page, null,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String status=response.getString("status");
					if("1".equals(status)){
						JSONArray array=response.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) { 
							JSONObject item = (JSONObject) array.get(i);
							String id=item.getString("id");
							String name=item.getString("name");
							String age=item.getString("age");
							String gender=item.getString("gender");
							String country=item.getString("country");
							String level=item.getString("membership");
							String imageUrl=item.getString("icon");
							// Rewrites the size part of the icon URL to 80, e.g. "a_i200.jpg"
							// becomes "a_i80.jpg".
							imageUrl=imageUrl.replaceAll("_i\\d+", "_i80");
							// The boolean active flag is stored in OnlineInfo as 1 or 0.
							boolean activeFlag=item.getBoolean("active");
							int active=0;
							if(activeFlag){
								active=1;
							}
							String aboutmyself=item.getString("about");
							OnlineInfo ol=new OnlineInfo(id, name, age, gender,country, level, imageUrl,active,aboutmyself);
							list.add(ol);
						}
						handler.sendEmptyMessage(200);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, new MyErrorListtener());
		
		// The tag lets onDestroy cancel the request.
		request.setTag(this);
		mqueue.add(request);
		// start() is needed here because onStop stops the queue; starting it again resumes
		// dispatching after the screen returns.
		mqueue.start();
	}
	
	public void checkOnLine(){
		if(list==null || list.size()<=0){//如果没有数据加载
			 loadOnline();
		}
	}
	
	public void addWall(){
		String path=Contants.SERVER+"wall/Add?";
		// Form body for the POST; the user's token goes in the body next to userId.
		final String requestData="userId="+Contants.userID+"&category=1&token="+Contants.token;
		// The POST runs on a worker thread and reports back only through the handler. Status 1
		// stores the new gold balance and sends message 2. Other statuses are dropped without
		// notice; a failed or unreadable answer sends message 4.
		new Thread(){
			@Override
			public void run() {
				String jsonData= HttpUtil.visitHttpByPost(path, requestData);
				try {
					JSONObject jsonObject=new JSONObject(jsonData);
					int status=jsonObject.getInt("status");
					switch (status) {
					case 1:
						Contants.userGold=jsonObject.getInt("balance");
						handler.sendEmptyMessage(2);
						break;
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(4);
				}
			};
		}.start();
	}
	
	public void loadWallPeople(int note){
		// The worker thread fills a list of its own and hands it over with message 0 or 1, so
		// encounters is cleared and refilled only on the main thread.
		String path=Contants.SERVER+"wall/Query?";
		final String requestData="userId="+Contants.userID+"&category=1&token="+Contants.token;
		new Thread(){
			@Override
			public void run() {
				String jsonData= HttpUtil.visitHttpByPost(path, requestData);
				try {
					JSONObject jsonObject=new JSONObject(jsonData);
					int status=jsonObject.getInt("status");
					switch (status) {
					case 1:
						List<Encounter> loaded=new ArrayList<Encounter>();
						JSONArray dataArray=jsonObject.getJSONArray("data");
						for(int i=0;i<dataArray.length();i++){
							JSONObject dataObject=dataArray.getJSONObject(i);
							String id=dataObject.getString("id");
							String name=dataObject.getString("name");
							String gender=dataObject.getString("gender");
							String icon=dataObject.getString("icon");
							icon=icon.replaceAll("_i\\d+", "_i80");
							String age=dataObject.getString("age");
							String country=dataObject.getString("country");
							String city=dataObject.getString("city");
							Encounter encounter=new Encounter(id, name, gender, icon, age, country, city);
							loaded.add(encounter);
						}
						// note selects message 0, which creates the wall adapter, or message 1,
						// which updates the existing one and refreshes the header.
						if(note==0){
							handler.sendMessage(handler.obtainMessage(0, loaded));
						}else{
							handler.sendMessage(handler.obtainMessage(1, loaded));
						}
						break;
					default:
						// Any status other than 1 schedules message 3, and so a retry, 10 seconds
						// later.
						handler.sendEmptyMessageDelayed(3, 10 * 1000);
						break;
					}
				} catch (Exception e) {
					handler.sendEmptyMessageDelayed(3, 10 * 1000);
				}
			};
		}.start();
	}
	
	
	public void SilentDialog(){
		// Notice for silent users; both buttons only dismiss it.
		DiySystemDialog.Builder builder=new DiySystemDialog.Builder(this);
	     builder.setTitle(R.string.dialog_note);
	     builder.setMessage(R.string.silentUser);
	     builder.setNegativeButton(R.string.alert_dialog_cancel, 
	     new DialogInterface.OnClickListener() {
	       @Override
	       public  void onClick(DialogInterface dialog, int which) {
	       dialog.dismiss();
	     }
	     });
	     builder.setPositiveButton(R.string.alert_dialog_ok, 
	     new DialogInterface.OnClickListener() {
	       @Override
	       public  void onClick(DialogInterface dialog, int which) {
		       dialog.dismiss();
	     }
	     });

	     builder.create().show();
	}
	
	public  void openActivity(int position){
		// Position is read from the list view's adapter, which holds the ranked copy.
		OnlineInfo info=(OnlineInfo)adapter.getItem(position);
		Intent intent = new Intent(this,PageActivity.class);
		intent.putExtra("ID",info.getID());
		Contants.friendName = info.getName();
		Contants.friendIcon = info.getIconUrl();
		startActivity(intent);
	}
	public  void gdOpenActivity(int position){
		Intent intent = new Intent(this,PageActivity.class);
		OnlineInfo info=(OnlineInfo)gAdapter.getItem(position);
		intent.putExtra("ID", info.getID());
		Contants.friendName = info.getName();
		Contants.friendIcon = info.getIconUrl();
		startActivity(intent);
	}
	
	/**
	 * 支付
	 */
	private void showPayGold(){
		// The confirm button opens TypeActivity with TYPE 1.
		DiySystemDialog.Builder build = new DiySystemDialog.Builder(this);
		build.setTitle(R.string.dialog_note);
		build.setMessage(R.string.paygold);
		build.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		build.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				/**	跳转至支付页面			**/
				Intent intent = new Intent(MainActivity.this,TypeActivity.class);
				intent.putExtra("TYPE", 1);
				startActivity(intent);
			}
		});
		build.create().show();
	}
	/**
	 * 修改头像提示
	 * 
	 */
	private void noteUploadIcon(){
		DiySystemDialog.Builder builder=new DiySystemDialog.Builder(MainActivity
				 .this);
	     builder.setTitle(R.string.dialog_note);
	     builder.setMessage(R.string.perfacehead);
	     // The prompt cannot be dismissed by touching outside it or by a key, only by its two
	     // buttons.
	     builder.setIsCancel(false);
	     builder.setOnKeyCancel(false);
	     builder.setNegativeButton(R.string.alert_dialog_cancel, 
	     new DialogInterface.OnClickListener() {
	       @Override
	       public  void onClick(DialogInterface dialog, int which) {
	    	   dialog.dismiss();
	    	   
	    	   // Cancelling matters only when the prompt was forced at start (iconTag 1). It then
	    	   // finishes every registered activity, stops future polling through isFinish, and
	    	   // opens WelActivity.
	    	   if(Contants.iconTag==1){
	    		 for(Activity act : Contants.activityList){
	 				act.finish();
	 			  }
	 			Contants.isFinish=true;
	 			Intent intent = new Intent(MainActivity.this,WelActivity.class);
	 			startActivity(intent);
	 			MainActivity.this.finish();
	    	   }
	     }
	     });
	     builder.setPositiveButton(R.string.alert_dialog_ok, 
	     new DialogInterface.OnClickListener() {
	       @Override
	       public  void onClick(DialogInterface dialog, int which) {
		     dialog.dismiss();
		     ShowPickDialog();
	     }
	     });

	     builder.create().show();
	}
	
	private void ShowPickDialog(){
		// PageMoreDialog returns the user's choice through Contants.noteDialogSelect, which
		// onActivityResult reads under request code 300.
		Intent in=new Intent(MainActivity.this,PageMoreDialog.class);
		in.putExtra("note", SELF_PAGE_ICON);
		startActivityForResult(in, SELF_PAGE_ICON);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops dispatching while hidden; loadOnline starts the queue again.
		if(mqueue!=null){
			mqueue.stop();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mqueue!=null){
			// Cancels the requests tagged with this activity in loadOnline.
			mqueue.cancelAll(this);
		}
		// Drops any pending wall retry, so loadWallPeople is not run again after destruction.
		handler.removeMessages(3);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	   /** * 
     * 裁剪图片方法实现 
     * @param uri
     */  
    public   void startPhotoZoom(Uri uri) {  
        // Requests a square 150 by 150 JPEG crop written to iconFilePathString. return-data is
        // false, so the image comes back as that file rather than inside the result intent. The
        // result arrives under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
         
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);  
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("output", Uri.fromFile(new File(iconFilePathString)));
        startActivityForResult(intent, 3);  
    }  
  
    private void setPicToView(Intent picdata) {
		 // Only a non-null result is checked; the upload reads the cropped file from
		 // iconFilePathString and reports through the handler.
		 if(picdata!=null){
			 UploadHead.uploadIcon(this,handler,iconFilePathString);//上传头像
		 }
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes chain the avatar steps: 300 leads to 1 (gallery) or 2 (camera), either
		// leads to 3 (crop), and 3 leads to the upload. A cancelled or empty step reopens the
		// picker dialog. The gallery step checks only for returned data, not the result code.
		switch(requestCode){
	    case 1://相册
		    if(data != null){
		    	startPhotoZoom(data.getData()); 
		    }else{
		    	ShowPickDialog();
		    }
		break;
		case 2://拍照
	    	if (resultCode == RESULT_OK) {
			    startPhotoZoom(Uri.fromFile(filename));
	    	}else{
	    		ShowPickDialog();
	    	}
		break;
		case 3://裁剪
	    	if (resultCode == RESULT_OK) {
			    setPicToView(data);
	    	}else{
	    		ShowPickDialog();
	    	}
		break;
		case SELF_PAGE_ICON:
			// Choice 1 opens the gallery and choice 2 opens the camera; 0 or any other value
			// starts nothing.
			switch (Contants.noteDialogSelect) {
			case 1:
				Intent intentPic = new Intent(Intent.ACTION_PICK, null);  
				intentPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
				startActivityForResult(intentPic, 1);
				break;
			case 2:
				// Removes any earlier capture at filename before the camera writes there.
				filename.delete();
				Intent intentCame = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		        intentCame.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filename));  
		        startActivityForResult(intentCame, 2);
				break;
			}
			// Reset so a stale choice is not acted on by a later picker result.
			Contants.noteDialogSelect=0;
			break;
		}
	    super.onActivityResult(requestCode, resultCode, data);
    }
}
