/*
 * Shows a detail screen filled entirely from the launching Intent. onCreate inflates
 * work_detail_share, looks up the views, then copies the "send_user_name", "startDate" and
 * "biaoti" extras into the name, time and detail text views. The back image closes the screen.
 */
package com.solrovio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovio.android.basic.BasicActivity;

public class WorkDetailShareActivity extends BasicActivity implements View.OnClickListener {
	private ImageView mBackView;
	private WebView webview;
	private String url;
	private TextView time;
	private TextView fabu_name;
	private TextView work_detail_tv;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_detail_share);
        // The views must be looked up before showRead writes into them; calling the two in the
        // other order would use null fields.
        findViewById();
        showRead();
    }
    
    // 控件初始化
    private void findViewById(){
    	mBackView = (ImageView)findViewById(R.id.back_view);
    	mBackView.setOnClickListener(this);
    	
    	time = (TextView)findViewById(R.id.time);
    	fabu_name = (TextView)findViewById(R.id.fabu_name);
    	
    	work_detail_tv = (TextView)findViewById(R.id.work_detail_tv);
    	
    }
    
    
    // 展现内容
    private void showRead(){
    	// getStringExtra returns null for any extra the caller did not put, and that null is
    	// passed straight to setText.
    	Intent intent = getIntent();
    	String startDate = intent.getStringExtra("startDate");
    	String biaoti = intent.getStringExtra("biaoti");
    	String send_user_name = intent.getStringExtra("send_user_name");// 发布者
    	
    	url = intent.getStringExtra("url");
    	
    	fabu_name.setText(send_user_name);
    	time.setText(startDate);
    	work_detail_tv.setText(biaoti);
    }
      
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    
	@Override
	public void onClick(View v) {
		// This listener is registered only on the back view, so any other id leaves the switch
		// without action.
		switch(v.getId()){
		case R.id.back_view:
			finish();
			break;
		}
	} 
    
}
