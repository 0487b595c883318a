/*
 * Full-screen, untitled, translucent screen that shows the error text from the launching intent's
 * "MESSAGE" extra. It registers itself with ActivityRegistry on create and unregisters on destroy,
 * calling init before each.
 */
package com.jalsavik.tv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvitia.common.ActivityRegistry;

public class ActivitySystemError extends Activity {
	private String errorMessage = null;
	private TextView messageView = null;
	@Override
	public void onCreate(Bundle savedInstanceState){
		ActivityRegistry.init();
		ActivityRegistry.register(this);
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
		super.onCreate(savedInstanceState);	
		// requestWindowFeature must run before setContentView, or Android throws once content has
		// been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		this.getWindow().setWindowAnimations(android.R.style.Animation_Toast);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		this.setContentView(R.layout.system_error);
		messageView = (TextView) this.findViewById(R.id.system_error_message);
		Intent intent = this.getIntent();
		errorMessage = intent.getStringExtra("MESSAGE");
		Log.e("iTaobao","show error message:"+errorMessage);
		// With no extra, or no message view in the layout, the layout's own text is left as it is.
		if(errorMessage!=null&&messageView!=null)
		{
			messageView.setText(errorMessage);
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ActivityRegistry.init();
		ActivityRegistry.unregister(this);
	}
	
}
