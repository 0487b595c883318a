/*
 * Startup screen that checks a remote upgrade description before opening the main screen. onCreate
 * shows a wait text and passes the upgrade URL to downloadDocument with code 6; the reply arrives
 * in handleMessage, which parses its upgrade_info element into upgradeInfo and asks
 * isUpgradeNeeded whether to offer an upgrade. If an upgrade is offered, a dialog hands control to
 * UpgradeConfirmListener or UpgradeLaterListener. Otherwise, or after a failed request, the
 * msgQuit message opens ActivityMain and finishes this activity.
 */
package com.jalsavik.tv;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jalsavik.scrape.UpgradeInfo;

import app.html.dom.Document;
import app.html.dom.Element;
import app.html.elements.Elements;

public class ActivityStartup extends ActivityBase {
	
	private final String upgradeUrl = "https://updates.example/files/apks/mmv/upgrade.xml";
	
	/**
	 * Local quit code, matched in the same switch as the upgrade reply code 6, so the two must
	 * stay distinct.
	 */
	private final int msgQuit = 1281;
	
	/**
	 * Replaced with a fresh instance on every successful reply and read back by isUpgradeNeeded
	 * and the dialog text.
	 */
	private UpgradeInfo upgradeInfo = null;

	/**
	 * Returns true only when the offered package name matches this app's package, ignoring case,
	 * and its version_code text parses as an int that passes the rule below. A null package name,
	 * an unknown package or a non-numeric version code all end in false. Example with 12
	 * installed: offered 13 gives true; offered 11 gives true only when enforce is exactly "true";
	 * offered 12 always gives false.
	 */
	private boolean isUpgradeNeeded(UpgradeInfo upgradeIntro)
	{
		boolean result = false;
		String packageName = this.getPackageName();
		Log.i("MMV","upgradeIntro.name = "+upgradeIntro.name);
		Log.i("MMV","upgradeIntro.packageName = "+upgradeIntro.packageName);
		Log.i("MMV","upgradeIntro.versionCode = "+upgradeIntro.versionCode);
		Log.i("MMV","upgradeIntro.versionName = "+upgradeIntro.versionName);
		Log.i("MMV","upgradeIntro.downLoadUrl = "+upgradeIntro.downloadUrl);
		if(upgradeIntro.packageName!=null && upgradeIntro.packageName.equalsIgnoreCase(packageName))
		{
			try {
				PackageInfo packageInfo = this.getPackageManager().getPackageInfo(packageName, 0);
				int current_version_code = packageInfo.versionCode;
				int new_version_code = Integer.parseInt(upgradeIntro.versionCode);
				Log.d("MMV","current_version_code="+current_version_code+",new_version_code:"+new_version_code);
				//a forced upgrade applies to any other version, otherwise only a newer version counts
				if(("true".equals(upgradeIntro.enforce) && (current_version_code != new_version_code)) || current_version_code<new_version_code)
				{
					result = true;
				}
			} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/** The trimmed text of the first child of that name, or "" when the upgrade info has none. */
	private static String childText(Element parent, String name)
	{
		Elements nodes = parent.select(name);
		return nodes.size() > 0 ? nodes.elementAt(0).text().trim() : "";
	}

	/*
	 * open main activity
	 */
	final void openMainActivity()
	{
		// Shared by the quit message and UpgradeLaterListener; it does not finish this activity,
		// so each caller calls finish() itself.
		Intent intent = new Intent();
		intent.setClass(this, ActivityMain.class);
		this.startActivity(intent);
	}
	
	private void showProgressText(String text)
	{
		// ProgressText is looked up in the wait layout, so this only works after onCreate has set
		// that layout; the view is also made visible whatever its starting state.
		TextView textView = (TextView)this.findViewById(R.id.ProgressText);
		textView.setText(text);
		textView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected final void handleMessage(Message msg) {
		switch(msg.what)
		{
		case msgQuit:
			this.openMainActivity();
			this.finish();
			break;
		//upgrade check result
		case 6:
			switch (msg.arg1) {
			//request succeeded
			case 36865:
				switch (msg.arg2) {
				case 6:
					// Only the first upgrade_info element is read, and a missing child yields "".
					// An empty package_name then fails the package match and an empty version_code
					// fails parseInt, so either way no upgrade is offered.
					upgradeInfo = new UpgradeInfo();
					Document document = (Document) msg.obj;
					if(document != null)
					{
						Elements infoNodes = document.select("upgrade_info");
						if(infoNodes.size() > 0)
						{
							upgradeInfo.name = childText(infoNodes.elementAt(0), "name");
							upgradeInfo.versionName = childText(infoNodes.elementAt(0), "verison_name");
							upgradeInfo.versionCode = childText(infoNodes.elementAt(0), "version_code");
							upgradeInfo.packageName = childText(infoNodes.elementAt(0), "package_name");
							upgradeInfo.downloadUrl = childText(infoNodes.elementAt(0), "download_url");
							upgradeInfo.enforce = childText(infoNodes.elementAt(0), "enforce");
							upgradeInfo.desc = childText(infoNodes.elementAt(0), "desc");
						}
					}
					// With the dialog shown, leaving this screen is up to its two listeners, so
					// msgQuit is sent here only when no upgrade is offered.
					if(this.isUpgradeNeeded(this.upgradeInfo))
					{
						String name = this.upgradeInfo.name;
						String version = this.upgradeInfo.versionName;
						String desc = this.upgradeInfo.desc;
						String url = this.upgradeInfo.downloadUrl;
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
						dialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
						dialogBuilder.setTitle("版本更新");
						dialogBuilder.setMessage("名称:"+name+"\n版本:"+version+"\n备注:"+desc);
						dialogBuilder.setPositiveButton(R.string.action_ensure, new UpgradeConfirmListener(this,url));
						dialogBuilder.setNegativeButton(getResources().getString(R.string.action_cancel), new UpgradeLaterListener(this));
						dialogBuilder.show();						
					}else{
						this.handler.sendEmptyMessage(msgQuit);
					}
					
					break;
					
				default:
					break;
				}
				break;
			//request failed
			case 36866:
				switch (msg.arg2) {
				case 6:
					showProgressText("新版本检测超时.");
					// After a failed check the timeout text stays up for 2000 ms before msgQuit
					// opens the main screen.
					this.handler.sendEmptyMessageDelayed(msgQuit,2000L);
					break;

				default:
					break;
				}
				break;

			default:
				break;
			}
			break;
		
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wait);
		//noti upgrade
		this.showProgressText("新版本检测,请稍候...");
		// handleMessage acts only on a reply whose what and arg2 are both 6, so this code must
		// match those cases.
		downloadDocument(upgradeUrl, 6);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
