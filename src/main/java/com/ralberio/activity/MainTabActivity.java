/*
 * Hosts the app's bottom tab bar and swaps five content fragments inside one container. onCreate
 * binds the tab views, takes back any fragments the system kept under tags "0" to "4", then
 * selects tab 0. Each tap on a tab row runs setTabSelection, which resets every tab's look with
 * clearSelection, hides every existing fragment with hideFragments, then shows or adds the chosen
 * one in a single transaction. The fifth row opens the user centre for a result instead of
 * switching tabs, and the back key needs two presses within two seconds to close.
 */
package com.ralberio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralberio.R;
import com.ralberio.fragments.LayoutFragmentFrm;
import com.ralberio.fragments.LayoutFragmentInfo;
import com.ralberio.fragments.LayoutFragmentMore;
import com.ralberio.fragments.LayoutFragmentPrd;
import com.ralberio.fragments.LayoutFragmentRep;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.UpgradeManager;
import com.ralberio.tools.WxPlatformTools;

import java.lang.reflect.Field;

public class MainTabActivity extends FragmentActivity {

	/**
	 * One instance per tab, created on first selection and kept afterwards; null means the tab has
	 * not been added yet, which is what hideFragments and setTabSelection test.
	 */
	private LayoutFragmentInfo layoutFragmentInfo;
	private LayoutFragmentMore layoutFragmentMore;
	private LayoutFragmentFrm layoutFragmentFrm;
	private LayoutFragmentPrd layoutFragmentPrd;
	private LayoutFragmentRep layoutFragmentRep;
	
	private ImageView infoImg;
	private ImageView moreImg;
	private ImageView frmImg;
	private ImageView prdImg;
	private ImageView repImg;
	private TextView infoText;
	private TextView moreText;
	private TextView frmText;
	private TextView prdText;
	private TextView repText;
	private View infoLy;
	private View moreLy;
	private View frmLy;
	private View prdLy;
	private View repLy;
	private FragmentManager fragmentManager;
	
	View.OnClickListener clicklistener;
	/**
	 * Request code for the user centre; onActivityResult does not check it.
	 */
	private int userCenterRequestcode=1;
	
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; 0 until the first
	 * press.
	 */
	private long mExitTime;  
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	      boolean result=true; 
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            if ((System.currentTimeMillis() - mExitTime) > 2000) {  
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();  
                mExitTime = System.currentTimeMillis();  
            } else {  
                this.finish();  
            }  
            // Back is consumed in both branches, so the default back handling never runs.
            return result;  
        }else{  
             result= super.onKeyDown(keyCode, event); 
        } 
        return result;  
    }

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		getActionBar().hide();
		// initViews has to run before setTabSelection, because setTabSelection and clearSelection
		// write to the views it binds.
		initViews();
		// 注册到微信
		WxPlatformTools.regToWx(this);
		fragmentManager = getSupportFragmentManager();
		// recreated with saved state: take up the tab fragments the system restored (tagged by index) instead of adding new ones
		layoutFragmentInfo = (LayoutFragmentInfo) fragmentManager.findFragmentByTag("0");
		layoutFragmentRep = (LayoutFragmentRep) fragmentManager.findFragmentByTag("1");
		layoutFragmentPrd = (LayoutFragmentPrd) fragmentManager.findFragmentByTag("2");
		layoutFragmentFrm = (LayoutFragmentFrm) fragmentManager.findFragmentByTag("3");
		layoutFragmentMore = (LayoutFragmentMore) fragmentManager.findFragmentByTag("4");
		// This runs on every creation, so after a restore the first tab is shown whichever tab was
		// open before.
		setTabSelection(0); // 選擇首頁
		
		UpgradeManager upgradeManager=new UpgradeManager(this);
		upgradeManager.startCheckAndUpgrade(false);

	}

   //强制显示溢出菜单，忽略物理菜单键
	public void getOverflowMenu() {
		// getDeclaredField throws rather than returning null when the field is absent, so a
		// missing field ends in the catch block, which only prints the stack trace.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化底部Tab
	 */

	private void initViews() {
		this.infoImg = (ImageView) findViewById(R.id.info_img);
		this.repImg = (ImageView) findViewById(R.id.rep_img);
		this.prdImg = (ImageView) findViewById(R.id.prd_img);
		this.frmImg = (ImageView) findViewById(R.id.frm_img);
		this.moreImg = (ImageView) findViewById(R.id.more_img);

		this.infoText = (TextView) findViewById(R.id.info_text);
		this.repText = (TextView) findViewById(R.id.rep_text);
		this.prdText = (TextView) findViewById(R.id.prd_text);
		this.frmText = (TextView) findViewById(R.id.frm_text);
		this.moreText = (TextView) findViewById(R.id.more_text);

		this.infoLy = findViewById(R.id.info_ly);
		this.repLy = findViewById(R.id.rep_ly);
		this.prdLy = findViewById(R.id.prd_ly);
		this.frmLy = findViewById(R.id.frm_ly);
		this.moreLy = findViewById(R.id.more_ly);		
		// One listener dispatches by view id. The info, rep, prd and frm rows map to indices 0, 1,
		// 2 and 3, which match the fragment tags used in setTabSelection. The more row leaves the
		// tabs unchanged.
		this.clicklistener = new View.OnClickListener() {

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.info_ly:
					setTabSelection(0);
					break;
				case R.id.frm_ly:
					setTabSelection(3);
					break;
				case R.id.rep_ly:
					setTabSelection(1);
					break;
				case R.id.prd_ly:
					setTabSelection(2);
					break;
				case R.id.more_ly:
					openUserCenter();
					break;
				default:
					break;
				}
			}
		};

		this.infoLy.setOnClickListener(clicklistener);
		this.repLy.setOnClickListener(clicklistener);
		this.prdLy.setOnClickListener(clicklistener);
		this.frmLy.setOnClickListener(clicklistener);
		this.moreLy.setOnClickListener(clicklistener);
	}

	private void openUserCenter(){
		Intent openWelcomeActivityIntent = new Intent();
		openWelcomeActivityIntent.setClass(this, UserCenterActivity.class);
		// Started for a result so that onActivityResult runs when the user centre closes.
		startActivityForResult(openWelcomeActivityIntent, userCenterRequestcode);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every returning result triggers this, whatever the request or result code; in this class
		// only the user centre is started for a result.
		UserProfile.sendMsgToHandlers();
	}
	
	/**
	 * @param index
	 *            每个tab页对应的下标，0到3对应前四个tab，其它值选中更多页。
	 */

	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment
		hideFragments(transaction);
		// clearSelection and hideFragments reset all five tabs first, so after the switch exactly
		// one label is gray and at most one fragment is visible. A fragment is added only while
		// its field is null, tagged with its index as a string. These tags must stay equal to the
		// ones onCreate looks up, or a restored fragment would be missed and a second copy added
		// on top of it.
		switch (index) {
		case 0:
			infoText.setTextColor(Color.GRAY);
			infoImg.setImageDrawable(getResources().getDrawable(
					R.drawable.info2_click));
			if (layoutFragmentInfo == null) {
				layoutFragmentInfo = new LayoutFragmentInfo();
				transaction.add(R.id.showcontent, layoutFragmentInfo, "0");
			} else {
				transaction.show(layoutFragmentInfo);
			}
			break;
		case 1:
			repText.setTextColor(Color.GRAY);
			repImg.setImageDrawable(getResources().getDrawable(
					R.drawable.rep2_click));
			if (layoutFragmentRep == null) {
				layoutFragmentRep = new LayoutFragmentRep();
				transaction.add(R.id.showcontent, layoutFragmentRep, "1");
			} else {
				transaction.show(layoutFragmentRep);
			}
			break;
		case 2:
			prdText.setTextColor(Color.GRAY);
			prdImg.setImageDrawable(getResources().getDrawable(
					R.drawable.prd2_click));
			if (layoutFragmentPrd == null) {
				layoutFragmentPrd = new LayoutFragmentPrd();
				transaction.add(R.id.showcontent, layoutFragmentPrd, "2");
			} else {
				transaction.show(layoutFragmentPrd);
			}
			break;
		case 3:
			frmText.setTextColor(Color.GRAY);
			frmImg.setImageDrawable(getResources().getDrawable(
					R.drawable.frm2_click));
			if (layoutFragmentFrm == null) {
				layoutFragmentFrm = new LayoutFragmentFrm();
				transaction.add(R.id.showcontent, layoutFragmentFrm, "3");
			} else {
				transaction.show(layoutFragmentFrm);
			}
			break;
		// Any index outside 0 to 3, including 4 and negative values, selects the More tab with tag
		// "4".
		default:
			moreText.setTextColor(Color.GRAY);
			moreImg.setImageDrawable(getResources().getDrawable(
					R.drawable.more2_click));
			if (layoutFragmentMore == null) {
				layoutFragmentMore = new LayoutFragmentMore();
				transaction.add(R.id.showcontent, layoutFragmentMore, "4");
			} else {
				transaction.show(layoutFragmentMore);
			}
			break;
		}
		transaction.commit();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// Unselected look: white labels and the unclick drawables. setTabSelection then marks the
		// chosen tab gray with its click drawable.
		this.infoText.setTextColor(Color.WHITE);
		this.repText.setTextColor(Color.WHITE);
		this.prdText.setTextColor(Color.WHITE);
		this.frmText.setTextColor(Color.WHITE);
		this.moreText.setTextColor(Color.WHITE);
		this.infoImg.setImageDrawable(getResources().getDrawable(
				R.drawable.info2_unclick));
		this.repImg.setImageDrawable(getResources().getDrawable(
				R.drawable.rep2_unclick));
		this.prdImg.setImageDrawable(getResources().getDrawable(
				R.drawable.prd2_unclick));
		this.frmImg.setImageDrawable(getResources().getDrawable(
				R.drawable.frm2_unclick));
		this.moreImg.setImageDrawable(getResources().getDrawable(
				R.drawable.more2_unclick));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Only fragments that already exist are hidden; a null field means that tab was never
		// added.
		if (layoutFragmentInfo != null) {
			transaction.hide(layoutFragmentInfo);
		}
		if (layoutFragmentFrm != null) {
			transaction.hide(layoutFragmentFrm);
		}
		if (layoutFragmentPrd != null) {
			transaction.hide(layoutFragmentPrd);
		}
		if (layoutFragmentRep != null) {
			transaction.hide(layoutFragmentRep);
		}
		if (layoutFragmentMore != null) {
			transaction.hide(layoutFragmentMore);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_tab, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// SettingsActivity is opened with a plain startActivity, so its return does not reach
		// onActivityResult.
		if (id == R.id.action_settings) {
			Intent settingsIntent = new Intent();
			settingsIntent.setClass(this, SettingsActivity.class);
			startActivity(settingsIntent);
			
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
}
